/*
 * Binds a phone number to the session passed in the launching intent, then logs in with the
 * credentials already stored in preferences. Tapping the code link validates the phone and
 * requests a code. On success the returned verifyCodeSessionId and code are kept in fields, and a
 * one-minute countdown locks the link. Tapping next validates the form against that kept code,
 * fetches the server time, signs the session id with it and calls verifyCode. A success there runs
 * login(), which signs the stored credentials the same way; LoginCallback saves session data,
 * cookies and org details, then opens HomeActivity. One ProgressDialog is shared by the send-code,
 * verify and login requests, and each callback dismisses it.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.http.CookieJar;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.CredentialEncoder;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CookieStringRequest;
import com.welvatra.http.request.CacheRequest;

import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class BindingPhoneActivity extends BaseActivity {

    private EditText phoneEdit, codeEdit;
    private Button nextButton;
    private TextView getCodeText;

    private ProgressDialog progressDialog2;//进度条

    /**
     * Both fields are re-read from the inputs by validatePhone or validateForm just before each
     * request, so a request sends the values that were just checked.
     */
    private String verifyCode, phone;
    /**
     * Set only by SendCodeCallback on result "0" and passed to verifyCode; it stays null until a
     * code has been sent.
     */
    private String verifyCodeSessionId;
    /**
     * serverCode is the code returned with verifyCodeSessionId, and validateForm compares the
     * typed code to it; sessionId comes from the intent extra "sessionid".
     */
    private String serverCode, sessionId;

    // 处理倒计时相关的变量
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /** 倒计时的秒数 */
    private int countdownSeconds = 60;

    /**
     * Created without a Looper while the activity is built, so messages from the Timer thread are
     * handled on the main thread, where touching views is allowed.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // arg1 carries the remaining seconds; when it reaches 0, stopCountdown cancels the
                // timer and posts what 0, whose text then replaces the "0秒" label.
                case 1:// 发送倒计时的秒数
                    getCodeText.setText(msg.arg1 + "秒后重新获取");
                    if (msg.arg1 == 0) {
                        stopCountdown(); // 停止计时
                        getCodeText.setTextColor(getResources().getColor(R.color.white));
                        getCodeText.setClickable(true); // 重新获得点击
                    }
                    break;
                // Posted by stopCountdown; restores the label and the black colour and unlocks the
                // link.
                case 0:
                    getCodeText.setText("重新获得验证码");
                    getCodeText.setTextColor(getResources().getColor(R.color.black));
                    getCodeText.setClickable(true);
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onNetworkChanged(int isNetworkConnected) {
        super.onNetworkChanged(isNetworkConnected);
    }

    /**
     * Does nothing if a task already exists, so a second successful send cannot start a second
     * timer. The first tick fires after 100 ms and then every 1000 ms. Starting from 60, tick 1
     * shows 59 and tick 60 shows 0, about 59.1 s after start.
     */
    private void startCountdown() {
        if (countdownTask == null) {
            countdownTask = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    // Runs on the Timer thread; the decremented value travels to the main thread
                    // inside the message.
                    message.arg1 = --countdownSeconds;// 将要显示的秒数作为arg1放入消息中
                    timerHandler.sendMessage(message);
                }
            };
            countdownTimer = new Timer();
            countdownTimer.schedule(countdownTask, 100, 1000);// 0.1秒后执行任务，每隔1秒执行一次
            // The link stays unclickable until arg1 reaches 0 or a later send reports a failure.
            getCodeText.setClickable(false);
        }
    }

    /**
     * Cancelling the timer and clearing the handler queue stops any pending tick from updating
     * views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTask = null;
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Clearing both timer and task lets startCountdown create a fresh pair next time; the reset
     * count gives the next run another 60 seconds.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            countdownTask = null;
        }
        countdownSeconds = 60;
        timerHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog2 = new ProgressDialog(this);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_bindingphone);
        // The session id to bind; it is used in the sign and request built when next is tapped.
        sessionId = getIntent().getStringExtra("sessionid");
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        getCodeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validatePhone also stores the trimmed number in phone, which the request below
                // reads.
                if (validatePhone()) {
                    progressDialog2.setMessage("发送中...");
                    progressDialog2.show();
                    ApiClient.getInstance().sendDdbVerifyCode(BindingPhoneActivity.this, phone, "3", new SendCodeCallback());
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validateForm fills phone and verifyCode and checks the code locally before any
                // network call.
                if (validateForm()) {
                    progressDialog2.setMessage("验证中...");
                    progressDialog2.show();
                    // Fetches the server time first; its info value becomes the timestamp used in
                    // both the nonce and the sign.
                    ApiClient.getInstance().loadCurrentTime(BindingPhoneActivity.this, new com.welvatra.http.request.callback.SimpleCallback<Object>() {

                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource resultSource) {
                            super.onDataLoaded(request, result, resultSource);
                            JsonWrapper json = JsonWrapper.parse(result);
                            String infoString = "";
                            // Only result "0" continues; any other result closes the dialog and
                            // shows a retry toast.
                            if (json.getString("result").equals("0")) {
                                infoString = json.getString("info");
                            } else {
                                progressDialog2.dismiss();
                                ToastUtil.show(context, "请求失败，请重试");
                                return;
                            }
                            String nonce = NonceUtil.generate(infoString, "appFirstLogin.action");// 生成nonce
                            String apiKey = "SIGN_KEY_PLACEHOLDER";
                            // The signed text is "sessionid=S&timestamp=T&nonce=N" followed by "/"
                            // and the key. The key only feeds SignUtil and is not part of the
                            // request string.
                            String sign = "sessionid=" + sessionId + "&timestamp=" + infoString + "&nonce=" + nonce + "/" + apiKey;
                            String sign_value = SignUtil.sign(sign, "utf-8");// 生成sign
                            // The query tail starts with the bare session id and then appends the
                            // same timestamp and nonce plus the sign, so the server sees the
                            // values that were signed.
                            ApiClient.getInstance().verifyCode(BindingPhoneActivity.this,
                                    sessionId + "&timestamp=" + infoString + "&nonce=" + nonce + "&sign=" + sign_value, verifyCodeSessionId,
                                    verifyCode, phone, new BindCallback());
                        }

                        @Override
                        public void onError(String message) {
                            super.onError(message);
                            progressDialog2.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }

                    });
                }
            }
        });
    }

    /**
     * Handles the send-code reply. Result "0" stores the code data and starts the countdown, and
     * "1" shows the server message. Any other result only closes the dialog.
     */
    private class SendCodeCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource resultSource) {
            super.onDataLoaded(request, result, resultSource);
            progressDialog2.dismiss();
            JsonWrapper json = JsonWrapper.parse(result);
            String resultStr = json.getString("result");
            if (resultStr.equals("0")) {
                JsonWrapper infoWrapper = json.getObject("info");
                verifyCodeSessionId = infoWrapper.getString("verifyCodeSessionId");
                serverCode = infoWrapper.getString("code");
                ToastUtil.show(BindingPhoneActivity.this, json.getString("msg"));
                startCountdown();
            } else if (resultStr.equals("1")) {
                getCodeText.setClickable(true);
                ToastUtil.show(BindingPhoneActivity.this, json.getString("msg"));
            }

        }

        @Override
        public void onError(String message) {
            super.onError(message);
            getCodeText.setClickable(true);
            progressDialog2.dismiss();
        }

    }

    /**
     * Handles the bind reply. Only result "0" goes on to login(); results "1", "2" and "3" show
     * the server message, and other values just close the dialog.
     */
    private class BindCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource resultSource) {
            super.onDataLoaded(request, result, resultSource);
            progressDialog2.dismiss();
            JsonWrapper json = JsonWrapper.parse(result);
            String resultStr = json.getString("result");
            if (resultStr.equals("0")) {
                ToastUtil.show(BindingPhoneActivity.this, json.getString("msg"));
                // login() reopens the shared dialog with its own message right after the dismiss
                // above.
                login();
            } else if (resultStr.equals("1")) {
                ToastUtil.show(BindingPhoneActivity.this, json.getString("msg"));
            } else if (resultStr.equals("3")) {
                ToastUtil.show(BindingPhoneActivity.this, json.getString("msg"));
            } else if (resultStr.equals("2")) {
                ToastUtil.show(BindingPhoneActivity.this, json.getString("msg"));
            }

        }

        @Override
        public void onError(String message) {
            super.onError(message);
            progressDialog2.dismiss();
        }

    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        getCodeText = (TextView) findViewById(R.id.tv_get_code);
        codeEdit = (EditText) findViewById(R.id.et_code);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    /**
     * Checks emptiness before format, so only one toast appears. Returns true only when the
     * trimmed number passes both checks.
     */
    private boolean validatePhone() {
        boolean result = false;
        phone = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show(this, "请输入手机号");
        } else if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtil.show(this, "请输入正确的手机号");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Checks run in order: phone empty, phone format, code empty, code matches serverCode. Only
     * the first failing check shows a toast. If no code was ever requested, serverCode is null and
     * a typed code fails the last check.
     */
    private boolean validateForm() {
        boolean result = false;
        phone = phoneEdit.getText().toString().trim();
        verifyCode = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show(this, "请输入手机号");
        } else if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtil.show(this, "请输入正确的手机号");
        } else if (StringUtils.isEmpty(verifyCode)) {
            ToastUtil.show(this, "请输入验证码");
        } else if (!verifyCode.equals(serverCode)) {
            ToastUtil.show(this, "请输入正确的验证码");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Builds "loginCode=U&passWord=P&timestamp=T" from the stored, encoded user and password, then
     * appends "&nonce=N". It signs that whole string plus "/" and the key, appends "&sign=", and
     * sends it through loadByQuery.
     */
    private void login() {
        progressDialog2.setMessage("登陆中...");
        progressDialog2.show();
        ApiClient.getInstance().loadCurrentTime(this, new com.welvatra.http.request.callback.SimpleCallback<Object>() {

            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource resultSource) {
                super.onDataLoaded(request, result, resultSource);
                JsonWrapper json = JsonWrapper.parse(result);
                String infoString = "";
                if (json.getString("result").equals("0")) {
                    String user = PrefsUtil.getString(BindingPhoneActivity.this, PrefKeys.preferenceFileName, "user");
                    String password = PrefsUtil.getString(BindingPhoneActivity.this, PrefKeys.preferenceFileName, "password");
                    infoString = json.getString("info");
                    String param = "loginCode=" + CredentialEncoder.encode(user) + "&passWord=" + CredentialEncoder.encode(password) + "&timestamp=" + infoString;
                    // The nonce uses the "loginApp.action" name here, while verification used
                    // "appFirstLogin.action", so each request has its own nonce from the same
                    // timestamp.
                    String nonce = NonceUtil.generate(infoString, "loginApp.action");// 生成nonce
                    String apiKey = "SIGN_KEY_PLACEHOLDER";
                    param += "&nonce=" + nonce;
                    String sign = param + "/" + apiKey;
                    String sign_value = SignUtil.sign(sign, "utf-8");// 生成sign
                    param += "&sign=" + sign_value;
                    ApiClient.getInstance().loadByQuery(BindingPhoneActivity.this, param, new LoginCallback());
                } else {
                    progressDialog2.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                progressDialog2.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }

        });
    }

    /**
     * On result "0", reads the first element of the info array and saves session data. Any other
     * result shows the server message.
     */
    private class LoginCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
            super.onDataLoaded(request, result, dataSource);
            progressDialog2.dismiss();
            JsonWrapper json = JsonWrapper.parse(result);
            if (json.getString("result").equals("0")) {
                JsonWrapper infoArray = json.getObject("info");
                JsonWrapper info = infoArray.getItem(0);
                progressDialog2.dismiss();
                ToastUtil.show(context, "登录成功");
                String hasStaticsFun = info.getString("hasStaticsFun");
                String orgName = info.getString("orgName");
                String orgType = info.getString("orgType");
                info.getString("userName");
                String nickname = info.getString("nickName");
                info.getString("password");
                info.getString("currentRoleId");
                // 保存roles
                AppState.roleList = info.getObject("getRoleNameList");
                // The cast relies on this request being a CookieStringRequest; the cookies from
                // its connection are saved through CookieJar.
                HttpURLConnection httpURLConnection = ((CookieStringRequest) request).getConnection();
                CookieJar.getInstance().saveCookies(context, httpURLConnection);
                // Stores the session id, approleid and uuid returned by login under the shared
                // preference file.
                PrefsUtil.putString(BindingPhoneActivity.this, PrefKeys.preferenceFileName, "sessionid", info.getString("sessionid"));
                // 保存auth
                PrefsUtil.putString(BindingPhoneActivity.this, PrefKeys.preferenceFileName, "approleid", info.getString("approleid"));
                // 保存id
                PrefsUtil.putString(BindingPhoneActivity.this, PrefKeys.preferenceFileName, "uuid", info.getString("uuid"));
                // Marks the user as logged in, then stores the display name, statistics flag and
                // org name and type under their PrefKeys keys.
                PrefsUtil.putBoolean(BindingPhoneActivity.this, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, true);
                PrefsUtil.putString(BindingPhoneActivity.this, PrefKeys.preferenceFileName, "name", nickname);
                PrefsUtil.putString(BindingPhoneActivity.this, PrefKeys.preferenceFileName, PrefKeys.canStatisticsKey, hasStaticsFun);
                PrefsUtil.putString(BindingPhoneActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgNameKey, orgName);
                PrefsUtil.putString(BindingPhoneActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgTypeKey, orgType);
                // finish() removes this screen, so back from HomeActivity does not return to
                // binding.
                openActivity(HomeActivity.class);
                finish();
            } else {
                progressDialog2.dismiss();
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            progressDialog2.dismiss();
        }

    }

}
