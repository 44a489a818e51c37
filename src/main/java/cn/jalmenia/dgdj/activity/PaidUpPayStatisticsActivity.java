/*
 * Shows a party-dues statistics screen with a grid of text cells and a query button, and blocks
 * screenshots of its window. The "info" intent extra picks one of two layouts. onCreate reads the
 * session id from preferences, binds the views and wires the query button. A press makes two
 * requests in a row: it first fetches the server time, then signs a current-year query with that
 * time and sends it with QueryResultCallback. setContentView must run before initViews, because
 * findViewById only searches the content view that is already set.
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

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

import java.util.Calendar;

public class PaidUpPayStatisticsActivity extends BaseActivity {
    /**
     * Twelve "already examined" cells, one per ordinal field. They are bound in initViews and not
     * written anywhere else in this class.
     */
    private TextView alreadyExamineOne;
    private TextView alreadyExamineTwo;
    private TextView alreadyExamineThree;
    private TextView alreadyExamineFour;
    private TextView alreadyExamineFive;
    private TextView alreadyExamineSix;
    private TextView alreadyExamineSeven;
    private TextView alreadyExamineEight;
    private TextView alreadyExamineNine;
    private TextView alreadyExamineTen;
    private TextView alreadyExamineEleven;
    private TextView alreadyExamineTwelve;

    /**
     * Twelve "waiting for examination" cells, bound in initViews in the same order as the row
     * above.
     */
    private TextView waitExamineOne;
    private TextView waitExamineTwo;
    private TextView waitExamineThree;
    private TextView waitExamineFour;
    private TextView waitExamineFive;
    private TextView waitExamineSix;
    private TextView waitExamineSeven;
    private TextView waitExamineEight;
    private TextView waitExamineNine;
    private TextView waitExamineTen;
    private TextView waitExamineEleven;
    private TextView waitExamineTwelve;

    /**
     * Twelve total cells, bound in initViews like the two rows above.
     */
    private TextView totalOne;
    private TextView totalTwo;
    private TextView totalThree;
    private TextView totalFour;
    private TextView totalFive;
    private TextView totalSix;
    private TextView totalSeven;
    private TextView totalEight;
    private TextView totalNine;
    private TextView totalTen;
    private TextView totalEleven;
    private TextView totalTwelve;

    private Button queryButton;
    /**
     * Read once in onCreate from the "sessionid" preference. The click handler reads this field
     * when it builds the signed parameters.
     */
    private String sessionId;

    /**
     * Only delegates to BaseActivity; this screen does nothing extra when the network state
     * changes.
     */
    @Override
    public void onNetworkChanged(int state) {
        super.onNetworkChanged(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不能截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // The same initViews runs for both layouts, so each layout must contain every id that
        // initViews looks up.
        if (getStringExtra2("info").equals("1")) {
            setContentView(R.layout.activity_paidup_pay_statistics_dzb);
        } else if (getStringExtra2("info").equals("2")) {
            setContentView(R.layout.activity_paidup_pay_statistics_dw);
        }
        new TitleBar(this, "党费缴纳统计");

        // Uses the context field that BaseActivity provides, so it needs super.onCreate to have
        // run first.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid");

        // Must follow setContentView; before that, findViewById has no layout to search.
        initViews();

        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signing needs the server's clock, so the year query is sent only from inside the
                // success callback of loadCurrentTime.
                ApiClient.getInstance().loadCurrentTime(PaidUpPayStatisticsActivity.this, new SimpleCallback<Object>() {
                    @Override
                    public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
                        super.onDataLoaded(request, response, source);
                        JsonWrapper json = JsonWrapper.parse(response);
                        // Result "0" means success. On any other result this handler sends no
                        // query and shows nothing.
                        if (json.getString("result").equals("0")) {
                            String timestamp = json.getString("info");
                            // The nonce is derived from the server timestamp and the action name
                            // "dirAppPayManage.action".
                            String nonce = NonceUtil.generate(timestamp, "dirAppPayManage.action");
                            // The sign input joins sessionid, timestamp and nonce in query-string
                            // form, followed by a fixed suffix. SignUtil.sign then works on the
                            // UTF-8 form of that string.
                            String sign_pre = "sessionid="+sessionId+"&timestamp="+timestamp+"&nonce="+nonce+"/SIGN_SECRET_PLACEHOLDER";
                            String sign = SignUtil.sign(sign_pre, "utf-8");

                            // The timestamp, nonce and sign are appended to the session id as
                            // extra query parameters, so ApiClient receives all of them in a
                            // single argument. The year comes from the device's calendar, not from
                            // the server time.
                            ApiClient.getInstance().loadByYear(PaidUpPayStatisticsActivity.this,
                                    String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), sessionId+"&timestamp="+timestamp+"&nonce="+nonce+"&sign="+sign,
                                    new QueryResultCallback());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        // Handles a transport failure of the time request; the user sees a retry
                        // toast.
                        ToastUtil.show(context, "请求失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * Binds the button and the 36 cells (three rows of twelve) from whichever layout onCreate set.
     */
    private void initViews() {
        queryButton = (Button) findViewById(R.id.btn_query);
        // 已审查一
        alreadyExamineOne = (TextView) findViewById(R.id.tv_already_examineone_one);
        alreadyExamineTwo = (TextView) findViewById(R.id.tv_already_examineone_two);
        alreadyExamineThree = (TextView) findViewById(R.id.tv_already_examineone_three);
        alreadyExamineFour = (TextView) findViewById(R.id.tv_already_examineone_four);
        alreadyExamineFive = (TextView) findViewById(R.id.tv_already_examineone_five);
        alreadyExamineSix = (TextView) findViewById(R.id.tv_already_examineone_six);
        alreadyExamineSeven = (TextView) findViewById(R.id.tv_already_examineone_seven);
        alreadyExamineEight = (TextView) findViewById(R.id.tv_already_examineone_eight);
        alreadyExamineNine = (TextView) findViewById(R.id.tv_already_examineone_nine);
        alreadyExamineTen = (TextView) findViewById(R.id.tv_already_examineone_ten);
        alreadyExamineEleven = (TextView) findViewById(R.id.tv_already_examineone_eleven);
        alreadyExamineTwelve = (TextView) findViewById(R.id.tv_already_examineone_twelve);

        // 待审查一
        waitExamineOne = (TextView) findViewById(R.id.tv_wait_examineone_one);
        waitExamineTwo = (TextView) findViewById(R.id.tv_wait_examineone_two);
        waitExamineThree = (TextView) findViewById(R.id.tv_wait_examineone_three);
        waitExamineFour = (TextView) findViewById(R.id.tv_wait_examineone_four);
        waitExamineFive = (TextView) findViewById(R.id.tv_wait_examineone_five);
        waitExamineSix = (TextView) findViewById(R.id.tv_wait_examineone_six);
        waitExamineSeven = (TextView) findViewById(R.id.tv_wait_examineone_seven);
        waitExamineEight = (TextView) findViewById(R.id.tv_wait_examineone_eight);
        waitExamineNine = (TextView) findViewById(R.id.tv_wait_examineone_nine);
        waitExamineTen = (TextView) findViewById(R.id.tv_wait_examineone_ten);
        waitExamineEleven = (TextView) findViewById(R.id.tv_wait_examineone_eleven);
        waitExamineTwelve = (TextView) findViewById(R.id.tv_wait_examineone_twelve);

        // 合计
        totalOne = (TextView) findViewById(R.id.tv_total_one);
        totalTwo = (TextView) findViewById(R.id.tv_total_two);
        totalThree = (TextView) findViewById(R.id.tv_total_three);
        totalFour = (TextView) findViewById(R.id.tv_total_four);
        totalFive = (TextView) findViewById(R.id.tv_total_five);
        totalSix = (TextView) findViewById(R.id.tv_total_six);
        totalSeven = (TextView) findViewById(R.id.tv_total_seven);
        totalEight = (TextView) findViewById(R.id.tv_total_eight);
        totalNine = (TextView) findViewById(R.id.tv_total_nine);
        totalTen = (TextView) findViewById(R.id.tv_total_ten);
        totalEleven = (TextView) findViewById(R.id.tv_total_eleven);
        totalTwelve = (TextView) findViewById(R.id.tv_total_twelve);
    }

    /**
     * Handles the year query response. On result "0" it reads the "info" object; on any other
     * result it shows the server's "msg" text as a toast.
     */
    private class QueryResultCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
            super.onDataLoaded(request, response, source);
            JsonWrapper json = JsonWrapper.parse(response);
            if (json.getString("result").equals("0")) {
                json.getObject("info");
            } else {
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String error) {
            // Only delegates to SimpleCallback; no toast or other feedback is shown here.
            super.onError(error);
        }
    }
}
