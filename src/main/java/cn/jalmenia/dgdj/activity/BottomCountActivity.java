/*
 * Shows the number of party organisations under one organisation, both as four text counts and as
 * a chart. onResume labels the current organisation, either the one chosen in ChooseOrgActivity or
 * the stored one, and calls loadStatistics. loadStatistics picks the org code with the same
 * priority and fetches the server time. It then signs the session id with that time and requests
 * the statistics, which StatisticsCallback writes into the text views and chart. The chosen
 * organisation is passed through AppState fields, which the place click clears before choosing and
 * onDestroy clears on exit. A toggle switches between list and chart.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.NumberEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class BottomCountActivity extends BaseActivity {

    /**
     * The chart and listLayout are alternative views of the same counts; changeView switches which
     * one is visible.
     */
    private MyView chartView;
    private LinearLayout listLayout;
    private TextView changeView;
    private LinearLayout placeLayout;// 选择组织机构
    private TextView placeText, committeeCountText, generalCountText, branchCountText, totalText;
    private TextView nameText;// 组织机构名称
    private Button searchButton;

    /**
     * Filled in initViews from preferences, with "" as the fallback.
     */
    private String sessionId = "";
    private ProgressDialog progressDialog3;// 进度条

    @Override
    public void onNetworkChanged(int isNetworkConnected) {
        super.onNetworkChanged(isNetworkConnected);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_bottom_count);

        initViews();
        new TitleBar(this, "基层组织数量统计");
    }

    private void initViews() {
        progressDialog3 = new ProgressDialog(this);
        progressDialog3.setMessage("加载中...");
        chartView = (MyView) findViewById(R.id.mview);
        listLayout = (LinearLayout) findViewById(R.id.llayout_list);
        nameText = (TextView) findViewById(R.id.tv_name);// 组织机构名称
        placeLayout = (LinearLayout) findViewById(R.id.tv_choose_place);
        // If the stored org type is "1", only a toast appears. Otherwise the shared selection is
        // cleared before ChooseOrgActivity opens, and the new choice is read back in onResume.
        placeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 打开选择组织机构
                String orgType = PrefsUtil.getString(BottomCountActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgTypeKey);
                if (orgType.equals("1")) {
                    ToastUtil.show(BottomCountActivity.this, "无下级党组织");
                } else {
                    AppState.selectedOrgCode = "";
                    AppState.orgCode = ""; // 组织机构树从本级开始
                    AppState.selectedOrgName = "";
                    openActivity(ChooseOrgActivity.class);
                }
            }
        });

        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadStatistics();
            }
        });

        searchButton = (Button) findViewById(R.id.btn_search);
        placeText = (TextView) findViewById(R.id.tv_place);
        committeeCountText = (TextView) findViewById(R.id.tv_count1);
        generalCountText = (TextView) findViewById(R.id.tv_count2);
        branchCountText = (TextView) findViewById(R.id.tv_count3);
        totalText = (TextView) findViewById(R.id.tv_total);
        changeView = (TextView) findViewById(R.id.tv_change);
        // The label names the view the click will show. A click on "列表" shows the list, hides the
        // chart and relabels to "统计图", and the reverse follows the other branch.
        changeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {// 改变显示风格
                if (changeView.getText().toString().equals("列表")) {
                    listLayout.setVisibility(View.VISIBLE);
                    chartView.setVisibility(View.GONE);
                    changeView.setText("统计图");
                } else if (changeView.getText().toString().equals("统计图")) {
                    listLayout.setVisibility(View.GONE);
                    chartView.setVisibility(View.VISIBLE);
                    changeView.setText("列表");
                }
            }
        });
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");// 获取用于验证的sessionid
    }

    /**
     * The dialog is shown before the async time request; every path in both callbacks closes it.
     */
    private void loadStatistics() {
        progressDialog3.show();// 加载对话框

        // 加载图表
        String orgCodeString = "";
        // A non-empty selection from the chooser wins; otherwise the stored org code is used.
        if (AppState.selectedOrgCode != null && !AppState.selectedOrgCode.equals("")) {// 优先级，在这块获取组织结构的值

            orgCodeString = AppState.selectedOrgCode;
        } else {
            // Replaces a null selection with an empty string, so later checks here take the
            // stored-code path.
            AppState.selectedOrgCode = new String();
            orgCodeString = PrefsUtil.getString(BottomCountActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgCodeKey);
        }
        // Copied into a final local so the anonymous callback below can read it.
        final String orgCode = orgCodeString;

        // A non-"0" time result only closes the dialog, with no toast, unlike onError.
        ApiClient.getInstance().loadCurrentTime(BottomCountActivity.this, new SimpleCallback<Object>() {

            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, DataSource resultSource) {
                super.onDataLoaded(request, result, resultSource);
                JsonWrapper json = JsonWrapper.parse(result);
                String infoString = "";
                if (json.getString("result").equals("0")) {
                    infoString = json.getString("info");
                } else {
                    progressDialog3.dismiss();
                    return;
                }
                String nonce = NonceUtil.generate(infoString, "dirAppOrganStatic.action");// 生成nonce
                String apiKey = "SIGN_KEY_PLACEHOLDER";
                // Same pattern as other screens: "sessionid=S&timestamp=T&nonce=N", then "/" and
                // the key, signed as UTF-8.
                String sign = "sessionid=" + sessionId + "&timestamp=" + infoString + "&nonce=" + nonce + "/" + apiKey;
                String sign_value = SignUtil.sign(sign, "utf-8");// 生成sign
                ApiClient.getInstance().loadOrganStatic(BottomCountActivity.this, orgCode,
                        sessionId + "&timestamp=" + infoString + "&nonce=" + nonce + "&sign=" + sign_value, new StatisticsCallback());

            }

            @Override
            public void onError(String message) {
                super.onError(message);
                progressDialog3.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }

        });
    }

    /**
     * Clearing the shared org fields makes the next opening of this screen start from the stored
     * organisation again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.selectedOrgCode = "";
        AppState.selectedOrgName = "";
        AppState.orgCode = "";
        AppState.orgName = "";
    }

    /**
     * Runs on first display and on return from ChooseOrgActivity, so each return relabels the
     * organisation and reloads the counts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppState.selectedOrgName != null && !AppState.selectedOrgName.equals("")) {
            placeText.setText("当前组织机构:" + AppState.selectedOrgName);
        } else {
            AppState.selectedOrgName = new String();
            placeText.setText("当前组织机构:" + PrefsUtil.getString(BottomCountActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgNameKey));
        }
        loadStatistics();
    }

    /**
     * On result "0" with a non-empty info array, fills the views from its first element. Result
     * "-1" shows the message and opens LoginActivity, and other results only show the message.
     */
    private class StatisticsCallback extends SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, DataSource resultSource) {
            super.onDataLoaded(request, result, resultSource);
            progressDialog3.dismiss();

            JsonWrapper json = JsonWrapper.parse(result);
            String resultStr = json.getString("result");
            if (resultStr.equals("0")) {
                JsonWrapper infoWrapper = json.getObject("info");
                // An empty or missing info array leaves the previous counts and chart unchanged.
                if (infoWrapper != null && infoWrapper.length2() > 0) {
                    JsonWrapper info = infoWrapper.getItem(0);
                    String title = info.getString("title");
                    String dw = info.getString("dw");
                    String dzb = info.getString("dzb");
                    String dzz = info.getString("dzz");
                    String total = info.getString("total");
                    info.getString("dz");
                    info.getString("dgw");

                    // dw feeds the first count, dzz the second and dzb the third, matching the
                    // chart order below.
                    committeeCountText.setText(dw);
                    generalCountText.setText(dzz);
                    branchCountText.setText(dzb);
                    totalText.setText(total);
                    nameText.setText(title);

                    List<NumberEntity> numberList = new ArrayList<NumberEntity>();
                    // Integer.parseInt throws NumberFormatException if any of these fields is
                    // empty or not a whole number.
                    NumberEntity entity1 = new NumberEntity(Integer.parseInt(dw), "党委");
                    NumberEntity entity2 = new NumberEntity(Integer.parseInt(dzz), "总支");
                    NumberEntity entity3 = new NumberEntity(Integer.parseInt(dzb), "支部");
                    NumberEntity entity4 = new NumberEntity(Integer.parseInt(total), "总数");
                    numberList.add(entity1);
                    numberList.add(entity2);
                    numberList.add(entity3);
                    numberList.add(entity4);

                    chartView.setmUnit("个数/组织");
                    chartView.setData(numberList, 50, 10);
                }
            } else if (resultStr.equals("-1")) {
                ToastUtil.show(context, json.getString("msg"));
                openActivity(LoginActivity.class);
            } else if (resultStr.equals("-1")) {
                openActivity(LoginActivity.class);
                ToastUtil.show(BottomCountActivity.this, json.getString("msg"));
            } else {// 其他情况
                ToastUtil.show(BottomCountActivity.this, json.getString("msg"));
            }

        }

        /**
         * Network errors only close the dialog; the views keep their earlier values.
         */
        @Override
        public void onError(String message) {
            super.onError(message);
            progressDialog3.dismiss();
        }

    }

}
