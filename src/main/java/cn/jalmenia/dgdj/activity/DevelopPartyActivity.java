/*
 * Shows development statistics for party members under the current organization. It also lets the
 * user pick a place and a start and end month. onCreate blocks screenshots, reads the session id
 * from preferences, wires the views, creates the adapter and starts a load at once. Each load
 * takes two requests: the first fetches the server time, which feeds a nonce and a signature, and
 * the second fetches the statistics, which LoadStatisticsCallback turns into list rows. The shared
 * static fields in AppState are cleared before the organization chooser opens and again when this
 * screen is destroyed.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.GrowApplyItem;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.DevelopGrowItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;
import cn.jalmenia.dgdj.view.YearMonthDialog;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 发展党员统计
 */
public class DevelopPartyActivity extends BaseActivity {
    /* 查询按钮 */
    private Button queryButton;

    /* 选择地点布局 */
    private RelativeLayout choosePlaceLayout;

    /* 开始时间布局 */
    private RelativeLayout startTimeLayout;

    /* 结束时间布局 */
    private RelativeLayout endTimeLayout;

    /* 开始时间文本 */
    private TextView startTimeText;

    /* 结束时间文本 */
    private TextView endTimeText;

    /* 地点文本 */
    private TextView placeText;
    /* 加载等待框 */
    private ProgressDialog progressDialog10;

    /**
     * Read once in onCreate, with an empty default. Used both inside the signed text and as the
     * first part of the request parameters.
     */
    private String sessionId;

    private MyListView growCountList;
    /**
     * Cleared by every statistics response that arrives through onDataLoaded, whatever its result,
     * then refilled only on success.
     */
    private BaseListAdapter<DevelopGrowItem> statAdapter;

    /* 年月选择框 */
    YearMonthDialog startPicker = null;

    /**
     * Both pickers are created lazily on first use and reused after that. Each dismiss check reads
     * the other picker only once that picker exists.
     */
    YearMonthDialog endPicker = null;

    /**
     * 显示起止时间选择对话框
     *
     * @param type 1 为开始时间，2 为结束时间
     */
    private void showPickerDialog(int type) {
        // Any type other than 1 or 2 does nothing.
        if (type == 1) {
            if (startPicker == null) {
                startPicker = new YearMonthDialog(this,
                        R.style.transparentFrameWindowStyle);

                startPicker
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            // Compares the year first, then the month within the same year. With
                            // start month 5 and end month 3 in the same year, the toast shows and
                            // the start label keeps its old text. Equal months pass.
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // 起始时间要早于结束时间
                                if (endPicker != null) {
                                    int end_year = endPicker.getYear();
                                    int end_month = endPicker.getMonth();

                                    if (end_year < startPicker.getYear()) {
                                        ToastUtil.show(
                                                DevelopPartyActivity.this,
                                                "开始时间必须早于结束时间!");
                                        // Returning here leaves the start label with its previous
                                        // value.
                                        return;
                                    } else if (end_year == startPicker.getYear()
                                            && end_month < startPicker
                                            .getMonth()) {
                                        ToastUtil.show(
                                                DevelopPartyActivity.this,
                                                "开始时间必须早于结束时间!");
                                        return;
                                    } else {
                                        startTimeText.setText(startPicker
                                                .getDateString());
                                    }
                                } else {
                                    // Until the end picker has been created, any start month is
                                    // accepted.
                                    startTimeText.setText(startPicker
                                            .getDateString());
                                }
                            }
                        });
            }

            // The label is set after show() on every opening, not only on the first one.
            startPicker.show();
            startPicker.setLabel("选择开始时间");
        } else if (type == 2) {
            if (endPicker == null) {
                endPicker = new YearMonthDialog(this,
                        R.style.transparentFrameWindowStyle);
                endPicker.show();
                endPicker
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {

                            // Mirrors the start check: the end month is rejected only when it is
                            // earlier than the start. The same month is accepted.
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // 起始时间要早于结束时间
                                if (startPicker != null) {
                                    int start_year = startPicker.getYear();
                                    int start_month = startPicker.getMonth();

                                    if (start_year > endPicker.getYear()) {
                                        ToastUtil
                                                .show(DevelopPartyActivity.this, "结束时间必须晚于开始时间!");
                                        return;
                                    } else if (start_year == endPicker.getYear()
                                            && start_month > endPicker
                                            .getMonth()) {
                                        ToastUtil
                                                .show(DevelopPartyActivity.this, "结束时间必须晚于开始时间!");
                                        return;
                                    } else {
                                        endTimeText.setText(endPicker
                                                .getDateString());
                                    }
                                } else {
                                    // Until the start picker has been created, any end month is
                                    // accepted.
                                    endTimeText.setText(endPicker
                                            .getDateString());
                                }
                            }
                        });
            }

            endPicker.show();
            endPicker.setLabel("选择结束时间");
        }
    }

    private void initViews() {
        queryButton = (Button) findViewById(R.id.btn_query);

        choosePlaceLayout = (RelativeLayout) findViewById(R.id.rl_choose_place);
        // 点击选择地点，进入组织机构选择页面
        choosePlaceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the stored organization type equals "1", only the toast is shown and the
                // chooser never opens.
                if (PrefsUtil.getString(
                        DevelopPartyActivity.this,
                        PrefKeys.preferenceFileName, PrefKeys.orgTypeKey)
                        .equals("1")) {
                    ToastUtil.show(DevelopPartyActivity.this,
                            "无下级党组织");
                } else {
                    // Clears these shared static fields so that no earlier selection remains in
                    // them when the chooser opens.
                    AppState.selectedOrgName = "";
                    AppState.selectedOrgId = "";
                    AppState.orgCode = ""; // 组织机构树从本级开始
                    openActivity(ChooseOrgActivity.class);
                }
            }
        });

        startTimeLayout = (RelativeLayout) findViewById(R.id.rl_start_time);
        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_end_time);

        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);

        placeText = (TextView) findViewById(R.id.tv_place);
        // Focus is turned off right below, which keeps the list from taking focus away from the
        // controls around it.
        growCountList = (MyListView) findViewById(R.id.lv_develop_grow_count);
        //设置listview不获取焦点
        growCountList.setFocusable(false);
        startTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPickerDialog(1);
            }
        });

        endTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPickerDialog(2);
            }
        });

        // Every tap repeats the full two-request load.
        queryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 查询发展党员统计信息
                loadStatistics();
            }
        });
    }

    /**
     * The server time is fetched first because its value becomes the timestamp in both the signed
     * text and the parameters. Only a result of "0" goes on to the statistics request. On that
     * path LoadStatisticsCallback dismisses the progress dialog; on every other path this callback
     * dismisses it.
     */
    private void loadStatistics() {
        progressDialog10.show();
        ApiClient.getInstance().loadCurrentTime(this,
                new SimpleCallback<Object>() {

                    @Override
                    public void onDataLoaded(CacheRequest<?> request,
                                  String response, DataSource cache) {
                        super.onDataLoaded(request, response, cache);

                        JsonWrapper json = JsonWrapper
                                .parse(response);
                        // The result and info fields come from the top level of the time response.
                        String result = json.getString("result");

                        if (result.equals("0")) {
                            String time = json.getString("info");
                            // The nonce is built from the server time together with the statistics
                            // action name.
                            String nonce = NonceUtil.generate(time,
                                "dirAppDevMemStatistcsAction.action");
                            // Session id, timestamp and nonce are joined in this fixed order,
                            // followed by a constant suffix, and SignUtil signs the result in
                            // UTF-8. The same time and nonce values go into the parameters below,
                            // so the sent fields match the signed ones.
                            String oriKey = "sessionid="
                                    + sessionId + "&timestamp="
                                    + time + "&nonce=" + nonce
                                    + "/YOUR_SIGN_SALT";
                            String key = SignUtil.sign(oriKey,
                                    "utf-8");

                            // The parameters start with the raw session id, followed by timestamp,
                            // nonce and sign.
                            String params = sessionId
                                    + "&timestamp=" + time
                                    + "&nonce=" + nonce
                                    + "&sign=" + key;

                            ApiClient
                                    .getInstance()
                                    .loadDevMemStatistics(
                                            DevelopPartyActivity.this,
                                            params,
                                            new LoadStatisticsCallback());
                        } else {
                            // The second request never starts on this path, so the dialog has to
                            // be closed here.
                            progressDialog10.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        progressDialog10.dismiss();
                        ToastUtil.show(context, "请求失败，请重试");
                    }
                });
    }

    /**
     * Must run after initViews because it uses growCountList. It must also run before
     * loadStatistics, whose callback writes into statAdapter.
     */
    private void initAdapter() {
        statAdapter = new BaseListAdapter<DevelopGrowItem>();
        statAdapter.setHolderClass(this, GrowApplyItem.class);
        growCountList.setAdapter(statAdapter);
    }

    /**
     * Only delegates to BaseActivity; this screen does nothing extra when the network state
     * changes.
     */
    @Override
    public void onNetworkChanged(int state) {
        super.onNetworkChanged(state);
    }

    /**
     * Handles the statistics response: it closes the progress dialog and rebuilds the list rows.
     */
    private class LoadStatisticsCallback extends
            SimpleCallback<Object> {

        @Override
        public void onPrepare() {
            super.onPrepare();
        }

        @Override
        public void onDataLoaded(CacheRequest<?> request,
                      String response, DataSource cache) {
            super.onDataLoaded(request, response, cache);
            // Dismissed before parsing, so the dialog closes whatever the result is.
            progressDialog10.dismiss();
            // clear adapter data.
            statAdapter.clear();

            JsonWrapper json = JsonWrapper
                    .parse(response);
            // On any result other than "0", the msg field is shown instead and the list stays
            // empty.
            String result = json.getString("result");
            // 如果查询结果成功执行
            if (result.equals("0")) {

                // 把发展党员各阶段的统计信息加载到listView中
                JsonWrapper jrows = json.getObject("info");

                // A null or empty info leaves the list empty without a toast. Rows are read by
                // index through length2 and getItem.
                if (jrows != null && jrows.length2() > 0) {
                    for (int i = 0; i < jrows.length2(); i++) {
                        JsonWrapper jrow = jrows.getItem(i);

                        String job = jrow.getString("job");

                        String nsumone = jrow.getString("nsumone");
                        String nsumtwo = jrow.getString("nsumtwo");
                        String nsumthree = jrow.getString("nsumthree");
                        String nsumfour = jrow.getString("nsumfour");
                        String nsumfive = jrow.getString("nsumfive");
                        String nsumsix = jrow.getString("nsumsix");
                        String yjs = jrow.getString("yjs");
                        String nsumnine = jrow.getString("nsumnine");
                        String nsumten = jrow.getString("nsumten");
                        String nsumeleven = jrow.getString("nsumeleven");
                        String nsumtwelve = jrow.getString("nsumtwelve");
                        String nsumthirteen = jrow.getString("nsumthirteen");


                        // The id is the row index as a string, so the third row gets "2". The
                        // arguments follow the constructor's order, not the key names: nsumone
                        // goes last, and yjs sits between nsumsix and nsumnine.
                        DevelopGrowItem growItem = new DevelopGrowItem(
                                "" + i, job, nsumtwo, nsumthree, nsumfour, nsumfive, nsumsix, yjs,
                                nsumnine, nsumten, nsumeleven, nsumtwelve, nsumthirteen, nsumone);

                        statAdapter.add(growItem);
                    }
                }

            } else {
                ToastUtil.show(context,
                        json.getString("msg"));
            }
        }

        /**
         * A network error only closes the dialog; there is no toast and the current rows stay
         * untouched.
         */
        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog10.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog is created before loadStatistics runs further down, because that method shows
        // it straight away.
        super.onCreate(savedInstanceState);
        // 加载等待框初始化
        progressDialog10 = new ProgressDialog(this);
        progressDialog10.setMessage("加载中...");
        // 禁止截屏
        final Window win10 = getWindow();
        win10.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_develop_grow_count);

        new TitleBar(this, "发展党员统计");

        // Must be read before loadStatistics, which builds the signature from this value.
        sessionId = PrefsUtil.getString(context,
                PrefKeys.preferenceFileName, "sessionid", "");

        // 初始化UI控件
        initViews();

        // 初始化Adapter
        initAdapter();

        // 查询发展党员统计信息
        loadStatistics();

        // The stored organization name is read without a default and prefixed with a label.
        placeText.setText("当前组织机构:"
                + PrefsUtil.getString(this, PrefKeys.preferenceFileName,
                PrefKeys.orgNameKey));
    }

    // 重置状态，状态在其它页面时已改变。
    @Override
    protected void onDestroy() {
        // Resets the shared selection fields, so that values set while this screen was open do not
        // reach the next screen that reads them. The selected level goes to -1, while the other
        // fields become empty strings.
        super.onDestroy();
        // 重置状态
        AppState.selectedOrgCode = "";
        AppState.selectedOrgName = "";
        AppState.orgCode = "";
        AppState.orgName = "";
        AppState.selectedOrgLevel = -1;
        AppState.selectedOrgParentId = "";
    }

    /**
     * Only delegates to the base class; the list is not reloaded on resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
