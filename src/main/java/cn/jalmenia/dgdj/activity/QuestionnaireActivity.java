/*
 * Shows the questionnaires returned by loadWjdcList in a list whose rows QuestionnaireAdapter
 * binds. The adapter is built once in onCreate. QuestionnaireListCallback refills it after each
 * request made in onResume, so a reply always finds the adapter in place.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.QuestionnaireAdapter;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.Questionnaire;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

/**
 * 问卷调查: the published questionnaires; a row opens QuestionNaireDetailsActivity.
 */
public class QuestionnaireActivity extends BaseActivity {

    private ListView listView;
    private BaseListAdapter<Questionnaire> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_questionnaire);
        new TitleBar(this, "问卷调查");
        listView = (ListView) findViewById(R.id.lv_questionnaire);
        adapter = new BaseListAdapter<Questionnaire>();
        adapter.setHolderClass(this, QuestionnaireAdapter.class);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a questionnaire answered meanwhile shows its current state.
        showProgress();
        // Each resume shows the progress and starts a new request; both callback methods hide the
        // progress again.
        ApiClient.getInstance().loadWjdcList(this, new QuestionnaireListCallback());
    }

    /**
     * Reads info[] as questionnaires {uuid, subject, kssj, jssj}, the fields the details screen reads.
     */
    private class QuestionnaireListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
            super.onDataLoaded(request, data, source);
            JsonWrapper json = JsonWrapper.parse(data);
            if (json.getString("result").equals("0")) {
                // Old rows are dropped only on a successful reply, so each resume replaces the
                // list instead of appending to it. A failed reply leaves the previous rows shown.
                adapter.clear();
                JsonWrapper info = json.getObject("info");
                for (int i = 0; info != null && i < info.length2(); i++) {
                    JsonWrapper item = info.getItem(i);
                    // The third value is one period string made by joining kssj and jssj with 至;
                    // kssj A and jssj B give A至B.
                    adapter.add(new Questionnaire(item.getString("uuid"), item.getString("subject"),
                            item.getString("kssj") + "至" + item.getString("jssj")));
                }
            } else {
                ToastUtil.show(context, json.getString("msg"));
            }
            // The progress is hidden after either branch, success or server error.
            hideProgress();
        }

        @Override
        public void onError(String error) {
            // A network failure keeps whatever rows were shown before and only reports the
            // failure.
            super.onError(error);
            hideProgress();
            ToastUtil.show(context, "请求失败，请重试");
        }
    }
}
