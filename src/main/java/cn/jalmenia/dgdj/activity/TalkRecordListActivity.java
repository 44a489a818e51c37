/*
 * Shows a list of records of one type, chosen by the "type" extra of the launching intent, which
 * also sets the heading and the title bar. Each onResume clears the adapter and calls loadRecords.
 * loadRecords first fetches the server time, then signs the session id, that timestamp and a
 * nonce, and requests the member list for recordType with RecordListCallback. The callback
 * rebuilds the adapter rows from the "info" array and hides the progress indicator that onCreate
 * showed. recordType is set in onCreate, which runs before onResume, so the first request already
 * carries it.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.TalkRecordAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.RecordItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 查看各类意见及谈话记录列表
 */
public class TalkRecordListActivity extends BaseActivity {
    /**
     * Heading text that showTitleByType sets from the record type.
     */
    private TextView typeView;
    private ListView listView;
    /**
     * Row list rendered through the TalkRecordAdapter holder class; both onResume and
     * RecordListCallback clear it.
     */
    private BaseListAdapter<RecordItem> recordAdapter;
    /**
     * Type code from the "type" extra; it is sent with the list request and stored in every
     * RecordItem built from the response.
     */
    private String recordType;

    @Override
    public void onNetworkChanged(int networkInfo) {
        super.onNetworkChanged(networkInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_talk_record_list);
        // The progress indicator stays up until a loadRecords path calls hideProgress: a failed
        // time request, an error, or the list callback.
        showProgress();
        initViews();
        // This must follow initViews because it writes into typeView.
        showTitleByType();
    }

    private void initViews() {
        typeView = (TextView) findViewById(R.id.tv_type);
        listView = (ListView) findViewById(R.id.lv_talk_record_list);
        recordAdapter = new BaseListAdapter<>();
        recordAdapter.setHolderClass(this, TalkRecordAdapter.class);
        listView.setAdapter(recordAdapter);
    }

    private void loadRecords() {
        // Read again on every load, with an empty string as the default when no session is stored.
        final String sessionId = PrefsUtil.getString(this, PrefKeys
                .preferenceFileName, "sessionid", "");
        // The timestamp used in the signature comes from this server-time response, not from the
        // device clock.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String content, DataSource dataSource) {
                super.onDataLoaded(request, content, dataSource);
                JsonWrapper jsonData = JsonWrapper.parse(content);
                String result = jsonData.getString("result");
                if (result.equals("0")) {
                    String info = jsonData.getString("info");
                    // 签名校验码生成
                    String nonce = NonceUtil.generate(info, "dirAppMember.action");
                    // The signed string is sessionid, timestamp and nonce as query pairs, followed
                    // by a fixed suffix; with session "abc", time "T" and nonce "N" it begins
                    // "sessionid=abc&timestamp=T&nonce=N".
                    String connect = "sessionid=" + sessionId + "&timestamp=" + info + "&nonce=" + nonce + "/YOUR_SIGN_SALT";
                    String mySign = SignUtil.sign(connect, "utf-8");
                    // The parameter string starts with the bare session id and appends the same
                    // timestamp and nonce, plus the sign, so the server can rebuild the signed
                    // string.
                    ApiClient.getInstance().loadMemberList(TalkRecordListActivity.this, sessionId + "&timestamp=" + info + "&nonce=" +
                            nonce + "&sign=" + mySign, recordType, new RecordListCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * 根据类型显示不同的标题
     */
    private void showTitleByType() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras or an empty bundle, recordType stays unset and neither the heading nor
        // the title is changed.
        if (bundle != null && bundle.size() > 0) {
            recordType = bundle.getString("type");
            // Each known code sets the heading and the title bar to the same label; any other code
            // leaves both as the layout defines them.
            switch (recordType) {
                case "311":
                    typeView.setText("转预备总支意见");
                    new TitleBar(this, "转预备总支意见");
                    break;
                case "321":
                    typeView.setText("转预备党委意见");
                    new TitleBar(this, "转预备党委意见");
                    break;
                case "455":
                    typeView.setText("转正总支意见");
                    new TitleBar(this, "转正总支意见");
                    break;
                case "454":
                    typeView.setText("转正党委意见");
                    new TitleBar(this, "转正党委意见");
                    break;
                case "453":
                    typeView.setText("转正支部意见");
                    new TitleBar(this, "转正支部意见");
                    break;
                case "7":
                    typeView.setText("谈话记录");
                    new TitleBar(this, "谈话记录");
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // clear runs before each reload, just as the list callback runs it before re-adding
        // rows.
        recordAdapter.clear();
        loadRecords();
    }

    /**
     * 记录列表回调
     */
    private class RecordListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String content, DataSource dataSource) {
            super.onDataLoaded(request, content, dataSource);
            JsonWrapper jsonData = JsonWrapper.parse(content);
            // Clearing again here means only this response's rows remain, even when two loads
            // started by onResume overlap.
            recordAdapter.clear();
            String result = jsonData.getString("result");
            if (result.equals("0")) {
                JsonWrapper info = jsonData.getObject("info");
                // length2 is used as the item count; each item becomes one row.
                for (int i = 0; i < info.length2(); i++) {
                    JsonWrapper item = info.getItem(i);
                    String uuid = item.getString("operId");
                    // Every row gets the same fixed fill label, whatever the server returns.
                    String fillStatus = "填写";
                    String organName = item.getString("realName");
                    String organCode = item.getString("organCode");
                    String suborganName = item.getString("organName");
                    // The constructor receives realName as its organName argument and the server's
                    // organName as suborganName.
                    RecordItem recordItem = new RecordItem(uuid, fillStatus, organName, suborganName, recordType);
                    recordAdapter.add(recordItem);
                    recordAdapter.notifyDataSetChanged();
                }
            } else {
                // On any result other than "0" the server's "msg" is shown and the list stays
                // empty, because it was already cleared.
                ToastUtil.show(context, jsonData.getString("msg"));
            }
            hideProgress();
            recordAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            // Errors only hide the progress indicator, with no toast, and leave the list as
            // onResume cleared it.
            hideProgress();
        }
    }
}
