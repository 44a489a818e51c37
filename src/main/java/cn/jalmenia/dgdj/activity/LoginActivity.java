/*
 * Shows the login form, prefilled from preferences, and signs the user in with a two-step
 * exchange. On submit, validateInput encodes the typed account and password into the loginCode and
 * password fields, which login() then reads. login() first fetches the server time, builds a nonce
 * and signature from it, and posts the login request. LoginResultCallback copies the returned
 * profile into static AppState fields and preferences, saves the response cookies, and then
 * decides which screen comes next. The progress dialog is shown on submit and is dismissed on each
 * success, failure and error path of both requests.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.base.AppManager;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.http.CookieJar;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.CredentialEncoder;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CookieStringRequest;
import com.welvatra.http.request.CacheRequest;

import java.net.HttpURLConnection;

public class LoginActivity extends BaseActivity {
    private EditText et_phone, et_password;
    private TextView tv_forget_password;
    private ImageView loginGoImage;
    private Button btn_login;
    private String password, isFirstLogin;
    private String loginCode;//登陆人账号
    private com.kh.keyboard.KeyBoardDialogUtils kKeyboard;
    private ProgressDialog pd;
    private String flag = "0";// 0:不跳转   1：跳转

    @Override
    public void onBackPressed() {
        // Back press exits the whole app through AppManager instead of returning to the previous
        // screen.
        AppManager.getInstance().exit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //属性：不可截屏，不可录屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);
        new TitleBar(this, "登录");
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SECURE;
        // Custom keyboard dialog used for password entry; it is opened from the password field's
        // click listener.
        kKeyboard = new com.kh.keyboard.KeyBoardDialogUtils(this);
        initViews();
        // Runs after initViews and overwrites the default flag "0" with the intent's "flag" extra,
        // which picks the destination after a successful login.
        readRedirectFlag();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        loginGoImage = (ImageView) findViewById(R.id.img_go);
        // These are the same "user" and "password" keys that LoginResultCallback writes after a
        // successful login, so the form shows the last credentials that worked.
        String name = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "user", "");
        String pwd = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "password", "");

        et_phone.setText(name);
        et_password.setText(pwd);
        pd = new ProgressDialog(this);
        pd.setMessage("正在登录。。。");
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // validateInput must run first because it sets loginCode and password for login();
                // the dialog is shown after the asynchronous request starts, and the callbacks
                // dismiss it.
                if (validateInput()) {
                    login();
                    pd.show();
                }
            }

        });
        tv_forget_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(FrogetPasswordActivity.class);
            }

        });
        loginGoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(FrogetPasswordActivity.class);
            }

        });
        et_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the system keyboard before showing the custom one, so only one keyboard
                // covers the password field.
                kKeyboard.hideSystemSofeKeyboard(et_password);
                kKeyboard.show(et_password);
            }
        });
    }

    /**
     * 登录服务端
     */
    private void login() {
        // Step one fetches the server time; a reply with result "0" carries the timestamp in
        // "info", and that timestamp feeds the nonce and the signed string.
        ApiClient.getInstance().loadCurrentTime(this, new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> cacheRequest, String s, com.welvatra.http.request.config.DataSource dataSource) {
                super.onDataLoaded(cacheRequest, s, dataSource);
                JsonWrapper wrapper = JsonWrapper.parse(s);
                String result = wrapper.getString("result");
                if (result.equals("0")) {
                    String timestamp = wrapper.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "loginApp.action");
                    // The signed string holds the same four pairs as the request body, in the same
                    // order, minus sign; for example loginCode=A&nonce=N&passWord=P&timestamp=T,
                    // with the body placing sign=S between passWord and timestamp.
                    String data = "loginCode=" + loginCode + "&nonce=" + nonce + "&passWord=" + password + "&timestamp=" + timestamp;
                    String sign = SignUtil.sign(data + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
                    String body = "loginCode=" + loginCode + "&nonce=" + nonce + "&passWord=" + password + "&sign=" + sign + "&timestamp=" + timestamp;
                    // Step two sends the signed login; its response is handled by
                    // LoginResultCallback.
                    ApiClient.getInstance().loadByQuery(LoginActivity.this, body, new LoginResultCallback());
                } else {
                    // Any time-fetch result other than "0" ends the attempt here, so the dialog
                    // must be dismissed.
                    pd.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
                pd.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * 处理登录结果
     */
    private class LoginResultCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> cacheRequest, String s, com.welvatra.http.request.config.DataSource dataSource) {
            super.onDataLoaded(cacheRequest, s, dataSource);
            JsonWrapper json = JsonWrapper.parse(s);
            String result = json.getString("result");
            if (result.equals("0")) {
                JsonWrapper retData = json.getObject("info");
                JsonWrapper item = retData.getItem(0);

                String avatar1080 = item.getString("pic1080_206");
                String avatar720 = item.getString("pic720_137");
                String avatar540 = item.getString("pic540_103");
                String avatar360 = item.getString("pic360_69");

                String sessionid = item.getString("sessionid");
                isFirstLogin = item.getString("isfirstLogin");


                // Avatar addresses of several sizes are kept in static AppState for other screens
                // to read.
                AppState.pic540 = avatar540;
                AppState.pic360 = avatar360;
                AppState.pic720 = avatar720;
                AppState.pic1080 = avatar1080;


                // Stores the raw text of the fields rather than the encoded loginCode/password,
                // because initViews and onRestart put these values straight back into the inputs.
                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName, "user",
                        et_phone.getText().toString());
                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName, "password",
                        et_password.getText().toString());
                pd.dismiss();
                String orgName = item.getString("orgName");
                AppState.portalPic = item.getString("portalPic");
                String currentRoleName = item.getString("currentRoleName");
                JsonWrapper dyInfo = item.getObject("dyInfo");
                JsonWrapper roleList = item.getObject("getRoleNameList");
                AppState.roleList = roleList;
                String realName = dyInfo.getString("realName");
                String mobile = dyInfo.getString("mobile");
                String pic50 = dyInfo.getString("pic50");
                PrefsUtil.putString(context, PrefKeys.preferenceFileName, "phone", mobile);
                PrefsUtil.putString(context, PrefKeys.preferenceFileName, PrefKeys.orgNameKey, orgName);
                AppState.pic50 = pic50;
                AppState.realName = realName;
                AppState.orgName = orgName;
                AppState.currentRoleName = currentRoleName;
                ToastUtil.show(context, "登录成功");
                item.getString("approleid");

                String hasStatistics = item.getString("hasStaticsFun");
                String orgCode = item.getString("organCode");
                String orgType = item.getString("orgType");
                String uuid = item.getString("uuid");
                item.getString("userName");
                String nickName = item.getString("nickName");
                item.getString("password");
                item.getString("currentRoleId");

                // Relies on the request being a CookieStringRequest so the underlying connection's
                // cookies can be stored for later requests.
                HttpURLConnection connection = ((CookieStringRequest) cacheRequest).getConnection();
                CookieJar.getInstance().saveCookies(context, connection);
                // Marks in preferences that a login has succeeded.
                PrefsUtil.putBoolean(LoginActivity.this, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, true);

                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName, "sessionid",
                        item.getString("sessionid"));
                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName, "approleid",
                        item.getString("approleid"));
                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName, "uuid",
                        uuid);

                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName,
                        "phone", mobile);
                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName,
                        "name", nickName);

                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName,
                        PrefKeys.canStatisticsKey, hasStatistics);


                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgNameKey, orgName);
                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgCodeKey, orgCode);
                PrefsUtil.putString(LoginActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgTypeKey, orgType);

                // Three routes: on a first login the session id is passed to the phone-binding
                // screen; otherwise, if flag is not "1", the screen closes back to its caller; if
                // flag is "1", it opens HomeActivity. Only the last two set AppState.hasLoggedIn.
                if ("1".equals(isFirstLogin)) {// 首次登录先绑定手机
                    Bundle bundle = new Bundle();
                    bundle.putString("sessionid", sessionid);
                    openActivity(BindingPhoneActivity.class, bundle);
                    finish();
                } else if (!flag.equals("1")) {
                    finish();
                    AppState.hasLoggedIn = true;
                } else {
                    AppState.hasLoggedIn = true;
                    openActivity(HomeActivity.class);
                    finish();
                }
            } else {
                // On a non-"0" login result, the server's "msg" text is shown to the user.
                pd.dismiss();
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String s) {
            super.onError(s);
            // Unlike the time-fetch error handler, this one only dismisses the dialog and shows no
            // message.
            pd.dismiss();
        }
    }

    private void readRedirectFlag() {
        flag = getStringExtra2("flag");
    }

    /**
     * Encodes the trimmed inputs and rejects empty results, checking the account before the
     * password so only one message shows. If encoding throws, the exception is printed and the
     * fields keep their earlier values, so the emptiness checks run on those.
     */
    private boolean validateInput() {
        boolean bValid = false;
        try {
            loginCode = CredentialEncoder.encode(et_phone.getText().toString().trim());
            password = CredentialEncoder.encode(et_password.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("========", "账号：" + loginCode);
        if (StringUtils.isEmpty(loginCode)) {
            ToastUtil.show(this, "请输入账号");
        } else if (StringUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入密码");
        } else {
            bValid = true;
        }
        return bValid;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the saved credentials whenever the activity comes back to the foreground,
        // replacing whatever was typed before.
        String name = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "user", "");
        String pwd = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "password", "");
        et_phone.setText(name);
        et_password.setText(pwd);
    }

}
