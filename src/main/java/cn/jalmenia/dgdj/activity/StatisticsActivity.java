/*
 * Shows a fixed menu of eight statistics rows, with this activity as the click listener for all of
 * them. Seven rows open their screen directly. The pay row first checks login, then fetches the
 * server time, builds a signed query and requests pay statistics. On success,
 * PaidUpPayResultCallback hands the returned "info" string to PaidUpPayStatisticsNewActivity. The
 * session id used for signing is read from preferences in onResume.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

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
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

public class StatisticsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlPay;
    private RelativeLayout rlPartyInfo;
    private RelativeLayout rlTrainingObject;
    private RelativeLayout rlInflow;
    private RelativeLayout rlDevelopment;
    private RelativeLayout rlDevelopmentParty;
    private RelativeLayout rlPrepareZheng;
    private RelativeLayout rlChange;

    /**
     * Stays empty until onResume reads "sessionid" from preferences; it falls back to "" when
     * nothing is stored.
     */
    private String sessionId = "";

    /**
     * Each row gets this activity as its listener. onClick tells rows apart by view id, so any row
     * added here also needs a case there.
     */
    private void initViews() {
        rlPay = (RelativeLayout) findViewById(R.id.rlayout_statistical_analysis_pay);
        rlPartyInfo = (RelativeLayout) findViewById(R.id.rlayout_statistical_analysis_party_information);
        rlTrainingObject = (RelativeLayout) findViewById(R.id.rlayout_statistical_analysis_training_object);
        rlInflow = (RelativeLayout) findViewById(R.id.rlayout_statistical_analysis_inflow);
        rlDevelopment = (RelativeLayout) findViewById(R.id.rlayout_statistical_analysis_development);
        rlDevelopmentParty = (RelativeLayout) findViewById(R.id.rlayout_statistical_analysis_development_party);
        rlPrepareZheng = (RelativeLayout) findViewById(R.id.rlayout_statistical_analysis_prepare_positive);
        rlChange = (RelativeLayout) findViewById(R.id.rlayout_statistical_analysis_change);

        rlPay.setOnClickListener(this);
        rlPartyInfo.setOnClickListener(this);
        rlTrainingObject.setOnClickListener(this);
        rlInflow.setOnClickListener(this);
        rlDevelopment.setOnClickListener(this);
        rlDevelopmentParty.setOnClickListener(this);
        rlPrepareZheng.setOnClickListener(this);
        rlChange.setOnClickListener(this);
    }

    /**
     * Handles the signed pay-statistics response. When "result" is "0", the raw "info" string
     * travels in a Bundle under "info" to PaidUpPayStatisticsNewActivity. Any other result shows
     * the server's "msg" as a toast.
     */
    private class PaidUpPayResultCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> cacheRequest, String s, DataSource dataSource) {
            super.onDataLoaded(cacheRequest, s, dataSource);
            JsonWrapper jo = JsonWrapper.parse(s);
            String result = jo.getString("result");
            if (result.equals("0")) {
                String info = jo.getString("info");
                Bundle data = new Bundle();
                data.putString("info", info);

                startPage(PaidUpPayStatisticsNewActivity.class, data);
            } else {
                ToastUtil.show(StatisticsActivity.this, jo.getString("msg"));
            }
        }

        /**
         * Only the base handling runs here, so a failed statistics request shows no toast. A
         * failed time request, by contrast, does show one.
         */
        @Override
        public void onError(String error) {
            super.onError(error);
        }
    }

    /**
     * Makes two chained requests: first the server time, then the statistics call signed with it.
     * For sessionId "abc", timestamp "T" and nonce "N", the signed text is
     * "sessionid=abc&timestamp=T&nonce=N" followed by a fixed suffix. The argument sent is
     * "abc&timestamp=T&nonce=N&sign=S", where S is the SignUtil result.
     */
    private void requestPayStatistics() {
        if (isLoggedIn()) {
            ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
                @Override
                public void onDataLoaded(CacheRequest<?> cacheRequest, String s, DataSource dataSource) {
                    super.onDataLoaded(cacheRequest, s, dataSource);
                    JsonWrapper jo = JsonWrapper.parse(s);
                    String result = jo.getString("result");
                    if (result.equals("0")) {
                        String timestamp = jo.getString("info");
                        // The nonce comes from the server timestamp and the action name, so it
                        // changes with each time fetch.
                        String nonce = NonceUtil.generate(timestamp, "getAppPartyMoneyStatistcsType.action");
                        String tmp = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                        String sign = SignUtil.sign(tmp, "utf-8");
                        ApiClient.getInstance().loadPartyMoneyStatisticsType(StatisticsActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                                new PaidUpPayResultCallback());
                    } else {
                        // A non-"0" time result stops the chain before the signed request is
                        // built.
                        ToastUtil.show(StatisticsActivity.this.context, "请求失败，请重试");
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    ToastUtil.show(StatisticsActivity.this.context, "请求失败，请重试");
                }
            });
        } else {
            // Without a login, no request is made and LoginActivity opens instead.
            startPage(LoginActivity.class);
        }
    }

    @Override
    public void onNetworkChanged(int type) {
        super.onNetworkChanged(type);
    }

    @Override
    public void onClick(View v) {
        // Ids match the rows bound in initViews; any other id falls to default and is ignored.
        switch (v.getId()) {
            case R.id.rlayout_statistical_analysis_pay:
                requestPayStatistics();
                break;
            case R.id.rlayout_statistical_analysis_party_information:
                startPage(PartyInfoCountActivity.class);
                break;
            case R.id.rlayout_statistical_analysis_training_object:
                startPage(GrowCountActivity.class);
                break;
            case R.id.rlayout_statistical_analysis_inflow:
                startPage(InflowPartyActivity.class);
                break;
            case R.id.rlayout_statistical_analysis_development:
                startPage(DevelopGrowCountAtivity.class);
                break;
            case R.id.rlayout_statistical_analysis_development_party:
                startPage(DevelopPartyActivity.class);
                break;
            case R.id.rlayout_statistical_analysis_prepare_positive:
                startPage(ReadyToMainActivity.class);
                break;
            case R.id.rlayout_statistical_analysis_change:
                startPage(PartyNumberActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_statistics);

        new TitleBar(this, "统计分析");

        initViews();
    }

    /**
     * Re-reading here means a session id stored while another screen was on top, such as
     * LoginActivity, is used once this screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
    }
}
