/*
 * Lists the current user's cultivator opinion records. loadOpinions first fetches the server time,
 * then signs the session id, that time and a nonce for the cultivator action, and requests the
 * list with a parameter of "1". GrowOpinionCallback turns each entry of the reply into a
 * GrowOpinionItem and refreshes the list.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.GrowOpinionHolder;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.GrowOpinionItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class GrowOpinionActivity extends BaseActivity {

    private ListView opinionList;
    private BaseListAdapter<GrowOpinionItem> adapter;

    /**
     * Must run after opinionList is found in onCreate, because the adapter is attached to it here.
     */
    private void initAdapter() {
        adapter = new BaseListAdapter<>();
        adapter.setHolderClass(this, GrowOpinionHolder.class);
        opinionList.setAdapter(adapter);
    }

    /**
     * sessionId is final so the anonymous callback can read it, and it is read from preferences on
     * each call. The string "sessionid=<id>&timestamp=<time>&nonce=<nonce>" plus a fixed suffix is
     * signed. The request then gets the bare id followed by &timestamp, &nonce and &sign.
     */
    private void loadOpinions() {
        final String sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String o, DataSource dataSource) {
                super.onDataLoaded(request, o, dataSource);
                JsonWrapper json = JsonWrapper.parse(o);
                if (json.getString("result").equals("0")) {
                    String time = json.getString("info");
                    String nonce = NonceUtil.generate(time, "dirAppMyCultivatorAction.action");
                    String plainString = "sessionid=" + sessionId +
                            "&timestamp=" + time +
                            "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                    String sign = SignUtil.sign(plainString, "utf-8");
                    ApiClient.getInstance().loadMyCultivator(GrowOpinionActivity.this, sessionId +
                            "&timestamp=" + time +
                            "&nonce=" + nonce +
                            "&sign=" + sign, "1", new GrowOpinionCallback());
                } else {
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String errMsg) {
                super.onError(errMsg);
                // Hides the progress indicator and shows a retry toast when the time request
                // fails.
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int status) {
        super.onNetworkChanged(status);
    }

    /**
     * opinionList is looked up before initAdapter, which attaches the adapter to it, and the first
     * load starts straight after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_grow_opinion);
        opinionList = (ListView) findViewById(R.id.lv_grow_opinion);
        new TitleBar(this, "培养人意见");
        initAdapter();
        loadOpinions();
    }

    /**
     * For result "0", each item of info becomes one GrowOpinionItem whose third field joins the
     * two cultivator names with a space, so "A" and "B" give "A B". Rows are appended to the
     * adapter, not replaced, and any other result shows msg. notifyDataSetChanged runs on both
     * paths so the list redraws.
     */
    private class GrowOpinionCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String o, DataSource dataSource) {
            super.onDataLoaded(request, o, dataSource);
            JsonWrapper json = JsonWrapper.parse(o);
            String result = json.getString("result");
            if (result.equals("0")) {
                JsonWrapper info = json.getObject("info");
                for (int i = 0; i < info.length2(); i++) {
                    JsonWrapper data = info.getItem(i);
                    String operId = data.getString("operId");
                    String firCultivatorName = data.getString("firCultivatorName");
                    String secCultivatorName = data.getString("secCultivatorName");
                    String issueDate = data.getString("issueDate");
                    String developStage = data.getString("developStage");
                    String operName = data.getString("operName");
                    GrowOpinionItem item = new GrowOpinionItem(operId, operName, firCultivatorName + " " +
                            secCultivatorName, issueDate, developStage);
                    adapter.add(item);
                }
            } else {
                ToastUtil.show(context, json.getString("msg"));
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String errMsg) {
            super.onError(errMsg);
        }
    }
}
