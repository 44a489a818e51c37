/*
 * Shows party-member counts by ethnic group for the stored organization, as a MyView chart and a
 * grid the user can swap between. onCreate shows a progress dialog and calls initViews, which
 * binds the views and then starts loadStatistics. loadStatistics fetches the server time, builds a
 * nonce and signature from it, and then requests the per-group counts. Each response row becomes
 * both a grid item and a NumberEntity for the chart.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.CountNationItem;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.CountNationEntity;
import cn.jalmenia.dgdj.model.NumberEntity;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class CountNationActivity extends BaseActivity {
    /**
     * Assigned in initViews before loading starts; it gets data only from a successful response.
     */
    private MyView chartView;
    private LinearLayout listLayout;
    private BaseListAdapter<CountNationEntity> adapter;
    /**
     * Shown in onCreate; each outcome path of loadStatistics dismisses it.
     */
    private ProgressDialog progressDialog7;
    private GridView gridView;
    private TextView placeText, toggleButton;
    private String sessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_count_nation);
        progressDialog7 = new ProgressDialog(this);
        progressDialog7.setMessage("加载中...");
        progressDialog7.show();
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        new TitleBar(this, "党员民族统计");
        initViews();
    }

    private void initViews() {
        toggleButton = (TextView) findViewById(R.id.tv_change);
        // The label names the view to switch to, as on the education screen. The listener runs
        // only on a tap, and by then chartView and listLayout below are assigned.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleButton.getText().toString().equals("列表")) {
                    listLayout.setVisibility(View.VISIBLE);
                    if (chartView ==null){
                        listLayout.setVisibility(View.VISIBLE);
                    } else if (chartView != null){
                        chartView.setVisibility(View.GONE);
                    }
                    toggleButton.setText("统计图");
                } else if (toggleButton.getText().toString().equals("统计图")) {
                    listLayout.setVisibility(View.GONE);
                    if (chartView !=null){
                        if (chartView != null){
                            chartView.setVisibility(View.VISIBLE);
                        }
                    }
                    toggleButton.setText("列表");
                }
            }
        });
        chartView = (MyView) findViewById(R.id.mview);
        listLayout = (LinearLayout) findViewById(R.id.llayout_list);
        placeText = (TextView) findViewById(R.id.tv_place);
        placeText.setText("当前组织机构:" + PrefsUtil.getString(this, PrefKeys.preferenceFileName, PrefKeys.orgNameKey));
        gridView = (GridView) findViewById(R.id.gv_count_age);
        adapter = new BaseListAdapter<>();
        // Grid cells are drawn through the CountNationItem holder.
        adapter.setHolderClass(this, CountNationItem.class);
        gridView.setAdapter(adapter);
        // Started last, once adapter exists, because the response handler writes into it.
        loadStatistics();
    }

    private void loadStatistics() {
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);
                JsonWrapper jData = JsonWrapper.parse(data);
                // Unlike the statistics request, a failed time request here shows the server's msg
                // field rather than a generic message.
                if (jData.getString("result").equals("0")) {
                    String timestamp = jData.getString("info");
                    // The nonce is tied to this endpoint's action name as well as the timestamp.
                    String nonce = NonceUtil.generate(timestamp, "dirAppNationalStatistcs.action");
                    // sign the request with the server timestamp and nonce
                    String string = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&" + "nonce=" + nonce + "/YOUR_SIGN_SALT";
                    String sig = SignUtil.sign(string, "utf-8");
                    // Same layout as the signed string, minus the fixed suffix, plus the sign
                    // pair.
                    String contentUrl = sessionId + "&timestamp=" + timestamp + "&" + "nonce=" + nonce + "&sign=" + sig;
                    ApiClient.getInstance().loadNationalStatistics(CountNationActivity.this, contentUrl, new SimpleCallback<Object>() {

                        @Override
                        public void onPrepare() {
                            super.onPrepare();
                        }

                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                            super.onDataLoaded(request, data, dataSource);
                            progressDialog7.dismiss();
                            // Old grid items are cleared before parsing, so an error or empty info
                            // leaves the grid empty.
                            adapter.clear();
                            JsonWrapper jData = JsonWrapper.parse(data);
                            if (jData.getString("result").equals("0")) {
                                JsonWrapper jObj = jData.getObject("info");
                                if (jObj != null && jObj.length2() > 0) {
                                    // Rebuilt for each response and handed whole to the chart.
                                    List<NumberEntity> entityList = new ArrayList<>();
                                    for (int i = 0; i < jObj.length2(); i++) {
                                        JsonWrapper data2 = jObj.getItem(i);
                                        String national = data2.getString("national");
                                        String num = data2.getString("num");
                                        CountNationEntity item = new CountNationEntity(i + "", national, num);
                                        adapter.add(item);
                                        // Integer.parseInt throws NumberFormatException if num is
                                        // not a plain integer, which aborts the remaining rows and
                                        // the chart update.
                                        NumberEntity data3 = new NumberEntity(Integer.parseInt(num), national);
                                        entityList.add(data3);
                                    }
                                    chartView.setmUnit("个数/民族");
                                    // The unit text is set before the data. The grid and chart
                                    // hold the same rows in the same order.
                                    chartView.setData(entityList, 50, 10);
                                }
                            } else {
                                ToastUtil.show(context, jData.getString("msg"));
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            // A statistics error only closes the dialog; no toast is shown.
                            progressDialog7.dismiss();
                        }
                    });
                } else {
                    progressDialog7.dismiss();
                    ToastUtil.show(context, jData.getString("msg"));
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                progressDialog7.dismiss();
                // Time-request errors close the dialog and show a generic retry message.
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int activeNetworkType) {
        super.onNetworkChanged(activeNetworkType);
    }
}
