/*
 * Shows the signed-in member's dues record. Each time the screen resumes it rereads the stored
 * session id and fetches the server time. It then builds a signed query from the session id, that
 * time and a nonce, and requests the dues data. PaidUpInfoCallback fills the text views from the
 * first entry of info.talk and shows or hides the pay button. One progress dialog is shown before
 * this two-request chain and dismissed on each error path and on the final response. A "-1" result
 * opens the login screen.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 党费记录页面
 */
public class PaidUpRecordActivity extends BaseActivity {
    /**
     * Filled only by PaidUpInfoCallback, from the first record the dues request returns.
     */
    private TextView nameText, placeText, shouldPayText, toMonthText, noPayText, noPayMonthText;
    private Button payButton;
    private ProgressDialog progressDialog;
    /**
     * Reread in onResume, not onCreate, so a session id saved while this screen was in the
     * background is used when it returns.
     */
    private String sessionId;

    @Override
    public void onNetworkChanged(int connected) {
        super.onNetworkChanged(connected);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // FLAG_SECURE blocks screenshots and blanks this window in the recent-apps view; it is set
        // before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_paidup_reord);
        initViews();
        new TitleBar(this, "党费记录");
    }

    private void initViews() {
        // Built once here and reused by every loadData call, so each reload shows the same dialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        payButton = (Button) findViewById(R.id.btn_pay);
        nameText = (TextView) findViewById(R.id.tv_name);
        placeText = (TextView) findViewById(R.id.tv_place);
        shouldPayText = (TextView) findViewById(R.id.tv_should_pay);
        toMonthText = (TextView) findViewById(R.id._tv_to_month);
        noPayText = (TextView) findViewById(R.id.tv_no_pay);
        noPayMonthText = (TextView) findViewById(R.id.tv_no_pay_month);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Context context = PaidUpRecordActivity.this;
        // Falls back to "" when no session is stored, in which case the sent parameter starts
        // directly with "&timestamp=".
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        loadData();

    }

    /**
     * Runs in two steps because the server time is needed first: it feeds both the nonce and the
     * signed string of the dues request.
     */
    private void loadData() {
        progressDialog.show();
        ApiClient.getInstance().loadCurrentTime(PaidUpRecordActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
                super.onDataLoaded(request, response, source);
                JsonWrapper result = JsonWrapper.parse(response);
                // A "0" result means info holds the timestamp; any other code stops the chain here
                // with a toast.
                if (result.getString("result").equals("0")) {
                    String timestamp = result.getString("info");
                    // The nonce is generated from the timestamp together with the name of the
                    // action being called, so it must name the same endpoint that loadPartyCost
                    // targets.
                    String nonce = NonceUtil.generate(timestamp, "partyCostApp.action");
                    // The signed string and the sent parameter carry the same three values in the
                    // same order. For sessionId "s1", timestamp "100" and nonce "n1", the signed
                    // text starts "sessionid=s1&timestamp=100&nonce=n1". The sent parameter is
                    // "s1&timestamp=100&nonce=n1&sign=" plus the sign.
                    String ostr = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                    String sign = SignUtil.sign(ostr, "utf-8");
                    String param = sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign;
                    // The dialog stays up across this second request and is closed in
                    // PaidUpInfoCallback.
                    ApiClient.getInstance().loadPartyCost(PaidUpRecordActivity.this, param, new PaidUpInfoCallback());
                } else {
                    progressDialog.dismiss();
                    ToastUtil.show(PaidUpRecordActivity.this, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String t) {
                super.onError(t);
                progressDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    private class PaidUpInfoCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
            super.onDataLoaded(request, response, source);
            // Dismissed before the result code is checked, so the dialog closes for every code,
            // including ones no branch below handles.
            progressDialog.dismiss();
            JsonWrapper json = JsonWrapper.parse(response);
            String code = json.getString("result");
            if (code.equals("0")) {
                JsonWrapper infoJ = json.getObject("info");
                JsonWrapper talkJ = infoJ.getObject("talk");
                // Only item 0 of the talk array is read; uuid, operId, userType and sexId are
                // taken from it but not displayed.
                JsonWrapper info0J = talkJ.getItem(0);
                String uuid = info0J.getString("uuid");
                String realName = info0J.getString("realName");
                String operId = info0J.getString("operId");
                String organName = info0J.getString("organName");
                String dfAmount = info0J.getString("dfAmount");
                String userType = info0J.getString("userType");
                String sexId = info0J.getString("sexId");
                String lastPayDate = info0J.getString("lastPayDate");
                String pay = info0J.getString("pay");
                String month = info0J.getString("month");

                nameText.setText(realName);
                placeText.setText(organName);
                // The amount gets a yuan suffix, e.g. dfAmount "20" is shown as "20元".
                shouldPayText.setText(dfAmount + "元");
                toMonthText.setText(lastPayDate);
                noPayText.setText(pay);


                // null, "-", "" and the literal text "null" all mean no unpaid months: the field
                // is blanked and the pay button hidden; any other value is shown as-is and the
                // button made visible.
                if (month == null || month.equals("-")||month.equals("")||month.equals("null")) {
                    noPayMonthText.setText("");
                    payButton.setVisibility(View.GONE);
                } else {
                    payButton.setVisibility(View.VISIBLE);
                    noPayMonthText.setText(month);
                }
            } else if (code.equals("-1")) {
                ToastUtil.show(PaidUpRecordActivity.this, json.getString("msg"));
                Bundle bundle = new Bundle();
                Intent i = new Intent(PaidUpRecordActivity.this, LoginActivity.class);
                bundle.putString("flag", "1");
                i.putExtras(bundle);
                startActivity(i);
            } else if (code.equals("1")) {
                ToastUtil.show(PaidUpRecordActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String t) {
            super.onError(t);
            // Closes the dialog without a toast, unlike a failed time request.
            progressDialog.dismiss();
        }
    }

    /**
     * Opens the recharge screen; when the user comes back, onResume reloads the record.
     */
    public void pay(View v) {
        openActivity(RechargeActivity.class);
    }
}
