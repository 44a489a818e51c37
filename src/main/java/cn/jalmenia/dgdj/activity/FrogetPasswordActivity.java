/*
 * Runs the forgotten-password screen: the user enters an ID card number, a phone number, an SMS
 * code and the new password twice, then submits a reset request. Tapping the code button checks
 * the phone number and asks the server to send a code. A successful reply stores checkCodeKey,
 * which the later submit must send back, and starts a 60-second countdown. The countdown runs on a
 * Timer thread and posts messages to handler, which changes the button on the main thread. A
 * successful reset saves the new password in preferences and moves to the login screen.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.IdCardValidator;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FrogetPasswordActivity extends BaseActivity {

    private EditText identityCardInput, phoneInput, codeInput, passwordInput, passwordConfirmInput;
    private Button submitButton, resetButton, getCodeButton;
    /**
     * checkCodeKey stays null until a code request succeeds, and each later successful request
     * replaces it. sessionId is read again from preferences in every onResume.
     */
    private String checkCodeKey, sessionId;

    private TimerTask countdownTask;
    private Timer countdownTimer;
    /**
     * Seconds left in the countdown. The timer task lowers it before posting, so the first tick
     * shows 59s and the last shows 0s. stopCountdown puts it back to 60.
     */
    private int countdownSeconds = 60;
    /**
     * Runs on the main thread. what 0 makes the button usable for another request. what 1 carries
     * the remaining seconds in arg1; at 0 it stops the timer, and that queues a what 0 message
     * which replaces the 0s label.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getCodeButton.setText("重新获取");
                    getCodeButton.setClickable(true);
                    break;
                case 1:
                    getCodeButton.setText(msg.arg1 + "s");
                    if (msg.arg1 == 0) {
                        stopCountdown();
                        getCodeButton.setClickable(true);
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Does nothing while a task exists, so a second successful code request cannot start a second
     * timer. The first tick fires after 100 ms and then every 1000 ms, which takes the count from
     * 60 down to 0 in about 60 seconds.
     */
    private void startCountdown() {
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's background thread, so it only posts the value and
                    // leaves the view change to handler.
                    Message message = new Message();
                    message.what = 1;
                    --countdownSeconds;
                    message.arg1 = countdownSeconds;
                    handler.sendMessage(message);
                }
            };
            countdownTimer = new Timer();
            countdownTimer.schedule(countdownTask, 100, 1000);
        }
    }

    /**
     * Cancels and drops both the timer and the task so that startCountdown can create new ones. It
     * then resets the counter and queues the what 0 message that makes the button usable again.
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
        handler.sendEmptyMessage(0);
    }

    /**
     * Must run after setContentView, because every field here comes from findViewById on that
     * layout.
     */
    private void initViews() {
        identityCardInput = (EditText) findViewById(R.id.et_idf);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        codeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordConfirmInput = (EditText) findViewById(R.id.et_password_again);
        submitButton = (Button) findViewById(R.id.btn_sure);
        resetButton = (Button) findViewById(R.id.btn_reset);
        getCodeButton = (Button) findViewById(R.id.btn_get_code);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm shows its own toast for the first field that fails, so a false
                // result simply ends the click.
                if (validateForm()) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("identityCard", identityCardInput.getText().toString().trim());
                    map.put("mobile", phoneInput.getText().toString().trim());
                    map.put("mobileCheckCode", codeInput.getText().toString().trim());
                    map.put("password", passwordInput.getText().toString().trim());
                    map.put("passwordConfirm", passwordConfirmInput.getText().toString().trim());
                    // Sends back the key from the last successful code request so the server can
                    // match mobileCheckCode against it.
                    map.put("checkCodeKey", checkCodeKey);
                    ApiClient.getInstance().saveNewPwd(FrogetPasswordActivity.this, map, new ResetPasswordCallback());
                }
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identityCardInput.setText("");
                phoneInput.setText("");
                codeInput.setText("");
                passwordInput.setText("");
                passwordConfirmInput.setText("");
                stopCountdown();
                // Must follow stopCountdown. It drops the what 0 message that call just queued,
                // and any queued tick, so the retry text does not overwrite the label set below.
                handler.removeCallbacksAndMessages(null);
                getCodeButton.setText("获取验证码");
                getCodeButton.setClickable(true);
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only after the request is sent. The callbacks in
                // sendCheckCode enable it again on a non-zero result or an error; after a success
                // it stays disabled until the countdown ends.
                if (isNetworkAvailable()) {
                    if (checkPhone()) {
                        sendCheckCode();
                        getCodeButton.setClickable(false);
                    }
                }
            }
        });

        // Accepts only digits and an upper-case X. It reports a phone input type so the soft
        // keyboard opens in its numeric phone layout.
        identityCardInput.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'X'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_PHONE;
            }
        });
    }

    /**
     * Requests an SMS code for the trimmed phone number. A result of "0" stores info.checkCodeKey
     * for the submit map and starts the countdown; any other result, or a failed call, makes the
     * button clickable again. The server's msg is shown for both result cases.
     */
    private void sendCheckCode() {
        ApiClient.getInstance().checkCodeForgetPwd(this, phoneInput.getText().toString().trim(), new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String o, DataSource dataSource) {
                super.onDataLoaded(request, o, dataSource);
                JsonWrapper json = JsonWrapper.parse(o);
                if (json.getString("result").equals("0")) {
                    JsonWrapper info = json.getObject("info");
                    checkCodeKey = info.getString("checkCodeKey");
                    ToastUtil.show(FrogetPasswordActivity.this, json.getString("msg"));
                    startCountdown();
                } else {
                    getCodeButton.setClickable(true);
                    ToastUtil.show(FrogetPasswordActivity.this, json.getString("msg"));
                }
            }

            @Override
            public void onError(String errMsg) {
                super.onError(errMsg);
                getCodeButton.setClickable(true);
            }
        });
    }

    /**
     * Called before a code is requested. It shows a toast and returns false for an empty or
     * malformed number.
     */
    private boolean checkPhone() {
        String phone = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtil.show(FrogetPasswordActivity.this, "手机号码不能为空");
            return false;
        } else if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtil.show(FrogetPasswordActivity.this, "请输入合法的手机号");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the fields from top to bottom and stops at the first failure, showing one toast for
     * it. Both passwords must be 6 to 18 characters after trimming, so "abc12" (5 characters)
     * fails, as does a 19-character entry, and the two must then be equal. A ParseException from
     * IdCardValidator is printed and gives false with no toast.
     */
    private boolean validateForm() {
        String identityCard = identityCardInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String passwordConfirm = passwordConfirmInput.getText().toString().trim();
        try {
            if (StringUtils.isEmpty(identityCard)) {
                ToastUtil.show(this, "请输入身份证号码");
                return false;
            } else if (!IdCardValidator.validate(identityCard)) {
                ToastUtil.show(this, "身份证号码格式不正确");
                return false;
            } else if (StringUtils.isEmpty(phone)) {
                ToastUtil.show(this, "手机号码不能为空");
                return false;
            } else if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtil.show(this, "请输入合法的手机号码");
                return false;
            } else if (StringUtils.isEmpty(code)) {
                ToastUtil.show(this, "验证码不能为空");
                return false;
            } else if (StringUtils.isEmpty(password)) {
                ToastUtil.show(this, "请输入新密码");
                return false;
            } else if (password.length() > 18 || password.length() < 6) {
                ToastUtil.show(this, "请输入6-18位的新密码");
                return false;
            } else if (StringUtils.isEmpty(passwordConfirm)) {
                ToastUtil.show(this, "请再次输入新密码");
                return false;
            } else if (passwordConfirm.length() > 18 || passwordConfirm.length() < 6) {
                ToastUtil.show(this, "请再次输入6-18位的新密码");
                return false;
            } else if (!password.equals(passwordConfirm)) {
                ToastUtil.show(this, "两次输入的密码不一致");
                return false;
            } else {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onNetworkChanged(int status) {
        super.onNetworkChanged(status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays, so the entered
        // ID number and passwords do not appear there.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_froget_password);
        new TitleBar(this, "忘记密码");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
    }

    /**
     * Stops the timer and clears queued messages, so no tick reaches handler and touches views
     * after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTask = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles the reset reply. "0" shows msg, saves the trimmed new password under the "password"
     * preference key, opens LoginActivity and finishes this screen. "1" and "-1" only show msg,
     * and any other result shows nothing.
     */
    private class ResetPasswordCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String o, DataSource dataSource) {
            super.onDataLoaded(request, o, dataSource);
            JsonWrapper json = JsonWrapper.parse(o);
            String result = json.getString("result");
            if (result.equals("0")) {
                ToastUtil.show(FrogetPasswordActivity.this, json.getString("msg"));
                PrefsUtil.putString(FrogetPasswordActivity.this, PrefKeys.preferenceFileName, "password", passwordInput.getText().toString().trim());
                openActivity(LoginActivity.class);
                finish();
            } else if (result.equals("1")) {
                ToastUtil.show(FrogetPasswordActivity.this, json.getString("msg"));
            } else if (result.equals("-1")) {
                ToastUtil.show(FrogetPasswordActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String errMsg) {
            super.onError(errMsg);
        }
    }
}
