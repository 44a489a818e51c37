/*
 * Fetches a server timestamp, signs a request with it and the stored session id, then loads
 * per-row age-band counts and shows them both in a list and in a pie chart of member ages.
 * onCreate shows a progress dialog and starts loadStatistics, whose two chained callbacks dismiss
 * that dialog on each path they handle. Every row fills the list adapter, while all rows but the
 * last are summed into ageCounts and totalCount, which showPieChart reads afterwards. setupChart
 * runs only after that summing, so pieChart stays null until usable data has arrived. The toggle's
 * text doubles as the view-mode state, switching between the list and the chart.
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
import cn.jalmenia.dgdj.adapter2.CountAgeItem;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.AgeStatItem;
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
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the chart's selection listener in setupChart, but both listener
 * callbacks are empty, so tapping a slice only highlights it.
 */
public class CountAgeActivity extends DemoBase implements OnChartValueSelectedListener {

    /**
     * Shown from onCreate until one of the request callbacks dismisses it.
     */
    private ProgressDialog progressDialog;
    private TextView placeText;
    private String sessionId;
    private ListView listView;
    private TextView toggleText;
    private LinearLayout listLayout;
    /**
     * Index i labels the i-th age bucket, in the same order as the nsumone to nsumfive fields, and
     * showPieChart uses these strings as slice labels.
     */
    private String[] ageLabels = new String[]{"35岁及以下","36岁至45岁","46岁至54岁","55岁至59岁","60岁以上"};
    private PieChart pieChart;
    private BaseListAdapter<AgeStatItem> adapter;
    /**
     * Five running sums, one per age bucket, built from every row except the last; null until a
     * successful response with at least one row arrives.
     */
    private List<Integer> ageCounts;
    /**
     * Sum of the five ageCounts values, used as the denominator when slices are scaled in
     * showPieChart.
     */
    int totalCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE makes the window content secure, so the system blocks screenshots and
        // display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_count_age);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        // The dialog is shown before any request starts so it covers both network calls.
        progressDialog.show();

        placeText = (TextView) findViewById(R.id.tv_place);
        placeText.setText("当前组织机构:"+PrefsUtil.getString(this, PrefKeys.preferenceFileName, PrefKeys.orgNameKey));

        // Read here, before loadStatistics runs, because both the signature and the statistics
        // request use this value.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");

        new TitleBar(this,"党员年龄统计");
        initViews();

        // Runs last so the adapter and the list view from initViews already exist when the
        // response callback fills them.
        loadStatistics();
    }

    @Override
    public void onLoginRequired(int code) {
        super.onLoginRequired(code);
    }

    private void showPieChart(int dataCount,float range) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        for (int i = 0; i < dataCount; i++) {
            // Each slice value is count times range divided by totalCount; with range 100, counts
            // 12, 18, 15, 9, 6 and total 60 give 20, 30, 25, 15 and 10. Because range is a float
            // the division is in floating point, so a totalCount of 0 yields NaN or infinity
            // instead of throwing. dataCount must not exceed the size of ageCounts.
            entries.add(new PieEntry((ageCounts.get(i)*range)/totalCount, ageLabels[i % ageLabels.length]));
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        // Gap between slices and how far a tapped slice moves outward when highlighted.
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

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

        // Slices take colors from this combined list in order, starting with the first template.
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);

        // Together with setUsePercentValues(true) in setupChart, the drawn values are shown as
        // percentages of the whole pie.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(chartTypeface);

        pieChart.setData(data);

        // Clears any existing highlight before invalidate redraws the chart with the new data.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    // 初始化视图
    private void initViews() {
        toggleText = (TextView) findViewById(R.id.tv_change);
        listLayout = (LinearLayout) findViewById(R.id.llayout_list);
        listView = (ListView) findViewById(R.id.lv_count_age);

        // Each AgeStatItem added in the response callback is shown through a CountAgeItem holder.
        adapter = new BaseListAdapter<AgeStatItem>();
        adapter.setHolderClass(this, CountAgeItem.class);
        listView.setAdapter(adapter);

        toggleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button shows the mode a click switches to: "列表" while the chart is visible,
                // "统计图" while the list is visible; any other text makes the click do nothing.
                if (toggleText.getText().toString().equals("列表")) {
                    listLayout.setVisibility(View.VISIBLE);
                    // pieChart is null until setupChart has run, so before data arrives only the
                    // list's visibility changes.
                    if (pieChart == null) {
                        listLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (pieChart != null) {
                            pieChart.setVisibility(View.GONE);
                        }
                    }
                    toggleText.setText("统计图");

                } else if (toggleText.getText().toString().equals("统计图")) {
                    // Hides the list, and shows the chart only if setupChart has already created
                    // it.
                    listLayout.setVisibility(View.GONE);
                    if (pieChart != null) {
                        if (pieChart != null) {
                            pieChart.setVisibility(View.VISIBLE);
                        }
                    }
                    toggleText.setText("列表");
                }
            }


        });
    }

    // 加载党员年龄统计
    private void loadStatistics() {
        // Two chained requests: the first fetches a server time that serves as the timestamp, and
        // only on result "0" does the signed statistics request start.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

            @Override
            public void onDataLoaded(CacheRequest<?> call, String body, DataSource dataSource) {
                super.onDataLoaded(call, body, dataSource);

                JsonWrapper c = JsonWrapper.parse(body);
                if (c.getString("result").equals("0")) {
                    String timestamp = c.getString("info");
                    // The nonce is built from the timestamp and the action name of the statistics
                    // request, so it changes with each timestamp.
                    String nonce = NonceUtil.generate(timestamp, "dirAppAgeStatistcs.action");
                    // request signature over session id, timestamp and nonce
                    String data = "sessionid=" + sessionId + "&timestamp=" + timestamp+ "&nonce=" + nonce
                            + "YOUR_SIGN_SECRET";
                    // The signed text ends with a constant suffix that is appended here but is not
                    // part of the request parameters below; the server gets only the resulting
                    // sign.
                    String sign = SignUtil.sign(data, "utf-8");

                    ApiClient.getInstance().loadAgeStatistics(CountAgeActivity.this,
                            sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, new SimpleCallback<Object>() {

                                @Override
                                public void onPrepare() {
                                    super.onPrepare();
                                }

                                @Override
                                public void onDataLoaded(CacheRequest<?> call, String body, DataSource dataSource) {
                                    super.onDataLoaded(call, body, dataSource);
                                    // Dismissed before parsing, so the dialog closes even when the
                                    // result code is not "0".
                                    progressDialog.dismiss();
                                    // Clears rows from any earlier load so the list shows only
                                    // this response.
                                    adapter.clear();
                                    JsonWrapper c = JsonWrapper.parse(body);
                                    if (c.getString("result").equals("0")) {
                                        JsonWrapper data = c.getObject("info");
                                        // An empty or missing info leaves ageCounts untouched, and
                                        // no chart is built.
                                        if (data != null && data.length2() > 0) {
                                            ageCounts = new ArrayList<>();
                                            for (int i = 0; i < data.length2(); i++) {
                                                JsonWrapper info = data.getItem(i);
                                                String job = info.getString("job");
                                                String nsumone = info.getString("nsumone");
                                                String nsumtwo = info.getString("nsumtwo");
                                                String nsumthree = info.getString("nsumthree");
                                                String nsumfour = info.getString("nsumfour");
                                                String nsumfive = info.getString("nsumfive");
                                                // the last row is not added to the chart counts
                                                if(i!=data.length2()-1) {
                                                    // The first counted row creates the five slots;
                                                    // later rows add to them. For example, rows
                                                    // (1,2,3,4,5) and (2,0,1,0,3) followed by a last row
                                                    // give [3,2,4,4,8].
                                                    if(ageCounts.size()==0) {
                                                        // Integer.parseInt throws NumberFormatException for
                                                        // null or non-numeric counts, and nothing here
                                                        // catches it.
                                                        ageCounts.add(Integer.parseInt(nsumone));
                                                        ageCounts.add(Integer.parseInt(nsumtwo));
                                                        ageCounts.add(Integer.parseInt(nsumthree));
                                                        ageCounts.add(Integer.parseInt(nsumfour));
                                                        ageCounts.add(Integer.parseInt(nsumfive));
                                                    }else{
                                                        ageCounts.set(0, ageCounts.get(0) + Integer.parseInt(nsumone));
                                                        ageCounts.set(1, ageCounts.get(1) + Integer.parseInt(nsumtwo));
                                                        ageCounts.set(2, ageCounts.get(2) + Integer.parseInt(nsumthree));
                                                        ageCounts.set(3, ageCounts.get(3) + Integer.parseInt(nsumfour));
                                                        ageCounts.set(4, ageCounts.get(4) + Integer.parseInt(nsumfive));
                                                    }
                                                }
                                                String total = info.getString("total");
                                                // The row index, as a string, is the item's first
                                                // argument; the last row is listed even though it is
                                                // left out of the chart sums.
                                                AgeStatItem item = new AgeStatItem(i + "", job, nsumone, nsumtwo, nsumthree, nsumfour, nsumfive, total);
                                                adapter.add(item);
                                            }
                                            for(int i=0;i<ageCounts.size();i++){
                                                // totalCount is summed here, not reset, so it keeps
                                                // any value it already had.
                                                totalCount+=ageCounts.get(i);
                                            }
                                            // Only rows before the last fill ageCounts, so the chart
                                            // is set up only when there were at least two rows. Labels are suffixed
                                            // in place, for example "35岁及以下" becomes "35岁及以下:12人",
                                            // and the chart and legend then show that form.
                                            if (!ageCounts.isEmpty()) {
                                                ageLabels[0]=ageLabels[0]+":"+ageCounts.get(0)+"人";
                                                ageLabels[1]=ageLabels[1]+":"+ageCounts.get(1)+"人";
                                                ageLabels[2]=ageLabels[2]+":"+ageCounts.get(2)+"人";
                                                ageLabels[3]=ageLabels[3]+":"+ageCounts.get(3)+"人";
                                                ageLabels[4]=ageLabels[4]+":"+ageCounts.get(4)+"人";
                                                setupChart();
                                            }

                                        }
                                    } else {
                                        // Shows the server's msg; the dialog was already dismissed
                                        // above.
                                        ToastUtil.show(context, c.getString("msg"));
                                    }
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    super.onError(errorMsg);
                                    // Only dismisses the dialog; unlike the outer request's error
                                    // path, no toast is shown.
                                    progressDialog.dismiss();
                                }
                            });

                } else {
                    // A non-"0" time result stops here without sending the statistics request.
                    progressDialog.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }

            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                progressDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    private void setupChart() {
        // The chart view is looked up only now, so it stays null in the toggle handler until this
        // method runs.
        pieChart = (PieChart) findViewById(R.id.chart1);
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setExtraOffsets(5f, 10f, 5f, 5f);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setCenterTextTypeface(chartTypeface);
        pieChart.setCenterText(new SpannableString("党员年龄统计"));

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The transparent circle's radius is slightly larger than the hole's, so a thin
        // translucent ring shows around the white hole.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0f);
        // enable rotation of the pieChart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        pieChart.setOnChartValueSelectedListener(this);

        // Builds all five buckets scaled to 100; this must run after ageCounts and totalCount are
        // filled.
        showPieChart( 5,100);

        // The data is already set, so the animation plays on the new slices.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        // The legend sits beside the pie and lists the suffixed labels next to their colors.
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
     * Left empty; deselecting a slice has no further effect.
     */
    @Override
    public void onNothingSelected() {
    }

    /**
     * Left empty; a tapped slice is highlighted by the chart but nothing else reacts.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }
}
