/*
 * Shows and submits one examination opinion in one of two modes, chosen by the "type" extra:
 * "grow" or "intro". onCreate wires the views, then reads the extras, then loads the existing
 * record, and each step depends on fields that the one before it sets. Each network call has two
 * steps: fetch the server time, build a nonce and a sign from it and the session id, then issue
 * the real request. AuditDetailCallback fills the form and the fields that a later save sends
 * back, and SaveResultCallback closes the screen when the save succeeds. The date comes from a
 * wheel dialog whose dismissal writes auditDate.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import cn.jalmenia.dgdj.view.DateWheelDialog;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考察意见
 */

public class GrowTestActivity extends BaseActivity {

    /**
     * Starts as "" so the equals checks in loadAuditData and the save handler do not throw when
     * the screen opens without extras; with "" neither mode matches, so no detail is loaded and
     * the save JSON gets no "type" key.
     */
    private String type = "";

    private TextView tvContentLeft;
    private TextView tvLabel1;
    private TextView tvLabel2;

    private Button btnCancel;
    private Button btnSure;

    private EditText etOpinion;//意见

    private TextView tvGrowName;//培养人
    private TextView tvGrowName2;//第二培养人
    private TextView tvTime;//时间
    private String auditType;//考察类型
    /**
     * Filled either by AuditDetailCallback or by dismissing the date dialog; validateInput refuses
     * to save while it is null or empty.
     */
    private String auditDate;//考察时间 选择时间时修改
    private String auditContent;//考察意见
    /**
     * Null until AuditDetailCallback runs; org.json's put with a null value leaves the "dyAuditId"
     * key out of the save JSON.
     */
    private String auditId;//考察记录id
    /**
     * Read from preferences at the start of loadAuditData and reused in every sign string and in
     * the save post.
     */
    private String sessionId;
    private String operId;

    /**
     * Created on the first tap of the time label and reused afterwards, so its dismiss listener is
     * registered only once.
     */
    DateWheelDialog timeDialog = null;


    /**
     * Built in onCreate before initViews, because the click handler and every callback call show
     * or dismiss on it.
     */
    private ProgressDialog progressDialog11;

    private void initViews() {
        tvContentLeft = (TextView) findViewById(R.id.tv_content_left);
        tvLabel1 = (TextView) findViewById(R.id.tv_1);
        tvLabel2 = (TextView) findViewById(R.id.tv_2);
        etOpinion = (EditText) findViewById(R.id.et_opinion);
        tvGrowName = (TextView) findViewById(R.id.tv_grow_name);
        tvGrowName2 = (TextView) findViewById(R.id.tv_grow_name2);
        tvTime = (TextView) findViewById(R.id.tv_time);

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lazy creation also keeps the dialog's last chosen date between taps.
                if (timeDialog == null) {
                    timeDialog = new DateWheelDialog(GrowTestActivity.this, R.style.transparentFrameWindowStyle);

                    timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Any dismissal copies the dialog's date into both the label and
                            // auditDate, so that date becomes what validateInput checks and what
                            // the save sends.
                            tvTime.setText(timeDialog.getDate());
                            auditDate = timeDialog.getDate();
                        }
                    });
                }
                timeDialog.show();
            }
        });
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSure = (Button) findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the spinner appears, so a bad form only shows a toast.
                if (!validateInput()) {
                    return;
                }
                progressDialog11.show();


                JSONObject json = new JSONObject();
                try {
                    json.put("operId", operId);
                    // "grow" is sent as type "1" and "intro" as "2"; any other mode sends no type.
                    if (type.equals("grow"))
                        json.put("type", "1");
                    else if (type.equals("intro")) {
                        json.put("type", "2");
                    }
                    json.put("auditType", auditType);
                    json.put("auditDate", auditDate);
                    json.put("dyAuditId", auditId);
                    json.put("content", etOpinion.getText().toString().trim());
                    json.put("auditDate", auditDate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Final because the timestamp, nonce and sign are added later, inside the time
                // callback.
                final Map<String, Object> params = new HashMap<>();
                params.put("parameter", json.toString());

                // The save cannot be signed until the server time is known, so it is posted from
                // inside this callback.
                ApiClient.getInstance().loadCurrentTime(GrowTestActivity.this, new SimpleCallback<Object>() {
                    @Override
                    public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                        super.onDataLoaded(request, result, dataSource);

                        JsonWrapper json = JsonWrapper.parse(result);
                        // Every response this class reads uses result "0" for success.
                        if (json.getString("result").equals("0")) {

                            String timestamp = json.getString("info");

                            // The action name goes into the nonce, so the same timestamp yields a
                            // different nonce for each endpoint.
                            String nonce = NonceUtil.generate(timestamp, "saveOrUpdateActCulAudit.action");
                            // The signed text is "sessionid=…&timestamp=…&nonce=…" plus a fixed
                            // suffix, encoded as utf-8; the same timestamp and nonce are then put
                            // into params next to the sign.
                            String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
                            params.put("timestamp", timestamp);
                            params.put("nonce", nonce);
                            params.put("sign", sign);

                            ApiClient.getInstance().postBaseSession(GrowTestActivity.this,sessionId, params, new SaveResultCallback());
                        } else {
                            // No second request follows a failed time call, so the spinner must be
                            // closed here.
                            progressDialog11.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        progressDialog11.dismiss();
                        ToastUtil.show(context, "请求失败，请重试");
                    }
                });
            }
        });
    }


    /**
     * Must run after initArgs, since it reads type, operId and auditType. The mode picks the
     * endpoint: "grow" calls auditActCul and "intro" calls auditPpmIntInspect, each signed with
     * its own action name, and both hand the reply to AuditDetailCallback.
     */
    private void loadAuditData() {
        sessionId = PrefsUtil.getString(GrowTestActivity.this, PrefKeys.preferenceFileName, "sessionid", "");
        if (type.equals("grow")) {
            ApiClient.getInstance().loadCurrentTime(GrowTestActivity.this, new SimpleCallback<Object>() {
                @Override
                public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                    super.onDataLoaded(request, result, dataSource);

                    JsonWrapper json = JsonWrapper.parse(result);
                    if (json.getString("result").equals("0")) {

                        String timestamp = json.getString("info");

                        String nonce = NonceUtil.generate(timestamp, "getAppActCulAudit.action");
                        String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER", "utf-8");

                        // The timestamp, nonce and sign are appended as query text to the
                        // auditType argument.
                        ApiClient.getInstance().auditActCul(GrowTestActivity.this, sessionId, operId, auditType + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, new AuditDetailCallback());
                    }
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    progressDialog11.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            });
        } else if (type.equals("intro")) {
            ApiClient.getInstance().loadCurrentTime(GrowTestActivity.this, new SimpleCallback<Object>() {
                @Override
                public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                    super.onDataLoaded(request, result, dataSource);

                    JsonWrapper json = JsonWrapper.parse(result);
                    if (json.getString("result").equals("0")) {

                        String timestamp = json.getString("info");

                        String nonce = NonceUtil.generate(timestamp, "getAppPpmIntInspect.action");
                        String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER", "utf-8");

                        // Here the timestamp, nonce and sign are appended to the session id
                        // argument, not to auditType.
                        ApiClient.getInstance().auditPpmIntInspect(GrowTestActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, operId, auditType, new AuditDetailCallback());
                    }
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    progressDialog11.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            });

        }
    }

    /**
     * Sets labels and the title bar for the mode. The "title" extra maps "1" through "5" to
     * indexes 0 to 4 for "grow" and "1" through "4" for "intro"; for example "grow" with title "5"
     * gives index 4 and the title "积极分子培养人列入发展意见". Any other value leaves the index at -1, so no
     * TitleBar is created.
     */
    private void initArgs() {
        //根据参数不同分别设置：意见左侧文字 阶段名称
        Bundle bundle = getIntent().getExtras();

        // With no extras, type stays "" and operId and auditType stay null.
        if (bundle != null && bundle.size() > 0) {
            operId = getStringExtra2("id");
            auditType = getStringExtra2("auditType");


            type = bundle.getString("type");
            switch (type) {
                case "grow":
                    tvContentLeft.setText("培养人考察意见");
                    tvLabel1.setText("培养人");
                    tvLabel2.setText("培养人");
                    int a = -1;
                    // The title extra must be present in this mode, since switching on a null
                    // String throws NullPointerException.
                    switch (bundle.getString("title")) {
                        case "1":
                            a = 0;
                            break;
                        case "2":
                            a = 1;
                            break;
                        case "3":
                            a = 2;
                            break;
                        case "4":
                            a = 3;
                            break;
                        case "5":
                            a = 4;
                            break;
                    }
                    // Index -1 matches no case.
                    switch (a) {
                        case 0:
                            new TitleBar(this, "积极分子培养人考察意见一");
                            break;
                        case 1:
                            new TitleBar(this, "积极分子培养人考察意见二");
                            break;
                        case 2:
                            new TitleBar(this, "积极分子培养人考察意见三");
                            break;
                        case 3:
                            new TitleBar(this, "积极分子培养人考察意见四");
                            break;
                        case 4:
                            new TitleBar(this, "积极分子培养人列入发展意见");
                            break;
                    }
                    break;
                case "intro":
                    tvLabel1.setText("介绍人");
                    tvLabel2.setText("介绍人");
                    tvContentLeft.setText("介绍人考察意见");
                    int b = -1;
                    // The intro mode has no fifth stage, so "5" falls through to -1.
                    switch (bundle.getString("title")) {
                        case "1":
                            b = 0;
                            break;
                        case "2":
                            b = 1;
                            break;
                        case "3":
                            b = 2;
                            break;
                        case "4":
                            b = 3;
                            break;
                    }
                    switch (b) {
                        case 0:
                            new TitleBar(this, "预备党员培养考察介绍人意见一");
                            break;
                        case 1:
                            new TitleBar(this, "预备党员培养考察介绍人意见二");
                            break;
                        case 2:
                            new TitleBar(this, "预备党员培养考察介绍人意见三");
                            break;
                        case 3:
                            new TitleBar(this, "预备党员培养考察介绍人意见四");
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Checks the opinion first, then the date, and shows only the first failing message; an
     * opinion of only spaces counts as empty because it is trimmed.
     */
    private boolean validateInput() {
        if (etOpinion.getText().toString().trim().equals("")) {
            ToastUtil.show(this, "请输入意见!");
            return false;
        } else if (auditDate == null || auditDate.equals("")) {
            ToastUtil.show(this, "请选择时间");
            return false;
        }
        return true;
    }


    @Override
    public void onNetworkChanged(int flag) {

        super.onNetworkChanged(flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);// 禁止截屏录屏
        setContentView(R.layout.activity_test);
        // Must exist before initViews and loadAuditData register handlers that use it.
        progressDialog11 = new ProgressDialog(this);
        progressDialog11.setMessage("加载中...");

        // Views first, because initArgs writes to the labels and loadAuditData's callbacks fill
        // the form.
        initViews();
        initArgs();
        loadAuditData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the time label was never tapped.
        if (timeDialog != null) {
            timeDialog.clearCaches();
        }
    }


    /*加载考察详情*/
    private class AuditDetailCallback extends SimpleCallback<Object> {
        /**
         * Closes the spinner before reading the result, so it goes away on both success and
         * failure.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
            super.onDataLoaded(request, result, dataSource);
            progressDialog11.dismiss();

            JsonWrapper json = JsonWrapper.parse(result);
            if (json.getString("result").equals("0")) {
                JsonWrapper o = json.getObject("info");

                String firCultivatorName = o.getString("firCultivatorName");
                String secCultivatorName = o.getString("secCultivatorName");
                o.getString("auditTypeDetail");
                // Takes auditType, auditDate, auditId and operId from the record, so a later save
                // sends the record's own values instead of the extras.
                auditType = o.getString("auditType");
                auditDate = o.getString("auditDate");//时间
                auditContent = o.getString("dyAuditContent");//意见
                auditId = o.getString("dyAuditId");
                operId = o.getString("operId");

                // With empty content the box shows a hint instead of text.
                if (!auditContent.equals(""))
                    etOpinion.setText(auditContent);
                else
                    etOpinion.setHint("请输入意见");
                tvGrowName.setText(firCultivatorName);
                tvGrowName2.setText(secCultivatorName);

                // With an empty date the label turns grey with a prompt, and auditDate stays "",
                // so validateInput still asks for a date.
                if (!auditDate.equals(""))
                    tvTime.setText(auditDate);
                else {
                    tvTime.setTextColor(getResources().getColor(R.color.grey));
                    tvTime.setText("请选择时间");
                }
                etOpinion.setText(auditContent);
            } else {

                // On failure the server's msg is shown and the form is left empty.
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        /**
         * An error only closes the spinner and shows no message.
         */
        @Override
        public void onError(String message) {
            super.onError(message);
            progressDialog11.dismiss();
        }
    }

    /**
     * On result "0" it shows the server's msg and finishes; otherwise it shows the msg and keeps
     * the form open so the user can submit again.
     */
    private class SaveResultCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
            super.onDataLoaded(request, result, dataSource);
            progressDialog11.dismiss();
            JsonWrapper json = JsonWrapper.parse(result);
            if (json.getString("result").equals("0")) {

                ToastUtil.show(GrowTestActivity.this, json.getString("msg"));
                finish();
            } else {

                ToastUtil.show(GrowTestActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            progressDialog11.dismiss();
        }
    }
}
