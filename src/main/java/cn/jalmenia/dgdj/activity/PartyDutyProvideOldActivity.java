/*
 * Shows a read-only list of service items for one category chosen by the "type" intent extra.
 * onCreate reads the stored session id, builds the list, sets the title for the category and then
 * calls loadData. loadData first fetches the server time, derives a nonce and a signature from it,
 * and then requests either the claimed-items list (type "4") or the category list (any other
 * type). Two callback classes parse the two response layouts into DutyTrack rows. Both read the
 * sessionId and type fields, so those must be set before loadData runs.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.PartyDutyTrackHolder2;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.DutyTrack;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

/** 旧版党员提供列表 */
public class PartyDutyProvideOldActivity extends BaseActivity {
    private ListView listView;
    private BaseListAdapter<DutyTrack> adapter;
    /**
     * Read from preferences in onCreate, or an empty string when none is stored; it goes both into
     * the signed text and into the query string sent with it.
     */
    private String sessionId;
    /**
     * Category code from the intent extra; it picks the title and the endpoint, and is copied into
     * every DutyTrack as its second field.
     */
    private String type;

    /**
     * Must run before loadData, because both callbacks fill this adapter; rows are built by
     * PartyDutyTrackHolder2.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_news_read);
        adapter = new BaseListAdapter<>();
        adapter.setHolderClass(this, PartyDutyTrackHolder2.class);
        listView.setAdapter(adapter);
    }

    /**
     * No progress indicator is shown here, so the list stays as it is until one of the callbacks
     * replaces it.
     */
    private void loadData() {
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String content, DataSource source) {
                super.onDataLoaded(request, content, source);
                // The timestamp comes from the server, so every list request waits on this round
                // trip. A result other than "0" stops here with a message.
                JsonWrapper jw = JsonWrapper.parse(content);
                String result = jw.getString("result");
                if (result.equals("0")) {
                    String timestamp = jw.getString("info");
                    // Both nonces come from the same server timestamp and differ only by the
                    // endpoint's action name. Both are computed on every call, but only one of
                    // them is sent.
                    String messageMy = NonceUtil.generate(timestamp, "dirAppMyRlServiceAction.action");
                    String messageOthers = NonceUtil.generate(timestamp, "dirAppOthersServiceAction.action");
                    // 签名原文末尾追加签名盐
                    String signOrigMy = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + messageMy + "/SIGN_SALT_PLACEHOLDER";
                    String signOrigOthers = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + messageOthers + "/SIGN_SALT_PLACEHOLDER";
                    // The signature covers session id, timestamp and nonce, and the same values
                    // are sent beside it, so the signed text and the query string must change
                    // together.
                    String signMy = SignUtil.sign(signOrigMy, "utf-8");
                    String signOthers = SignUtil.sign(signOrigOthers, "utf-8");
                    // 如果是我的认领，请求我的认领接口
                    if (type.equals("4")) {
                        // Type "4" goes with OldProvideListCallback, whose parser expects the
                        // "nostart", "start" and "end" groups.
                        ApiClient.getInstance().loadMyRlServiceList(PartyDutyProvideOldActivity.this,
                                sessionId + "&timestamp=" + timestamp + "&nonce=" + messageMy + "&sign=" + signMy,
                                new OldProvideListCallback());
                    } else {
                        // Any other type, including one outside "1" to "4", is passed to
                        // loadItemtype as is and parsed with the four-group layout of
                        // ProvideListCallback.
                        ApiClient.getInstance().loadItemtype(PartyDutyProvideOldActivity.this, type,
                                sessionId + "&timestamp=" + timestamp + "&nonce=" + messageOthers + "&sign=" + signOthers,
                                new ProvideListCallback());
                    }
                } else {
                    // A non-"0" time result sends no list request, so the list keeps whatever it
                    // showed before.
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int netWorkType) {
        super.onNetworkChanged(netWorkType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_party_duty_track);
        this.sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        initViews();
        // 传过来的类型，1表示党员提供，2表示党员需求，3表示群众诉求，4表示我的认领
        type = getStringExtra2("type");
        // A type outside "1" to "4" creates no TitleBar, but loadData still runs with that type.
        if (type.equals("1")) {
            new TitleBar(this, "党员提供");
        } else if (type.equals("2")) {
            new TitleBar(this, "党员需求");
        } else if (type.equals("3")) {
            new TitleBar(this, "群众诉求");
        } else if (type.equals("4")) {
            new TitleBar(this, "我的认领");
        }
        // Called last, after sessionId and type are set, because the signature and the endpoint
        // choice depend on both.
        loadData();
    }

    /**
     * Parses the category response: "info" holds four groups, and each item becomes a DutyTrack
     * with a status code, "1" for not started, "2" for started (claimed or not) and "3" for ended.
     * Rows are added group by group in that order.
     */
    private class ProvideListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request,String content, DataSource source) {
            super.onDataLoaded(request, content, source);
            // Cleared before the result check, so a failed response also leaves an empty list.
            adapter.clear();
            JsonWrapper jw = JsonWrapper.parse(content);
            String result = jw.getString("result");
            if (result.equals("0")) {
                JsonWrapper jwNested = jw.getObject("info");
                JsonWrapper jwNotStart = jwNested.getObject("notstart");
                JsonWrapper jwStartUnClaimed = jwNested.getObject("startunclaimed");
                JsonWrapper jwStartClaimed = jwNested.getObject("startclaimed");
                JsonWrapper jwEnd = jwNested.getObject("end");
                // 组装未开始的任务
                if (jwNotStart != null && jwNotStart.length2() > 0) {
                    for (int i = 0; i < jwNotStart.length2(); i++) {
                        JsonWrapper jw2 = jwNotStart.getItem(i);
                        String id = jw2.getString("uuid");
                        String name = jw2.getString("name");
                        // This local `type` holds serviceName and hides the activity field. That
                        // is why the category code below is read through
                        // PartyDutyProvideOldActivity.this.type.
                        String type = jw2.getString("serviceName");
                        jw2.getString("itemType");
                        String publishTime = jw2.getString("issueDate");
                        // Argument order: uuid, name, category code, issue date, service name,
                        // status code.
                        DutyTrack dt = new DutyTrack(id, name, PartyDutyProvideOldActivity.this.type, publishTime, type, "1");
                        adapter.add(dt);
                    }
                }
                // 组装已开始未认领的任务
                if (jwStartUnClaimed != null && jwStartUnClaimed.length2() > 0) {
                    for (int i = 0; i < jwStartUnClaimed.length2(); i++) {
                        JsonWrapper jw2 = jwStartUnClaimed.getItem(i);
                        String id = jw2.getString("uuid");
                        String name = jw2.getString("name");
                        String type = jw2.getString("serviceName");
                        jw2.getString("itemType");
                        String publishTime = jw2.getString("issueDate");
                        // Started-but-unclaimed items get the same status "2" as the claimed group
                        // below, so rows from the two groups cannot be told apart.
                        DutyTrack dt = new DutyTrack(id, name, PartyDutyProvideOldActivity.this.type, publishTime, type, "2");
                        adapter.add(dt);
                    }
                }
                // 组装已开始已认领的任务
                if (jwStartClaimed != null && jwStartClaimed.length2() > 0) {
                    for (int i = 0; i < jwStartClaimed.length2(); i++) {
                        JsonWrapper jw2 = jwStartClaimed.getItem(i);
                        String id = jw2.getString("uuid");
                        String name = jw2.getString("name");
                        String type = jw2.getString("serviceName");
                        jw2.getString("itemType");
                        String publishTime = jw2.getString("issueDate");
                        DutyTrack dt = new DutyTrack(id, name, PartyDutyProvideOldActivity.this.type, publishTime, type, "2");
                        adapter.add(dt);
                    }
                }
                // 组装已结束的任务
                if (jwEnd != null && jwEnd.length2() > 0) {
                    for (int i = 0; i < jwEnd.length2(); i++) {
                        JsonWrapper jw2 = jwEnd.getItem(i);
                        String id = jw2.getString("uuid");
                        String name = jw2.getString("name");
                        String type = jw2.getString("serviceName");
                        jw2.getString("itemType");
                        String publishTime = jw2.getString("issueDate");
                        DutyTrack dt = new DutyTrack(id, name, PartyDutyProvideOldActivity.this.type, publishTime, type, "3");
                        adapter.add(dt);
                    }
                }
            } else {
                // A non-"0" result shows the server's msg over a list that has already been
                // cleared.
                ToastUtil.show(context, jw.getString("msg"));
            }
        }

        @Override
        public void onError(String e) {
            super.onError(e);
            ToastUtil.show(context, "请求失败，请重试");
        }
    }
    /**
     * Parses the claimed-items response, which has three groups in "info": "nostart", "start" and
     * "end". They map to status codes "1", "2" and "3" in that order.
     */
    private class OldProvideListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String content, DataSource source) {
            super.onDataLoaded(request, content, source);
            // Cleared before parsing, so every response, including a failed one, replaces the
            // earlier rows.
            adapter.clear();
            JsonWrapper jw = JsonWrapper.parse(content);
            String result = jw.getString("result");
            if (result.equals("0")) {
                JsonWrapper jwNested = jw.getObject("info");
                // The key here is "nostart", not the "notstart" used by the category layout. Each
                // callback only matches its own endpoint.
                JsonWrapper jwNotStart = jwNested.getObject("nostart");
                // Despite its name, this variable holds the whole "start" group, and every item in
                // it gets status "2".
                JsonWrapper jwStartUnClaimed = jwNested.getObject("start");
                JsonWrapper jwEnd = jwNested.getObject("end");
                // 组装未开始的任务
                if (jwNotStart != null && jwNotStart.length2() > 0) {
                    for (int i = 0; i < jwNotStart.length2(); i++) {
                        JsonWrapper jw2 = jwNotStart.getItem(i);
                        String id = jw2.getString("uuid");
                        String name = jw2.getString("name");
                        String type = jw2.getString("serviceName");
                        jw2.getString("itemType");
                        String publishTime = jw2.getString("issueDate");
                        DutyTrack dt = new DutyTrack(id, name, PartyDutyProvideOldActivity.this.type, publishTime, type, "1");
                        adapter.add(dt);
                    }
                }
                // 组装已开始的任务
                if (jwStartUnClaimed != null && jwStartUnClaimed.length2() > 0) {
                    for (int i = 0; i < jwStartUnClaimed.length2(); i++) {
                        JsonWrapper jw2 = jwStartUnClaimed.getItem(i);
                        String id = jw2.getString("uuid");
                        String name = jw2.getString("name");
                        String type = jw2.getString("serviceName");
                        jw2.getString("itemType");
                        String publishTime = jw2.getString("issueDate");
                        DutyTrack dt = new DutyTrack(id, name, PartyDutyProvideOldActivity.this.type, publishTime, type, "2");
                        adapter.add(dt);
                    }
                }
                // 组装已结束的任务
                if (jwEnd != null && jwEnd.length2() > 0) {
                    for (int i = 0; i < jwEnd.length2(); i++) {
                        JsonWrapper jw2 = jwEnd.getItem(i);
                        String id = jw2.getString("uuid");
                        String name = jw2.getString("name");
                        String type = jw2.getString("serviceName");
                        jw2.getString("itemType");
                        String publishTime = jw2.getString("issueDate");
                        DutyTrack dt = new DutyTrack(id, name, PartyDutyProvideOldActivity.this.type, publishTime, type, "3");
                        adapter.add(dt);
                    }
                }
            } else {
                // On failure the server's msg is shown and the list stays empty.
                ToastUtil.show(context, jw.getString("msg"));
            }
        }

        @Override
        public void onError(String e) {
            super.onError(e);
            ToastUtil.show(context, "请求失败，请重试");
        }
    }
}
