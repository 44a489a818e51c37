/*
 * Shows a member's dues for the current period and sends a cash payment for it. On create,
 * loadPayInfo reads the stored session id, fetches the server time, signs a request and asks for
 * the pay details. PayInfoCallback then fills the month, amount due, prestored amount and editable
 * amount, and keeps month2. After a confirm dialog, the pay button repeats the time-then-sign step
 * under its own action name and sends month2 with the entered amount. PayCallback closes the
 * screen on success, so a payment depends on sessionId and month2 from the first load.
 */
package cn.jalmenia.dgdj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.InputUtil;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class RechargeActivity extends BaseActivity {

    private TextView timeView;
    private TextView shouldPayView, haveMoneyView;
    private EditText realMoneyInput;
    private RelativeLayout cashLayout, wxLayout;
    private ImageView cashIcon, wxIcon;
    private Button payButton;
    private int payType = 1; // 1现金,2微信
    /**
     * Read from preferences in loadPayInfo, with an empty string when none is stored, and put
     * as-is into every signed text and request below.
     */
    private String sessionId;
    /**
     * Period key from the pay-info reply; it stays null until PayInfoCallback succeeds and is sent
     * back unchanged with the payment request.
     */
    private String month2;

    /**
     * Created and registered with AppState.APP_ID when the views are set up.
     */
    private com.tencent.mm.opensdk.openapi.IWXAPI tencentHelper;

    @Override
    public void onNetworkChanged(int netWorkState) {
        super.onNetworkChanged(netWorkState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_recharge);
        initViews();
        new TitleBar(this, "我的党费");

        // The indicator stays up until one of the loadPayInfo callbacks hides it.
        showProgress();
        loadPayInfo();

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact text "0.0" counts as nothing to pay. That is what the field shows
                // when the amount due is zero or could not be parsed (see PayInfoCallback); other
                // text, including "0" or an empty field, goes on to the payment choice.
                if (realMoneyInput.getText().toString().trim().equals("0.0")) {
                    ToastUtil.show(context, "不用缴纳党费");
                } else {
                    // payType starts at 1 and is changed only by the cash and wx row listeners set
                    // up in initViews.
                    switch (payType) {
                        case 1:
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("注意");
                            builder.setMessage("确定使用现金支付吗?");
                            // The confirming "确定" action is attached to the negative button and
                            // "取消" to the positive one.
                            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The amount is re-read at confirm time; an empty field takes
                                    // the else branch below and no request is sent.
                                    final String realMoney = realMoneyInput.getText().toString().trim();
                                    if (realMoney != null && realMoney.length() > 0) {
                                        dialog.dismiss();
                                        showProgress();

                                        // Each payment fetches the server time anew; the timestamp
                                        // and nonce made in loadPayInfo are not reused.
                                        ApiClient.getInstance().loadCurrentTime(RechargeActivity.this, new SimpleCallback<Object>() {

                                            @Override
                                            public void onDataLoaded(CacheRequest<?> cachedRequest, String jsonStr, DataSource source) {
                                                super.onDataLoaded(cachedRequest, jsonStr, source);
                                                JsonWrapper result = JsonWrapper.parse(jsonStr);
                                                if (result.getString("result").equals("0")) {
                                                    String time = result.getString("info");
                                                    // The nonce is built from this server time and this
                                                    // endpoint's action name.
                                                    String nonce = NonceUtil.generate(time, "addAppPayMine.action");
                                                    // The signed text joins sessionid, timestamp and
                                                    // nonce in that order with a fixed suffix;
                                                    // SignUtil.sign turns it into the sign value using
                                                    // UTF-8.
                                                    String checkData = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                                                    String sign = SignUtil.sign(checkData, "utf-8");
                                                    // Timestamp, nonce and sign are appended to the
                                                    // session argument as query-style pairs, followed by
                                                    // month2 and the entered amount; PayCallback handles
                                                    // the reply and hides the progress.
                                                    ApiClient.getInstance().loadMonthAmount(RechargeActivity.this, sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + sign, month2, realMoney, new PayCallback());
                                                } else {
                                                    // Any result other than "0" ends the attempt with a
                                                    // retry toast and no payment request.
                                                    hideProgress();
                                                    ToastUtil.show(context, "请求失败，请重试");
                                                }
                                            }

                                            @Override
                                            public void onError(String err) {
                                                super.onError(err);
                                                hideProgress();
                                                ToastUtil.show(context, "请求失败，请重试");
                                            }
                                        });
                                    } else {
                                        ToastUtil.show(context, "不用缴纳党费");
                                        dialog.dismiss();
                                    }
                                }
                            });
                            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                            break;
                        case 2:
                            break;
                    }
                }
            }
        });
    }

    private void initViews() {
        // The SDK handle is registered with the app id before any view lookups.
        tencentHelper = WXAPIFactory.createWXAPI(this, AppState.APP_ID, false);
        tencentHelper.registerApp(AppState.APP_ID);

        timeView = (TextView) findViewById(R.id.tv_time);
        shouldPayView = (TextView) findViewById(R.id.tv_should_pay);
        haveMoneyView = (TextView) findViewById(R.id.tv_have_money);
        realMoneyInput = (EditText) findViewById(R.id.tv_real_money);
        cashLayout = (RelativeLayout) findViewById(R.id.rl_cash);
        wxLayout = (RelativeLayout) findViewById(R.id.rl_wx);
        cashIcon = (ImageView) findViewById(R.id.img_cash);
        wxIcon = (ImageView) findViewById(R.id.img_wx);
        InputUtil.setup(realMoneyInput);
        payButton = (Button) findViewById(R.id.btn_pay);

        cashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting a row sets payType and swaps the green and gray icons, so one option
                // shows as selected.
                payType = 1;
                cashIcon.setBackgroundResource(R.mipmap.icon_information_switch_roles_green);
                wxIcon.setBackgroundResource(R.mipmap.icon_information_switch_roles_gray);
            }
        });
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = 2;
                cashIcon.setBackgroundResource(R.mipmap.icon_information_switch_roles_gray);
                wxIcon.setBackgroundResource(R.mipmap.icon_information_switch_roles_green);
            }
        });

    }

    private void loadPayInfo() {
        showProgress();
        // With no stored session the empty default is still signed and sent.
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

            @Override
            public void onDataLoaded(CacheRequest<?> cachedRequest, String jsonStr, DataSource source) {
                super.onDataLoaded(cachedRequest, jsonStr, source);
                JsonWrapper result = JsonWrapper.parse(jsonStr);
                if (result.getString("result").equals("0")) {
                    String time = result.getString("info");
                    // This load signs under getAppPayMineAction.action; the payment signs under
                    // addAppPayMine.action, so each request gets its own time, nonce and sign.
                    String nonce = NonceUtil.generate(time, "getAppPayMineAction.action");
                    String checkData = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                    String sign = SignUtil.sign(checkData, "utf-8");
                    // PayInfoCallback handles the reply and hides the progress in both of its
                    // outcomes.
                    ApiClient.getInstance().loadPayMine(RechargeActivity.this, sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + sign, new PayInfoCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String err) {
                super.onError(err);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }

        });
    }

    /**
     * Fills the form from the pay-info reply.
     */
    private class PayInfoCallback extends SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> cachedRequest, String jsonStr, DataSource source) {
            super.onDataLoaded(cachedRequest, jsonStr, source);
            JsonWrapper result = JsonWrapper.parse(jsonStr);
            if (result.getString("result").equals("0")) {
                JsonWrapper infoJson = result.getObject("info");
                String name = infoJson.getString("name");
                String organname = infoJson.getString("organname");
                String time = infoJson.getString("month");
                // month2 is the only reply value kept in a field, because the payment request
                // sends it back later.
                month2 = infoJson.getString("month2");
                String havemoney = infoJson.getString("prestoreAmount");
                String shoudpay = infoJson.getString("payAmount");

                timeView.setText(time);
                // Example: payAmount "25.5" shows "25.5" in the field and "25" shows "25.0". A
                // missing or non-numeric value keeps 0.0, so the field shows "0.0" and the pay
                // button treats it as nothing to pay, while the due label still shows the raw
                // text.
                double realMoney = 0.0;
                try {
                    realMoney = Double.parseDouble(shoudpay);
                } catch (NumberFormatException e) {
                }
                shouldPayView.setText(shoudpay);
                haveMoneyView.setText(havemoney);
                realMoneyInput.setText("" + realMoney);
            } else {
                // On failure the server's msg is shown and the fields keep whatever the layout
                // set.
                ToastUtil.show(context, result.getString("msg"));
            }
            hideProgress();
        }

        @Override
        public void onError(String err) {
            super.onError(err);
            hideProgress();
        }
    }

    /**
     * Handles the payment reply.
     */
    private class PayCallback extends SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> cachedRequest, String jsonStr, DataSource source) {
            super.onDataLoaded(cachedRequest, jsonStr, source);
            JsonWrapper result = JsonWrapper.parse(jsonStr);
            // Both branches show the server's msg; only result "0" also finishes the activity.
            if (result.getString("result").equals("0")) {
                ToastUtil.show(context, result.getString("msg"));
                finish();
            } else {
                ToastUtil.show(context, result.getString("msg"));
            }
            hideProgress();
        }

        @Override
        public void onError(String err) {
            hideProgress();
            super.onError(err);
        }
    }
}
