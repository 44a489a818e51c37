/*
 * Collects the fields of a public appeal and posts them to the server. On create it shows a
 * progress dialog and runs a signed preload that returns contact defaults, the service-type list
 * and the region tree, which become ServiceTypeDialog and DistrictDialog. Two date wheels keep the
 * start date no later than the end date by rolling back to the last accepted values. The location
 * text arrives as an EventBus event. Submitting runs validateForm to capture every input, packs
 * the values as JSON, fetches the server time, signs, and posts; a "0" result closes the screen.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.config.TextViewRegistry;
import cn.jalmenia.dgdj.event.Event;
import cn.jalmenia.dgdj.event.EventType;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.DateWheelDialog;
import cn.jalmenia.dgdj.view.DistrictDialog;
import cn.jalmenia.dgdj.view.MinRelativeLayout;
import cn.jalmenia.dgdj.view.ServiceTypeDialog;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群众诉求提交页面
 */
public class MyAppealSendActivity extends BaseActivity {

    /**
     * Read into limitedOfferNum by validateForm and sent without any emptiness check.
     */
    private EditText et_allow_count;//限制人数
    private TextView tv_service_type;//服务类型
    private EditText et_service_name, et_service_content, et_service_time, et_connection_people, et_connection_type, et_service_place;
    private TextView tv_start_time, tv_end_time, tv_location;//开始时间 结束时间 选择位置
    /**
     * Filled only by validateForm on each submit tap and then read when the JSON is built, so they
     * hold stale values until the next validation.
     */
    private String name, content, startDate, endDate, time, linkPerson, phone, address, location;
    private Button btn_submit;
    private RelativeLayout rl_service_type, rl_location;
    private TextView servece_type;
    /**
     * One dialog serves both the preload and the submit. initViews creates and shows it, and the
     * request callbacks dismiss it on success, failure and error.
     */
    private ProgressDialog progressDialog15;
    /**
     * Stays null until the preload returns a non-empty "info" object, and the service-type row
     * checks for that null.
     */
    private ServiceTypeDialog serviceTypeDialog;
    /**
     * Uuid of the chosen service type, sent as "serviceType". It stays empty until the dialog is
     * dismissed and is not validated.
     */
    private String service_type2 = "";
    private String limitedOfferNum = "";
    /**
     * District and street codes from the region dialog. validateForm requires addressBroad to be
     * non-empty but does not check addressSub.
     */
    private String addressBroad = "";
    private String addressSub = "";
    /**
     * Read once in onCreate, defaulting to an empty string. It goes into both signature strings,
     * the submit params and the preload query.
     */
    private String sessionId;

    /**
     * Last accepted start and end dates with 1-based months, seeded with today's date. The date
     * pickers restore these values when a choice is rejected and update them when a choice is
     * accepted.
     */
    int startYear;
    int startMonth;
    int startDay;
    int endYear;
    int endMonth;
    int endDay;


    private MinRelativeLayout placeLayout;
    private TextView choosePlaceText;
    /**
     * Null until the preload returns a non-empty "organ" object, so tapping the place row shows a
     * toast until then.
     */
    private DistrictDialog regionDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Seeds both rollback dates before any picker can open.
        initDefaultDate();
        // FLAG_SECURE blocks screenshots and screen recording of this form.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_my_appeal_send);
        // Registered before the map screen can post a location. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");

        // initViews must run before loadServiceItems because the preload callbacks dismiss
        // progressDialog15 and write into the contact EditTexts that initViews looks up.
        initViews();
        loadServiceItems();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Empties the three shared caches held by TextViewRegistry when this screen goes away.
        TextViewRegistry.textViewCacheA.clear();
        TextViewRegistry.textViewCacheB.clear();
        TextViewRegistry.textViewCacheC.clear();
    }

    private void initDefaultDate() {
        Calendar calendar = Calendar.getInstance();
        startYear = endYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so the third month reads 2 and is stored as 3 to match
        // the picker's 1-based months.
        startMonth = endMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = endDay = calendar.get(Calendar.DAY_OF_MONTH);
    }


    private void initViews() {
        new TitleBar(this, "群众诉求");

        // Shown right away so the preload started in onCreate has a visible wait state.
        // DataLoadCallback or a failed time request dismisses it.
        progressDialog15 = new ProgressDialog(this);
        progressDialog15.setMessage("加载中...");
        progressDialog15.show();

        placeLayout = (MinRelativeLayout) findViewById(R.id.rl_choose_place);
        choosePlaceText = (TextView) findViewById(R.id.tv_choose_place);

        placeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (regionDialog != null) {
                    // The callback is replaced on every tap. When an item is picked, it reads both
                    // the selected district and the selected street, stores their codes and shows
                    // the fixed province-and-city prefix followed by both names.
                    regionDialog.setCallback(new ItemClickListener<CodeNameEntity>() {
                        @Override
                        public void onItemClick(CodeNameEntity item, int position) {
                            regionDialog.dismiss();
                            addressBroad=regionDialog.getSelectedDistrict().getCode();
                            addressSub=regionDialog.getSelectedStreet().getCode();
                            choosePlaceText.setText("广东省惠州市" + regionDialog.getSelectedDistrict().getName() + regionDialog.getSelectedStreet().getName());
                        }
                    });
                    regionDialog.show();
                } else {
                    ToastUtil.show(context, "未获取到区域信息");
                }
            }
        });

        et_allow_count = findViewById(R.id.et_allow_count);
        rl_location = (RelativeLayout) findViewById(R.id.rl_location);
        rl_service_type = (RelativeLayout) findViewById(R.id.rl_service_type);
        servece_type = (TextView) findViewById(R.id.servece_type);
        et_service_name = (EditText) findViewById(R.id.et_service_name);
        et_service_content = (EditText) findViewById(R.id.et_service_content);
        tv_service_type = (TextView) findViewById(R.id.tv_service_type);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        et_service_time = (EditText) findViewById(R.id.et_service_time);
        et_connection_people = (EditText) findViewById(R.id.et_connection_people);
        et_connection_type = (EditText) findViewById(R.id.et_connection_type);
        // Prefilled from saved preferences. A successful preload overwrites both fields with the
        // server's username and phone.
        et_connection_people.setText(PrefsUtil.getString(this, PrefKeys.preferenceFileName, "name", ""));
        et_connection_type.setText(PrefsUtil.getString(this, PrefKeys.preferenceFileName, "phone", ""));
        et_service_place = (EditText) findViewById(R.id.et_service_place);
        tv_location = (TextView) findViewById(R.id.tv_location);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        rl_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // TxMapActivity does not return its choice through an activity result; the
                // location comes back as an EventBus LAL event handled in onEventMainThread.
                openActivity(TxMapActivity.class);
            }
        });

        tv_start_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker(1);
            }
        });

        tv_end_time.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateTimePicker(2);
            }
        });


        rl_service_type.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceTypeDialog == null) {
                    ToastUtil.show(context, "未获取到服务类别信息");
                } else {
                    // The listener is set again on every open. It copies whatever the dialog
                    // reports as selected when it closes, even if the user closes it without
                    // picking.
                    serviceTypeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            tv_service_type.setText(serviceTypeDialog.getSelectedName());
                            service_type2 = serviceTypeDialog.getSelectedUuid();
                        }
                    });

                    serviceTypeDialog.show();
                }
            }
        });

        btn_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm fills the string fields read below, so it must run before the puts.
                if (validateForm()) {
                    progressDialog15.setMessage("提交中...");
                    progressDialog15.show();

                    // Keys are the server's field names. Values are the trimmed strings captured
                    // by validateForm, plus serviceType and the two region codes taken from the
                    // dialogs.
                    JSONObject data = new JSONObject();
                    try {
                        data.put("limitedOfferNum", limitedOfferNum);
                        data.put("name", name);
                        data.put("content", content);
                        data.put("serviceType", service_type2);
                        data.put("startDate", startDate);
                        data.put("endDate", endDate);
                        data.put("duration", time);
                        data.put("contactsName", linkPerson);
                        data.put("contactsPhone", phone);
                        data.put("address", address);
                        data.put("addressPosition", location);
                        data.put("addressBroad", addressBroad);
                        data.put("addressSub", addressSub);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    submitAppeal(data.toString());
                }
            }
        });
    }


    /**
     * With the default thread mode, EventBus calls this on whichever thread posts the event; the
     * method name does not choose the thread.
     */
    @Subscribe()
    public void onEventMainThread(Event<String> event) {
        // Only LAL events are handled. Their text becomes tv_location, which validateForm later
        // reads as addressPosition.
        if (event.getEventType() == EventType.LAL) {
            tv_location.setText(event.getExtraData());
        }

    }

    /**
     * Submitting takes two requests. loadCurrentTime first returns the server time in "info", and
     * only a "0" result goes on to the signed post.
     */
    private void submitAppeal(String jsonString) {
        // Declared final so the callback can add to it. jsonStr and sessionid go in now, and
        // timestamp, nonce and sign are added once the server time arrives.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("jsonStr", jsonString);
        params.put("sessionid", sessionId);
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
                super.onDataLoaded(request, result, source);
                JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                String resultString = jsonWrapper.getString("result");
                // Any result other than "0" stops here with a retry toast and no post.
                if (resultString.equals("0")) {
                    String time = jsonWrapper.getString("info");

                    // Built from the server time and this endpoint's action name. The preload uses
                    // a different action name, so each nonce is tied to its request.
                    String nonce = NonceUtil.generate(time, "addAppSqServiceItemAction.action");

                    // The fields are joined in the order sessionid, timestamp, nonce, followed by
                    // the fixed suffix. With sessionId "abc" and time "123" this gives
                    // "sessionid=abc&timestamp=123&nonce=<nonce>" plus the suffix. The receiver
                    // must rebuild the same order.
                    String sign_str = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER";
                    // The signature is computed over the UTF-8 bytes of sign_str and sent with the
                    // time and nonce it was built from.
                    String sign = SignUtil.sign(sign_str, "utf-8");

                    params.put("timestamp", time);
                    params.put("nonce", nonce);
                    params.put("sign", sign);

                    // The post runs inside the time callback, so it always carries the timestamp
                    // just returned by the server.
                    ApiClient.getInstance().addSqServiceItem(MyAppealSendActivity.this, params, new SimpleCallback<Object>() {
                        @Override
                        public void onPrepare() {
                            super.onPrepare();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            // Only dismisses the dialog; this override adds no toast of its own.
                            progressDialog15.dismiss();
                        }

                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
                            super.onDataLoaded(request, result, source);
                            progressDialog15.dismiss();
                            JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                            String resultString = jsonWrapper.getString("result");
                            // On "0" the server's message is shown and the screen finishes. Any
                            // other result shows the message and keeps the form so the user can
                            // retry.
                            if (resultString.equals("0")) {
                                ToastUtil.show(MyAppealSendActivity.this, jsonWrapper.getString("msg"));
                                finish();
                            } else {
                                ToastUtil.show(MyAppealSendActivity.this, jsonWrapper.getString("msg"));
                            }
                        }
                    });
                } else {
                    // The time request returned a non-"0" result, so nothing is posted.
                    progressDialog15.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                progressDialog15.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Uses the same time-then-sign sequence as submitAppeal, but for the preload action, and
     * passes the credentials as a query string instead of a params map.
     */
    private void loadServiceItems() {
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
                super.onDataLoaded(request, result, source);
                JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                String resultString = jsonWrapper.getString("result");
                if (resultString.equals("0")) {
                    String time = jsonWrapper.getString("info");

                    String nonce = NonceUtil.generate(time, "addAppServiceItemPreAction.action");

                    // Same field order as the submit signature, so both requests are signed the
                    // same way apart from the nonce.
                    String sign_str = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER";
                    String sign = SignUtil.sign(sign_str, "utf-8");

                    // The query string begins with the bare sessionId value. For example,
                    // sessionId "abc", time "t", nonce "n" and sign "s" give
                    // "abc&timestamp=t&nonce=n&sign=s".
                    String url_str = sessionId
                            + "&timestamp=" + time
                            + "&nonce=" + nonce
                            + "&sign=" + sign;
                    // DataLoadCallback turns the reply into form defaults and the two picker
                    // dialogs.
                    ApiClient.getInstance().loadAddPreServiceItem(MyAppealSendActivity.this, url_str, new DataLoadCallback());
                } else {
                    progressDialog15.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                progressDialog15.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Handles the preload reply. It is the only place that creates serviceTypeDialog and
     * regionDialog.
     */
    private class DataLoadCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
            super.onDataLoaded(request, result, source);
            // Dismissed before the result is checked, so the wait state ends on every reply.
            progressDialog15.dismiss();
            JsonWrapper jsonWrapper = JsonWrapper.parse(result);
            String resultString = jsonWrapper.getString("result");
            if (resultString.equals("0")) {//success

                // The server's contact details replace the values prefilled from preferences.
                String userName = jsonWrapper.getString("username");
                String userPhone = jsonWrapper.getString("phone");

                et_connection_people.setText(userName);
                et_connection_type.setText(userPhone);

                ToastUtil.show(MyAppealSendActivity.this, jsonWrapper.getString("msg"));

                JsonWrapper organ = jsonWrapper.getObject("organ");
                JsonWrapper info = jsonWrapper.getObject("info");

                // Each dialog is built only when its JSON part exists and length2 is above zero.
                // Otherwise its field stays null and the matching row shows a "no data" toast.
                if (info != null && info.length2() > 0) {
                    serviceTypeDialog = new ServiceTypeDialog(MyAppealSendActivity.this, R.style.transparentFrameWindowStyle, info);
                }

                if (organ != null && organ.length2() > 0) {
                    regionDialog = new DistrictDialog(MyAppealSendActivity.this, R.style.transparentFrameWindowStyle,
                            organ);
                }

            } else if (resultString.equals("-1")) {
                ToastUtil.show(MyAppealSendActivity.this, jsonWrapper.getString("msg"));
                openActivity(LoginActivity.class);
            } else {
                ToastUtil.show(MyAppealSendActivity.this, jsonWrapper.getString("msg"));
            }
        }

        @Override
        public void onError(String msg) {
            super.onError(msg);
            progressDialog15.dismiss();
        }
    }

    /**
     * Captures every input, trimmed, into the fields used for the JSON. It then checks them in a
     * fixed order, and the first failure shows a toast and returns false, so the user sees one
     * problem at a time. limitedOfferNum, the service type and addressSub are not checked.
     */
    private Boolean validateForm() {
        name = et_service_name.getText().toString().trim();
        content = et_service_content.getText().toString().trim();
        startDate = tv_start_time.getText().toString().trim();
        endDate = tv_end_time.getText().toString().trim();
        time = et_service_time.getText().toString().trim();
        linkPerson = et_connection_people.getText().toString().trim();
        phone = et_connection_type.getText().toString().trim();
        address = et_service_place.getText().toString().trim();
        location = tv_location.getText().toString().trim();
        limitedOfferNum = et_allow_count.getText().toString().trim();

        if (StringUtils.isEmpty(name)) {
            ToastUtil.show(context, "请填写诉求名称");
            return false;
        } else if (StringUtils.isEmpty(content)) {
            ToastUtil.show(context, "请填写诉求内容");
            return false;
        } else if (StringUtils.isEmpty(startDate)) {
            ToastUtil.show(context, "请选择开始时间");
            return false;
        } else if (StringUtils.isEmpty(endDate)) {
            ToastUtil.show(context, "请选择结束时间");
            return false;
        } else if (StringUtils.isEmpty(time)) {
            ToastUtil.show(context, "请填写服务时长");
            return false;
        } else if (StringUtils.isEmpty(linkPerson)) {
            ToastUtil.show(context, "请填写联系人");
            return false;
        } else if (StringUtils.isEmpty(phone)) {
            ToastUtil.show(context, "请填写联系方式");
            return false;
        } else if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtil.show(context, "请填写正确的联系方式");
            return false;
        } else if (StringUtils.isEmpty(address)) {
            ToastUtil.show(context, "请填写服务地点");
            return false;
        } else if (StringUtils.isEmpty(location)) {
            ToastUtil.show(context, "请服务地点位置");
            return false;
        } else if (StringUtils.isEmpty(addressBroad)) {
            ToastUtil.show(context, "请选择地区");
            return false;
        } else {
            return true;
        }
    }


    /**
     * Both pickers are created on first use and then reused, so each wheel keeps its last
     * position. Each dismiss listener compares its date against the other dialog.
     */
    DateWheelDialog startTimeDialog = null;
    DateWheelDialog endTimeDialog = null;

    // flag 1 picks the start date, flag 2 the end date; each choice is checked against the other dialog
    private void showDateTimePicker(int flag) {

        if (flag == 1) {
            if (startTimeDialog == null) {
                startTimeDialog = new DateWheelDialog(this, R.style.transparentFrameWindowStyle);
                startTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // If the end picker has never been opened, the start label is set without
                        // any comparison, and startYear, startMonth and startDay keep their
                        // previous values.
                        if (endTimeDialog != null) {
                            int i_end = endTimeDialog.getYear();
                            int i_end_month = endTimeDialog.getMonth();
                            int i_end_day = endTimeDialog.getDay();

                            // The dates are compared by year, then month, then day, and an equal
                            // date is accepted. For example, with the end at month 5 day 10 and
                            // the start at month 5 day 12 of the same year, the day test fails and
                            // the start is rolled back.
                            if (i_end < startTimeDialog.getYear()) {
                                ToastUtil.show(MyAppealSendActivity.this, "开始时间必须早于结束时间!");
                                // A rejected choice resets the wheel to the last accepted start
                                // and refreshes the day column so its length matches the restored
                                // month. The label is rebuilt unpadded, for example "-3-7" for
                                // month 3 day 7.
                                startTimeDialog.setYear(startYear);
                                startTimeDialog.setMonth(startMonth);
                                startTimeDialog.setDay(startDay);
                                startTimeDialog.refreshDayColumn();
                                tv_start_time.setText(startYear + "-" + startMonth + "-" + startDay);
                            } else {

                                if (i_end > startTimeDialog.getYear()) {
                                    tv_start_time.setText(startTimeDialog.getDate());
                                    // An accepted start becomes the new rollback point for later
                                    // rejections.
                                    startYear = startTimeDialog.getYear();
                                    startMonth = startTimeDialog.getMonth();
                                    startDay = startTimeDialog.getDay();
                                } else if (i_end == startTimeDialog.getYear()) {

                                    if (i_end_month < startTimeDialog.getMonth()) {
                                        ToastUtil.show(MyAppealSendActivity.this, "开始时间必须早于结束时间!");
                                        startTimeDialog.setYear(startYear);
                                        startTimeDialog.setMonth(startMonth);
                                        startTimeDialog.setDay(startDay);
                                        startTimeDialog.refreshDayColumn();
                                        tv_start_time.setText(startYear + "-" + startMonth + "-" + startDay);
                                    } else {

                                        if (i_end_month > startTimeDialog.getMonth()) {
                                            tv_start_time.setText(startTimeDialog.getDate());
                                            startYear = startTimeDialog.getYear();
                                            startMonth = startTimeDialog.getMonth();
                                            startDay = startTimeDialog.getDay();
                                        } else if (i_end_month == startTimeDialog.getMonth()) {

                                            if (i_end_day < startTimeDialog.getDay()) {
                                                ToastUtil.show(MyAppealSendActivity.this, "开始时间必须早于结束时间!");
                                                startTimeDialog.setYear(startYear);
                                                startTimeDialog.setMonth(startMonth);
                                                startTimeDialog.setDay(startDay);
                                                startTimeDialog.refreshDayColumn();
                                                tv_start_time.setText(startYear + "-" + startMonth + "-" + startDay);
                                            } else {
                                                tv_start_time.setText(startTimeDialog.getDate());
                                                startYear = startTimeDialog.getYear();
                                                startMonth = startTimeDialog.getMonth();
                                                startDay = startTimeDialog.getDay();
                                            }

                                        }
                                    }


                                }

                            }
                        } else {
                            tv_start_time.setText(startTimeDialog.getDate());
                        }
                    }
                });
            }
            startTimeDialog.show();
            startTimeDialog.setTypeText("选择开始时间");
        } else if (flag == 2) {
            if (endTimeDialog == null) {
                endTimeDialog = new DateWheelDialog(this, R.style.transparentFrameWindowStyle);
                endTimeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Mirrors the start check from the end side. If the start picker has never
                        // been opened, the end label is set without comparison and the stored end
                        // values are not updated.
                        if (startTimeDialog != null) {
                            int i_start = startTimeDialog.getYear();
                            int i_start_month = startTimeDialog.getMonth();
                            int i_start_day = startTimeDialog.getDay();

                            // An end year before the start year is rejected with the same rollback
                            // to the last accepted end date.
                            if (i_start > endTimeDialog.getYear()) {
                                ToastUtil.show(MyAppealSendActivity.this, "结束时间必须晚于开始时间!");
                                endTimeDialog.setYear(endYear);
                                endTimeDialog.setMonth(endMonth);
                                endTimeDialog.setDay(endDay);
                                endTimeDialog.refreshDayColumn();
                                tv_end_time.setText(endYear + "-" + endMonth + "-" + endDay);
                            } else {

                                if (i_start < endTimeDialog.getYear()) {
                                    tv_end_time.setText(endTimeDialog.getDate());
                                    endYear = endTimeDialog.getYear();
                                    endMonth = endTimeDialog.getMonth();
                                    endDay = endTimeDialog.getDay();
                                } else if (i_start == endTimeDialog.getYear()) {

                                    // Within the same year, an end month before the start month is
                                    // rejected.
                                    if (i_start_month > endTimeDialog.getMonth()) {
                                        ToastUtil.show(MyAppealSendActivity.this, "结束时间必须晚于开始时间!");
                                        endTimeDialog.setYear(endYear);
                                        endTimeDialog.setMonth(endMonth);
                                        endTimeDialog.setDay(endDay);
                                        endTimeDialog.refreshDayColumn();
                                        tv_end_time.setText(endYear + "-" + endMonth + "-" + endDay);
                                    } else {


                                        if (i_start_month < endTimeDialog.getMonth()) {
                                            tv_end_time.setText(endTimeDialog.getDate());
                                            endYear = endTimeDialog.getYear();
                                            endMonth = endTimeDialog.getMonth();
                                            endDay = endTimeDialog.getDay();
                                        } else if (i_start_month == endTimeDialog.getMonth()) {

                                            // Within the same month, only an end day before the
                                            // start day is rejected, so a one-day range is
                                            // allowed.
                                            if (i_start_day > endTimeDialog.getDay()) {
                                                ToastUtil.show(MyAppealSendActivity.this, "结束时间必须晚于开始时间!");
                                                endTimeDialog.setYear(endYear);
                                                endTimeDialog.setMonth(endMonth);
                                                endTimeDialog.setDay(endDay);
                                                endTimeDialog.refreshDayColumn();
                                                tv_end_time.setText(endYear + "-" + endMonth + "-" + endDay);
                                            } else {
                                                // An accepted end becomes the new rollback point for
                                                // later rejections.
                                                tv_end_time.setText(endTimeDialog.getDate());
                                                endYear = endTimeDialog.getYear();
                                                endMonth = endTimeDialog.getMonth();
                                                endDay = endTimeDialog.getDay();
                                            }

                                        }


                                    }
                                }
                            }
                        } else {
                            tv_end_time.setText(endTimeDialog.getDate());
                        }
                    }
                });
            }
            // show() is called before setTypeText, so the title is set on a dialog that is already
            // visible.
            endTimeDialog.show();
            endTimeDialog.setTypeText("选择结束时间");
        }


    }


    /**
     * Adds nothing to the base class handling of network changes.
     */
    @Override
    public void onNetworkChanged(int hasNet) {
        super.onNetworkChanged(hasNet);
    }


}
