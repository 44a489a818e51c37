/*
 * Shows the details of one completed resident appeal and lets the user rate it or apply to join
 * it. onCreate reads the stored session id and then calls initViews, which wires the buttons and
 * reads the intent extras. It then sets the title and calls loadDetail. loadDetail and joinAppeal
 * use the same two-step pattern. Each first fetches the server time, builds a nonce and a
 * signature from that time and the session id, and only then sends its real request. Because both
 * steps depend on sessionId, it has to be set before either method runs.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 居民诉求已完成详情
 */
public class PeopleAppealCompleteActivity extends BaseActivity {

    //传入参数
    private String appealUuid;//id
    /**
     * Filled from the "name" extra inside initViews and used as the title bar text in onCreate, so
     * the title bar has to be built after initViews.
     */
    private String appealName;//名字
    //页面元素
    private Button sureButton;//确定
    private Button joinButton;//申请
    private Button cancelButton;//取消
    private TextView titleText;
    private TextView titleNameText;
    private TextView typeText;
    private TextView timeText;
    private TextView personText;
    private TextView startTimeText;
    private TextView addressText;
    private TextView provideText;
    private TextView numText;
    private TextView phoneText;
    private TextView endTimeText;
    private TextView joinEndTimeText;
    private TextView contentText;
    private TextView claimNameText;
    private TextView claimPhoneText;

    /**
     * Shown in place of the join button when the "isJoin" extra is true; the two are never visible
     * together.
     */
    private LinearLayout alreadyJoinLayout;

    /**
     * Read from preferences in onCreate and empty when nothing is stored. It starts every signed
     * query string built here.
     */
    private String sessionId;

    /**
     * 初始化元素
     */
    private void initViews() {
        joinButton = (Button) findViewById(R.id.btn_join);
        contentText = (TextView) findViewById(R.id.tv_content);
        alreadyJoinLayout = (LinearLayout) findViewById(R.id.llayout_already_join);
        claimNameText = (TextView) findViewById(R.id.tv_claim_name);
        claimPhoneText = (TextView) findViewById(R.id.tv_claim_phone);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        sureButton = (Button) findViewById(R.id.btn_sure);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleNameText = (TextView) findViewById(R.id.tv_titlename);
        typeText = (TextView) findViewById(R.id.tv_type);
        timeText = (TextView) findViewById(R.id.tv_time);
        personText = (TextView) findViewById(R.id.tv_person);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        addressText = (TextView) findViewById(R.id.tv_address);
        provideText = (TextView) findViewById(R.id.tv_privide);
        numText = (TextView) findViewById(R.id.tv_num);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        joinEndTimeText = (TextView) findViewById(R.id.tv_join_end_time);

        //内容点击暂不处理
        contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //确定则评价
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The evaluation screen receives the current appealUuid under "uuid". Once
                // loadDetail succeeds, this is the uuid the server returned, not the one passed
                // in.
                Bundle mBundle = new Bundle();
                mBundle.putString("uuid", appealUuid);
                openActivity(PeopleEvaluateActivity.class,mBundle);
            }
        });

        //取消关闭此页面
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //点击申请支援
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinAppeal();
            }
        });

        //获取传入参数
        appealUuid = getStringExtra2("uuid");
        appealName = getStringExtra2("name");

        // The "isJoin" flag picks exactly one of two layouts: the already-joined section, or the
        // join button.
        if (getBooleanExtra("isJoin")) {
            alreadyJoinLayout.setVisibility(View.VISIBLE);
            joinButton.setVisibility(View.GONE);
        } else {
            alreadyJoinLayout.setVisibility(View.GONE);
            joinButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 申请支援
     */
    private void joinAppeal() {
        // This takes two round trips. loadCurrentTime returns the server time in "info", and that
        // time becomes the timestamp of the signed join request. Progress stays shown until
        // FinishCallback or a failure callback hides it.
        showProgress();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.loadCurrentTime(PeopleAppealCompleteActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);
                JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                // Only a "0" result counts as success. Any other code, or a transport error, hides
                // progress and shows a retry toast.
                String resultCode = jsonWrapper.getString("result");
                if (resultCode.equals("0")) {
                    String time = jsonWrapper.getString("info");
                    // Both nonces come from the same server time but use different action names.
                    // Which one is actually sent depends on the user type below.
                    String nonce = NonceUtil.generate(time, "addAppServiceAttSq.action");
                    String nonce1 = NonceUtil.generate(time, "appDzzSignQzsq.action");
                    // The signed text is "sessionid=", the session, "&timestamp=", the time and
                    // "&nonce=", the nonce, then a fixed suffix. The value sent drops the
                    // "sessionid=" key and the suffix, but it must carry the same time and nonce.
                    // For session "s1", time "T", nonce "N" and signature "G", sigs is
                    // "s1&timestamp=T&nonce=N&sign=G".
                    String waiting = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/YOUR_SIGN_SALT";
                    String waitings = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce1 + "/YOUR_SIGN_SALT";
                    String signature = SignUtil.sign(waiting, "utf-8");
                    String signatures = SignUtil.sign(waitings, "utf-8");
                    String sigs = sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + signature;
                    String sig = sessionId + "&timestamp=" + time + "&nonce=" + nonce1 + "&sign=" + signatures;

                    //按用户类型提交不同的申请
                    if (AppState.userType == 1) {
                        ApiClient.getInstance().addServiceAttSq(PeopleAppealCompleteActivity.this, sigs, appealUuid, new FinishCallback());
                    } else if (AppState.userType == 2) {
                        ApiClient.getInstance().signQzsq(PeopleAppealCompleteActivity.this, sig, appealUuid, new FinishCallback());
                    }
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Shared completion handler for both join requests. It always hides progress and shows the
     * server's "msg", whatever the result. The activity closes only on result "0", so after a
     * failed join the user stays on this screen. On a transport error it hides progress and shows
     * no toast.
     */
    private class FinishCallback extends SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
            super.onDataLoaded(request, result, dataSource);
            hideProgress();
            JsonWrapper jsonWrapper = JsonWrapper.parse(result);
            String resultCode = jsonWrapper.getString("result");
            ToastUtil.show(context, jsonWrapper.getString("msg"));
            if (resultCode.equals("0")) {
                finish();
            }
        }

        @Override
        public void onError(String msg) {
            super.onError(msg);
            hideProgress();
        }
    }

    /**
     * 请求详情
     */
    private void loadDetail() {
        // Uses the same time, nonce and signature steps as joinAppeal, signed for the
        // "getAppXqrlQzsuDetail.action" action. Progress stays visible until the second request
        // answers or one of the two requests fails.
        showProgress();
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.loadCurrentTime(PeopleAppealCompleteActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);
                JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                String resultCode = jsonWrapper.getString("result");
                if (resultCode.equals("0")) {
                    String time = jsonWrapper.getString("info");
                    String nonce = NonceUtil.generate(time, "getAppXqrlQzsuDetail.action");
                    String waiting = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/YOUR_SIGN_SALT";
                    String signature = SignUtil.sign(waiting, "utf-8");
                    String sigs = sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + signature;
                    ApiClient.getInstance().loadXqrlQzsuDetail(PeopleAppealCompleteActivity.this, sigs, appealUuid, new SimpleCallback<Object>() {
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                            super.onDataLoaded(request, result, dataSource);
                            hideProgress();
                            JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                            String resultCode = jsonWrapper.getString("result");
                            // The server message is shown for every reply, including successful
                            // ones.
                            ToastUtil.show(context, jsonWrapper.getString("msg"));
                            if (resultCode.equals("0")) {
                                JsonWrapper jsonWrapper1 = jsonWrapper.getObject("info");
                                // The detail sits in the first element of the "talk" list inside
                                // "info". Only element 0 is read, even if the list holds more.
                                JsonWrapper jsonWrapper2 = jsonWrapper1.getObject("talk");
                                JsonWrapper jsonWrapper3 = jsonWrapper2.getItem(0);
                                // Replaces the uuid passed in with the server's uuid. Later
                                // evaluate and join actions then use this value.
                                appealUuid = jsonWrapper3.getString("uuid");
                                String title = jsonWrapper3.getString("name");
                                String startTime = jsonWrapper3.getString("startDate");
                                String endTime = jsonWrapper3.getString("endDate");
                                String endJoinTime = jsonWrapper3.getString("bmjzDate");
                                String person = jsonWrapper3.getString("contactsName");
                                String phone = jsonWrapper3.getString("contactsPhone");
                                String address = jsonWrapper3.getString("address");
                                String durationTime = jsonWrapper3.getString("duration");
                                String content = jsonWrapper3.getString("content");
                                String num = jsonWrapper3.getString("bmRs");
                                // "fwStatus" is read but its value is not used.
                                jsonWrapper3.getString("fwStatus");
                                String titleName = jsonWrapper3.getString("serviceName");
                                String createTime = jsonWrapper3.getString("issueDate");
                                String claimName = jsonWrapper3.getString("rlrName");
                                String claimPhone = jsonWrapper3.getString("rlrPhone");
                                String provide = jsonWrapper3.getString("source");

                                titleNameText.setText(titleName);
                                titleText.setText(title);
                                // The field named typeText shows the issue date, and timeText
                                // shows the duration. The view names do not match what they
                                // display.
                                typeText.setText(createTime);
                                timeText.setText(durationTime);
                                personText.setText(person);
                                startTimeText.setText(startTime);
                                addressText.setText(address);
                                contentText.setText(content);
                                provideText.setText(provide);
                                numText.setText(num);
                                phoneText.setText(phone);
                                endTimeText.setText(endTime);
                                joinEndTimeText.setText(endJoinTime);
                                claimNameText.setText(claimName);
                                claimPhoneText.setText(claimPhone);
                            } else if (resultCode.equals("-1")) {
                                ToastUtil.show(context, jsonWrapper.getString("msg"));
                                openActivity(LoginActivity.class);
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            hideProgress();
                        }
                    });
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int type) {
        super.onNetworkChanged(type);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_people_appeal_complete);
        // This must run before loadDetail, because every signed query here starts with this
        // session id.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        //初始化元素
        initViews();
        new TitleBar(this, appealName);
        //请求详情数据
        loadDetail();
    }


}
