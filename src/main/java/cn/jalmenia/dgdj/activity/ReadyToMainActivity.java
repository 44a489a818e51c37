/*
 * Loads the probationary-member statistics with a signed request and lists one row per category
 * through ReadyToMainAdapter. requestStatistics first fetches the server time, derives a nonce for
 * dirAppYbStatistcsAction.action, signs it with the stored session id, and then calls
 * loadYbStatistics. StatisticsCallback turns the reply's info array into ReadyToMain rows. The
 * progress shown in onCreate is hidden by whichever callback ends the chain.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.ReadyToMainAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ReadyToMain;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

/**
 * 预备党员转正统计: probationary members on their way to full membership, one row per category.
 */
public class ReadyToMainActivity extends BaseActivity {

    private BaseListAdapter<ReadyToMain> adapter;

    /**
     * Holds the session id saved under "sessionid" in the preference file, or "" if there is none.
     * It is read once in onCreate and used both in the signature and at the head of the request
     * string.
     */
    private String sessionId;

    @Override
    public void onNetworkChanged(int netType) {
        super.onNetworkChanged(netType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_ready_to_main);
        new TitleBar(this, "预备党员转正统计");
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        adapter = new BaseListAdapter<ReadyToMain>();
        adapter.setHolderClass(this, ReadyToMainAdapter.class);
        ((MyListView) findViewById(R.id.lv_statistics)).setAdapter(adapter);
        showProgress();
        // The progress shown before this call stays up through both round trips: the time request
        // and the statistics request.
        requestStatistics();
    }

    private void requestStatistics() {
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
                super.onDataLoaded(request, response, source);
                JsonWrapper wrapper = JsonWrapper.parse(response);
                if (wrapper.getString("result").equals("0")) {
                    String time = wrapper.getString("info");
                    // The nonce is derived from the server time and this screen's action name.
                    String nonce = NonceUtil.generate(time, "dirAppYbStatistcsAction.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
                    // Credentials travel as one string: the session id followed by &timestamp,
                    // &nonce and &sign, carrying the same timestamp and nonce the signature
                    // covered.
                    ApiClient.getInstance().loadYbStatistics(ReadyToMainActivity.this,
                            sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + sign, new StatisticsCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    private class StatisticsCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
            super.onDataLoaded(request, response, source);
            // Progress is hidden before the result is checked, so it goes away on every reply.
            hideProgress();
            JsonWrapper wrapper = JsonWrapper.parse(response);
            String result = wrapper.getString("result");
            if (result.equals("0")) {
                // Rows are replaced rather than appended when result is 0.
                adapter.clear();
                JsonWrapper info = wrapper.getObject("info");
                for (int i = 0; i < info.length2(); i++) {
                    JsonWrapper item = info.getItem(i);
                    // Each row takes nine strings in a fixed order: project, ready, total, toMain,
                    // lengthenTimeToMain, lengthenTime, readyCancel, readyNoDiscuss,
                    // noReadyCancel. The order has to match the ReadyToMain constructor's
                    // parameters.
                    adapter.add(new ReadyToMain(item.getString("project"), item.getString("ready"),
                            item.getString("total"), item.getString("toMain"), item.getString("lengthenTimeToMain"),
                            item.getString("lengthenTime"), item.getString("readyCancel"),
                            item.getString("readyNoDiscuss"), item.getString("noReadyCancel")));
                }
                // The list is told to redraw once, after all rows have been added.
                adapter.notifyDataSetChanged();
            } else if (result.equals("-1")) {
                // A result of -1 shows the server's message and opens LoginActivity.
                ToastUtil.show(context, wrapper.getString("msg"));
                openActivity(LoginActivity.class);
            } else {
                // Any other result only shows the message and leaves the list as it was.
                ToastUtil.show(context, wrapper.getString("msg"));
            }
        }

        @Override
        public void onError(String error) {
            // A failed statistics request only hides the progress. Unlike a failed time request,
            // it shows no toast.
            super.onError(error);
            hideProgress();
        }
    }
}
