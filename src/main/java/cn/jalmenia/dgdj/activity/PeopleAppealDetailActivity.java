/*
 * Shows one resident appeal's service details and its current state, and lets the user claim it
 * while it is unclaimed and not finished. onCreate reads the "id" and "name" extras and the stored
 * session id, attaches the claim handler in initViews, and calls loadDetail. The detail load and
 * the claim both follow the same steps: fetch the server time, derive a nonce for the action name,
 * sign it together with the session id, then send the request with that signed query. The ispast
 * and isattend values in the detail reply decide the status text, its colour and whether the claim
 * button is visible.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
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

import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * Unlike the completed-appeal screen, this one shows no progress indicator while requests are
 * running.
 */
public class PeopleAppealDetailActivity extends BaseActivity {

    //页面元素
    private Button statusButton;
    private TextView appealNumberText;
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

    private TextView statusText;
    //传入参数
    private String appealName;//服务支援名
    /**
     * Starts as the "id" extra. loadDetail replaces it with the server's uuid, and a claim made
     * afterwards uses the replaced value.
     */
    private String appealId;//服务支援ID
    private String statusExtra;

    /**
     * Loaded from preferences in onCreate, with an empty string as the default. It goes at the
     * front of every signed query.
     */
    private String sessionId;


    /**
     * 初始化元素
     */
    private void initViews() {
        appealNumberText = (TextView) findViewById(R.id.tv_appeal_number);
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
        statusText = (TextView) findViewById(R.id.tv_status);
        statusButton = (Button) findViewById(R.id.btn_status);

        // The claim flow: server time, then a nonce for "addAppUserServiceAction.action", then a
        // signed loadServiceItem call for appealId. Only a "0" time result moves on to the second
        // request.
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //居民签领
                ApiClient apiClient = ApiClient.getInstance();
                apiClient.loadCurrentTime(PeopleAppealDetailActivity.this, new SimpleCallback<Object>() {
                    @Override
                    public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                        super.onDataLoaded(request, result, dataSource);
                        JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                        String resultCode = jsonWrapper.getString("result");
                        if (resultCode.equals("0")) {
                            String time = jsonWrapper.getString("info");
                            String nonce = NonceUtil.generate(time, "addAppUserServiceAction.action");
                            String waiting = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/YOUR_SIGN_SALT";
                            String signature = SignUtil.sign(waiting, "utf-8");
                            String sigs = sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + signature;
                            ApiClient.getInstance().loadServiceItem(PeopleAppealDetailActivity.this, sigs, appealId, new SimpleCallback<Object>() {
                                @Override
                                public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                                    super.onDataLoaded(request, result, dataSource);
                                    JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                                    String resultCode = jsonWrapper.getString("result");
                                    // The server message is shown for every reply. The screen
                                    // closes only on "0", so the previous screen appears again
                                    // after a successful claim.
                                    ToastUtil.show(context, jsonWrapper.getString("msg"));
                                    if (resultCode.equals("0")) {
                                        finish();
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    super.onError(msg);
                                    ToastUtil.show(context, "请求失败，请重试");
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtil.show(context, "请求失败，请重试");
                    }
                });
            }
        });

    }


    /**
     * 居民诉求详情
     */
    private void loadDetail() {
        // Signed for "getAppOthersServiceDetailAction.action". Note that loadUuid takes the appeal
        // id before the signed query, while loadServiceItem takes the query first.
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.loadCurrentTime(PeopleAppealDetailActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);
                JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                String resultCode = jsonWrapper.getString("result");
                if (resultCode.equals("0")) {
                String time = jsonWrapper.getString("info");
                    String nonce = NonceUtil.generate(time, "getAppOthersServiceDetailAction.action");
                    String waiting = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/YOUR_SIGN_SALT";
                    String signature = SignUtil.sign(waiting, "utf-8");
                    String sig = sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + signature;
                    ApiClient.getInstance().loadUuid(PeopleAppealDetailActivity.this, appealId, sig, new SimpleCallback<Object>() {

                @Override
                public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                    super.onDataLoaded(request, result, dataSource);
                    JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                    String resultCode = jsonWrapper.getString("result");
                    if (resultCode.equals("0")) {
                        // Here "info" is a single object, not a list as on the completed-appeal
                        // screen.
                        JsonWrapper jsonWrapper1 = jsonWrapper.getObject("info");
                        appealId = jsonWrapper1.getString("uuid");
                        String title = jsonWrapper1.getString("name");
                        String serviceName = jsonWrapper1.getString("serviceName");
                        String num = jsonWrapper1.getString("signNum");
                        String startTime = jsonWrapper1.getString("startDate");
                        String endTime = jsonWrapper1.getString("endDate");
                        // "type", "itemtype" and "content" are read but not displayed.
                        jsonWrapper1.getString("type");
                        jsonWrapper1.getString("itemtype");
                        String provide = jsonWrapper1.getString("itemtypeStr");
                        String createTime = jsonWrapper1.getString("issueDate");
                        String durationTime = jsonWrapper1.getString("duration");
                        String address = jsonWrapper1.getString("address");
                        // ispast and isattend arrive as strings and are compared as strings below.
                        String status = jsonWrapper1.getString("ispast");
                        jsonWrapper1.getString("content");
                        String person = jsonWrapper1.getString("contactsName");
                        String status2 = jsonWrapper1.getString("isattend");
                        String phone = jsonWrapper1.getString("contactsPhone");

                        titleNameText.setText(serviceName);
                        titleText.setText(title);
                        // typeText receives the issue date, and timeText receives the duration.
                        typeText.setText(createTime);
                        timeText.setText(durationTime);
                        personText.setText(person);
                        startTimeText.setText(startTime);
                        addressText.setText(address);
                        provideText.setText(provide);
                        numText.setText(num);
                        phoneText.setText(phone);
                        endTimeText.setText(endTime);


                        //服务状态
                        //ispast: 0未开始，1进行中，2已结束
                        //isattend: 0未认领，1已认领
                        if (status.equals("2")) {
                            statusText.setVisibility(View.VISIBLE);
                            statusButton.setVisibility(View.GONE);
                            statusText.setTextColor(getResources().getColor(R.color.orange));
                            statusText.setText("服务已结束");
                        } else if (status.equals("0")) {
                            if (status2.equals("0")) {
                                statusText.setVisibility(View.VISIBLE);
                                statusButton.setVisibility(View.VISIBLE);
                                statusText.setTextColor(getResources().getColor(R.color.green));
                                statusText.setText("服务未开始(未认领)");
                            } else if(status2.equals("1")) {
                                statusText.setVisibility(View.VISIBLE);
                                statusButton.setVisibility(View.GONE);
                                statusText.setTextColor(getResources().getColor(R.color.green));
                                statusText.setText("服务未开始(已认领)");
                            }

                        } else if (status.equals("1")) {
                            if (status2.equals("0")) {
                                statusText.setVisibility(View.VISIBLE);
                                statusButton.setVisibility(View.VISIBLE);
                                statusText.setTextColor(getResources().getColor(R.color.green));
                                statusText.setText("服务进行中(未认领)");
                            } else if(status2.equals("1")) {
                                statusText.setVisibility(View.VISIBLE);
                                statusButton.setVisibility(View.GONE);
                                statusText.setTextColor(getResources().getColor(R.color.green));
                                statusText.setText("服务进行中(已认领)");
                            }

                        }
                    }
                }

                // A transport error on the detail request calls only the superclass handler and
                // shows no toast here.
                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    }
                });
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int type) {
        super.onNetworkChanged(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_people_appeal_detail);

        //获取传入参数
        appealId = getStringExtra2("id");
        appealName = getStringExtra2("name");
        statusExtra = getStringExtra2("mTvStatus");

        new TitleBar(this, appealName);
        // Read before loadDetail runs, because the detail request signs with it. The claim handler
        // reads it only when clicked.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        //初始化页面元素
        initViews();
        //请求居民诉求详情
        loadDetail();
    }
}
