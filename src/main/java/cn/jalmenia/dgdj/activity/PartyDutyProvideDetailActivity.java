/*
 * Shows one duty offer chosen by the "uuid" extra and lets the user sign up for it. loadDetail,
 * run on every onResume, and the sign-up button follow the same two-step pattern: fetch a server
 * timestamp, derive a nonce from it and the action name, sign sessionid, timestamp and nonce, then
 * send the real request with those values appended to the session id. The detail response fills
 * the text views, and a successful sign-up closes the screen. A result of "-1" from either second
 * request opens the login screen, and the button state comes only from the "isJoin" extra.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class PartyDutyProvideDetailActivity extends BaseActivity {
    private TextView titleView;
    private TextView allowCountView;
    private TextView allowEndTimeView;
    private TextView peopleCountView;
    private TextView contentView;
    private TextView titleNameView;
    private TextView typeView;
    private TextView timeView;
    private TextView personView;
    private TextView startTimeView;
    private TextView addressView;
    private TextView provideView;
    private TextView numView;
    private TextView phoneView;
    private TextView endTimeView;
    private TextView statusView;
    private Button joinButton;
    /**
     * Read from the extras in initViews and used as the title text in onCreate.
     */
    private String name;

    /**
     * Starts as the "uuid" extra and is replaced by the uuid in the detail response, so sign-up
     * uses whichever was set last.
     */
    private String uuid;
    private String sessionId;

    private void initViews() {
        uuid = getStringExtra2("uuid");
        name = getStringExtra2("name");
        // Set by the list screen, true for every list status except "0"; it fixes the button state
        // for the whole visit.
        boolean isJoin = getBooleanExtra("isJoin");
        titleView = (TextView) findViewById(R.id.tv_title);
        allowCountView = (TextView) findViewById(R.id.tv_allow_count);
        allowEndTimeView = (TextView) findViewById(R.id.tv_allow_end_time);
        peopleCountView = (TextView) findViewById(R.id.tv_people_count);

        contentView = (TextView) findViewById(R.id.tv_content);
        titleNameView = (TextView) findViewById(R.id.tv_titlename);
        typeView = (TextView) findViewById(R.id.tv_type);
        timeView = (TextView) findViewById(R.id.tv_time);
        personView = (TextView) findViewById(R.id.tv_person);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        addressView = (TextView) findViewById(R.id.tv_address);
        provideView = (TextView) findViewById(R.id.tv_privide);
        numView = (TextView) findViewById(R.id.tv_num);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        statusView = (TextView) findViewById(R.id.tv_status);
        joinButton = (Button) findViewById(R.id.btn_status);
        // When already joined the button is disabled and restyled; otherwise it is enabled with
        // the start selector background.
        if(isJoin){
            joinButton.setText("已报名");
            joinButton.setEnabled(false);
            joinButton.setBackgroundResource(R.color.background);
            joinButton.setTextColor(ContextCompat.getColor(this, R.color.orange));
        }else{
            joinButton.setText("我要报名");
            joinButton.setEnabled(true);
            joinButton.setBackgroundResource(R.drawable.selector_btn_start);
            joinButton.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress indicator covers both requests and is hidden in each terminal
                // branch.
                showProgress();
                ApiClient.getInstance().loadCurrentTime(PartyDutyProvideDetailActivity.this, new SimpleCallback<Object>(){
                    @Override
                    public void onDataLoaded(CacheRequest<?> request, String responseResult, DataSource dataSource) {
                        super.onDataLoaded(request, responseResult, dataSource);

                        JsonWrapper jw = JsonWrapper.parse(responseResult);
                        String result = jw.getString("result");
                        if(result.equals("0")){
                            String timestamp = jw.getString("info");
                            // The action name differs from the detail request, so the nonce
                            // differs even for the same timestamp.
                            String nonce = NonceUtil.generate(timestamp, "appDySignXqrl.action");
                            // Same signing layout as loadDetail: sessionid, timestamp and nonce in
                            // order plus a fixed suffix.
                            String raw = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/YOUR_SIGN_SALT";
                            String sign = SignUtil.sign(raw, "utf-8");
                            // The uuid field is read when the click runs, so a uuid set by a
                            // completed detail load is the one sent.
                            ApiClient.getInstance().loadDySignXqrl(PartyDutyProvideDetailActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                                    uuid, new SimpleCallback<Object>(){
                                        @Override
                                        public void onPrepare() {
                                            super.onPrepare();
                                        }

                                        @Override
                                        public void onDataLoaded(CacheRequest<?> request, String responseResult, DataSource dataSource) {
                                            super.onDataLoaded(request, responseResult, dataSource);
                                            hideProgress();
                                            JsonWrapper jw = JsonWrapper.parse(responseResult);
                                            String result = jw.getString("result");
                                            // The server's "msg" is shown for every result,
                                            // success included.
                                            ToastUtil.show(context, jw.getString("msg"));
                                            if(result.equals("0")){
                                                // Finishing returns to the list, whose onResume
                                                // reloads from page 1 so the new status appears
                                                // there.
                                                finish();
                                            }else if(result.equals("-1")){
                                                // "-1" opens login; other non-zero results only show
                                                // the message and keep the screen open.
                                                openActivity(LoginActivity.class);
                                            }
                                        }

                                        @Override
                                        public void onError(String message) {
                                            super.onError(message);
                                            // A network failure here only hides the progress
                                            // indicator, with no toast.
                                            hideProgress();
                                        }
                                    });
                        }else{
                            hideProgress();
                            // A non-"0" timestamp result stops before the sign-up request is sent.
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
        });

    }

    /**
     * Runs the timestamp request first, then the detail request signed with that timestamp, and
     * fills the views from the first entry of the response.
     */
    private void loadDetail(){
        showProgress();
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>(){
            @Override
            public void onDataLoaded(CacheRequest<?> request, String responseResult, DataSource dataSource) {
                super.onDataLoaded(request, responseResult, dataSource);

                JsonWrapper jw = JsonWrapper.parse(responseResult);
                String result = jw.getString("result");
                if(result.equals("0")){
                    String timestamp = jw.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "getAppXqrlDrfbDetail.action");
                    String raw = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/YOUR_SIGN_SALT";
                    String sign = SignUtil.sign(raw, "utf-8");
                    ApiClient.getInstance().loadXqrlDrfbDetail(PartyDutyProvideDetailActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                            uuid, new SimpleCallback<Object>(){
                        @Override
                        public void onPrepare() {
                            super.onPrepare();
                        }

                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String responseResult, DataSource dataSource) {
                            super.onDataLoaded(request, responseResult, dataSource);
                            hideProgress();
                            JsonWrapper jw = JsonWrapper.parse(responseResult);
                            String result = jw.getString("result");
                            // The message toast appears on each detail load, including successful
                            // ones.
                            ToastUtil.show(context, jw.getString("msg"));
                            if(result.equals("0")){
                                // Expects "info" holding a "talk" collection and reads only its
                                // first entry.
                                JsonWrapper jsonWrapper = jw.getObject("info").getObject("talk");
                                JsonWrapper item = jsonWrapper.getItem(0);
                                // Overwrites the field with the server's uuid for this offer,
                                // which the sign-up click then sends.
                                uuid = item.getString("uuid");
                                String name = item.getString("name");
                                String startDate = item.getString("startDate");
                                String endDate = item.getString("endDate");
                                String contactsName = item.getString("contactsName");
                                String contactsPhone = item.getString("contactsPhone");
                                String address = item.getString("address");
                                String duration = item.getString("duration");
                                String content = item.getString("content");
                                String bmRs = item.getString("bmRs");
                                String fwStatus = item.getString("fwStatus");
                                String serviceName = item.getString("serviceName");
                                String issueDate = item.getString("issueDate");
                                String rlrName = item.getString("rlrName");
                                String rlrPhone = item.getString("rlrPhone");
                                String source = item.getString("source");
                                String bmjzDate = item.getString("bmjzDate");
                                String limitedOfferNum = item.getString("limitedOfferNum");
                                String limitedNeedNum = item.getString("limitedNeedNum");
                                // Views are filled by server field, e.g. serviceName goes to
                                // titleNameView, issueDate to typeView and source to provideView;
                                // several other read fields are not shown.
                                titleNameView.setText(serviceName);
                                titleView.setText(name);
                                typeView.setText(issueDate);
                                timeView.setText(duration);
                                personView.setText(contactsName);
                                startTimeView.setText(startDate);
                                addressView.setText(address);
                                contentView.setText(content);
                                provideView.setText(source);
                                numView.setText(bmRs);
                                phoneView.setText(contactsPhone);
                                endTimeView.setText(endDate);
                                allowEndTimeView.setText(bmjzDate);
                                allowCountView.setText(limitedOfferNum);
                                peopleCountView.setText(limitedNeedNum);

                            }else if(result.equals("-1")){
                                // A "-1" result opens login without closing this screen.
                                openActivity(LoginActivity.class);
                            }
                        }

                        @Override
                        public void onError(String message) {
                            super.onError(message);
                            // Unlike failures of the timestamp request, this failure shows no
                            // toast.
                            hideProgress();
                        }
                    });
                }else{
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
    @Override
    public void onNetworkChanged(int connectedType) {
        super.onNetworkChanged(connectedType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and display on non-secure screens for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_party_provide_detail);
        // Read once here with an empty default; both signed requests reuse this value.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        initViews();
        // the title needs the name read in initViews
        new TitleBar(PartyDutyProvideDetailActivity.this, name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the detail each time the screen comes to the front, e.g. after returning from
        // login.
        loadDetail();
    }
}
