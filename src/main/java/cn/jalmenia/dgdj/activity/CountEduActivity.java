/*
 * Shows party-member education statistics for the organization stored in preferences, as a pie
 * chart and as a list the user can swap between. onCreate shows a progress dialog and starts
 * loadStatistics, which first fetches the server time and then uses it to sign a second request
 * for the statistics. The second response fills the list adapter row by row and sums six education
 * counts into api and total. Only then does initChart look up the chart, and setPieData turns
 * those sums into slices. The chart field stays null until that point, which the toggle handler
 * checks.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.CountEduItem;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.CountEduData;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnChartValueSelectedListener so initChart can register the activity for slice taps;
 * both callbacks do nothing.
 */
public class CountEduActivity extends DemoBase implements OnChartValueSelectedListener {
    private BaseListAdapter<CountEduData> adapter;
    private PieChart pieChart;
    private ProgressDialog progressDialog;
    private TextView placeText;
    private String sessionId;
    private TextView toggleButton;
    private ListView listView;
    private LinearLayout listLayout;
    /**
     * Six running sums, one per education level in mParties order. The list is created anew in
     * each successful statistics response, and setPieData reads it by index.
     */
    private List<Integer> api;
    /**
     * Slice labels, indexed like api. After data loads, each entry has ':' plus its count and a
     * person suffix appended in place; with a first sum of 12 the first label becomes its level
     * name, then ':12', then the suffix.
     */
    protected String[] mParties = new String[]{
            "研究生", "大学本科", "大学专科", "中专","高中中专", "初中及以下",
    };
    /**
     * Sum of the six values in api, added to after each load; setPieData divides every slice by
     * it.
     */
    int total = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_count_edu);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        // Shown before any request starts; each outcome path in loadStatistics dismisses it.
        progressDialog.show();
        // The session id is read from preferences under key sessionid; it goes into both the
        // signed string and the request query.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        new TitleBar(this, "党员学历统计");
        initViews();
        // initViews must run first, because the response handler writes into adapter.
        loadStatistics();
    }

    /**
     * Builds one slice per index below count, each with value api[i]*range/total. With range 100
     * and api [2,3,5,0,0,0], total is 10 and the slices get 20, 30, 50, 0, 0, 0. count must not
     * exceed api.size(), or api.get throws IndexOutOfBoundsException.
     */
    private void setPieData(int count, float range) {


        ArrayList<PieEntry> entries = new ArrayList<>();

        // i % mParties.length would reuse labels if count were above six; with count 6 each index
        // gets its own label.
        for (int i = 0; i < count; i++) {
            entries.add(new PieEntry(1.0f * api.get(i)*range / total,
                    mParties[i % mParties.length]));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // The chart assigns colors to slices in list order, so six slices take the first six
        // colors of these concatenated palettes.
        ArrayList<Integer> colors = new ArrayList<>();
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);
        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);
        colors.add(ColorTemplate.getHoloBlue());
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);

        // PercentFormatter prints each value with a percent sign. Together with
        // setUsePercentValues in initChart, this makes each slice show its share of the slice sum.
        data.setValueFormatter(new com.github.mikephil.charting.formatter.PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(textTypeface);
        pieChart.setData(data);
        // Clears any earlier highlight, so a redraw with new data starts with no slice selected.
        pieChart.highlightValues(null);

        // invalidate forces a redraw with the new data.
        pieChart.invalidate();
    }


    private void initViews() {
        toggleButton = (TextView) findViewById(R.id.tv_change);
        listLayout = (LinearLayout) findViewById(R.id.llayout_list);
        placeText = (TextView) findViewById(R.id.tv_place);
        placeText.setText("当前组织机构:" + PrefsUtil.getString(this, PrefKeys.preferenceFileName, PrefKeys.orgNameKey));
        listView = (ListView) findViewById(R.id.lv_count_age);
        // Rows are drawn through the CountEduItem holder; the adapter is filled only in the
        // statistics response.
        adapter = new BaseListAdapter<>();
        adapter.setHolderClass(this, CountEduItem.class);
        listView.setAdapter(adapter);
        // The button's label names the view it switches to. The first label switches to the list
        // and relabels the button with the second; the second label switches back. The chart is
        // null until the first successful load reaches initChart, hence the null checks.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleButton.getText().toString().equals("列表")) {
                    listLayout.setVisibility(View.VISIBLE);
                    if (pieChart ==null){
                        listLayout.setVisibility(View.VISIBLE);
                    } else if (pieChart != null){
                        pieChart.setVisibility(View.GONE);
                    }
                    toggleButton.setText("统计图");
                } else if (toggleButton.getText().toString().equals("统计图")) {
                    listLayout.setVisibility(View.GONE);
                    if (pieChart !=null){
                        if (pieChart != null){
                            pieChart.setVisibility(View.VISIBLE);
                        }
                    }
                    toggleButton.setText("列表");
                }
            }
        });
    }

    private void loadStatistics() {
        // Step one fetches the server time. Its info field becomes the timestamp used for the
        // nonce and the signature.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);
                JsonWrapper jData = JsonWrapper.parse(data);
                // A result of 0 means success; any other value ends the flow with a generic toast.
                if (jData.getString("result").equals("0")) {
                    String timestamp = jData.getString("info");
                    // The nonce is derived from the timestamp and this endpoint's action name, so
                    // it differs per endpoint.
                    String nonce = NonceUtil.generate(timestamp, "dirAppDegreeStatistcs.action");
                    // sign the request with the server timestamp and nonce
                    String string = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&" + "nonce=" + nonce + "/YOUR_SIGN_SALT";
                    // SignUtil.sign turns the joined sessionid, timestamp and nonce plus a fixed
                    // suffix into sig. The suffix is left out of contentUrl, so only the signature
                    // carries it.
                    String sig = SignUtil.sign(string, "utf-8");
                    // contentUrl starts with the bare session id and appends timestamp, nonce and
                    // sign as query pairs.
                    String contentUrl = sessionId + "&timestamp=" + timestamp + "&" + "nonce=" + nonce + "&sign=" + sig;
                    ApiClient.getInstance().loadDegreeStatistics(CountEduActivity.this, contentUrl, new SimpleCallback<Object>() {

                        @Override
                        public void onPrepare() {
                            super.onPrepare();
                        }

                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                            super.onDataLoaded(request, data, dataSource);
                            progressDialog.dismiss();
                            // Old rows are cleared before parsing, so an error result or empty
                            // info leaves the list empty.
                            adapter.clear();
                            JsonWrapper jData = JsonWrapper.parse(data);
                            if (jData.getString("result").equals("0")) {
                                JsonWrapper jObj = jData.getObject("info");
                                // A missing or empty info leaves api, total and the chart
                                // untouched, and the chart is then never created.
                                if (jObj != null && jObj.length2() > 0) {
                                    api = new ArrayList<>();
                                    for (int i = 0; i < jObj.length2(); i++) {
                                        JsonWrapper data2 = jObj.getItem(i);
                                        String job = data2.getString("job");
                                        String yjs = data2.getString("yjs");
                                        String nsumthree = data2.getString("nsumthree");
                                        String nsumfour = data2.getString("nsumfour");
                                        String nsumfive = data2.getString("nsumfive");
                                        String nsumsix = data2.getString("nsumsix");
                                        String nsumseven = data2.getString("nsumseven");
                                        String total = data2.getString("total");
                                        //画饼状图的
                                        if (i != jObj.length2() - 1 || jObj.length2() == 1) {
                                            // The first summed row seeds the six sums, and later
                                            // rows add to them index by index. Integer.parseInt
                                            // throws NumberFormatException on a non-numeric field.
                                            if (api.size() == 0) {
                                                api.add(Integer.parseInt(yjs));
                                                api.add(Integer.parseInt(nsumthree));
                                                api.add(Integer.parseInt(nsumfour));
                                                api.add(Integer.parseInt(nsumfive));
                                                api.add(Integer.parseInt(nsumsix));
                                                api.add(Integer.parseInt(nsumseven));
                                            } else {
                                                api.set(0, api.get(0) + Integer.parseInt(yjs));
                                                api.set(1, api.get(1) + Integer.parseInt(nsumthree));
                                                api.set(2, api.get(2) + Integer.parseInt(nsumfour));
                                                api.set(3, api.get(3) + Integer.parseInt(nsumfive));
                                                api.set(4, api.get(4) + Integer.parseInt(nsumsix));
                                                api.set(5, api.get(5) + Integer.parseInt(nsumseven));
                                            }
                                        }
                                        //显示列表的
                                        CountEduData item = new CountEduData(i + "", job, yjs, nsumthree, nsumfour, nsumfive, nsumsix, nsumseven, total);
                                        adapter.add(item);
                                    }
                                    // Here total is the activity field, since the loop's local is
                                    // out of scope.
                                    for (int i = 0; i < api.size(); i++) {
                                        total += api.get(i);
                                    }
                                    mParties[0] = mParties[0] + ":" + api.get(0) + "人";
                                    mParties[1] = mParties[1] + ":" + api.get(1) + "人";
                                    mParties[2] = mParties[2] + ":" + api.get(2) + "人";
                                    mParties[3] = mParties[3] + ":" + api.get(3) + "人";
                                    mParties[4] = mParties[4] + ":" + api.get(4) + "人";
                                    mParties[5] = mParties[5] + ":" + api.get(5) + "人";
                                    // Chart setup runs only here, once api, total and the labels
                                    // are ready.
                                    initChart();
                                }
                            } else {
                                ToastUtil.show(context, jData.getString("msg"));
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            // A statistics error only closes the dialog; no toast is shown.
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    progressDialog.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                progressDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    private void initChart() {
        // The chart is looked up here, not in initViews, so the field stays null until data
        // arrives.
        pieChart = (PieChart) findViewById(R.id.chart1);
        // Percent mode makes the chart show each value as its share of the sum of all slices.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setExtraOffsets(5f, 10f, 5f, 5f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterTextTypeface(textTypeface);
        pieChart.setCenterText(new SpannableString("党员学历统计"));

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The hole at 58 and the translucent ring out to 61, both percent of the radius, leave a
        // thin ring around the center text.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        // The activity receives tap callbacks, but both handlers are empty.
        pieChart.setOnChartValueSelectedListener(this);

        // Six slices for the six levels. Range 100 scales each api value into a percentage of
        // total.
        setPieData(6, 100);

        // Slices animate in along Y over 1400 ms with ease-in-out easing.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        // The legend sits to the right of the chart and lists the count-bearing labels from
        // mParties.
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        pieChart.setEntryLabelColor(Color.BLACK);
        pieChart.setEntryLabelTypeface(labelTypeface);
        pieChart.setEntryLabelTextSize(12f);
    }


    /**
     * Tapped slices are highlighted by the chart, but no further action follows.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onNetworkChanged(int activeNetworkType) {
        // Only delegates to the base class.
        super.onNetworkChanged(activeNetworkType);
    }
}
