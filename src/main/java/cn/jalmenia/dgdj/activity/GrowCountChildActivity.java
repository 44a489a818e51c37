/*
 * Shows per-row counts for one category, chosen by the "type" extra (1, 2 or 3), for an
 * organisation held in AppState or taken from preferences. Each load makes two requests: first the
 * server time, then the statistics request, sent with a nonce and a signature built from the
 * session id and that time. The organisation selector clears AppState's org fields and opens
 * ChooseOrgActivity. onResume then shows the chosen name, and the search button reloads with
 * AppState.orgCode. The progress dialog shown before a load is dismissed on every success or
 * failure path.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

public class GrowCountChildActivity extends BaseActivity {

    private ProgressDialog loadingDialog;
    private LinearLayout placeSelector;
    private Button searchButton;
    private TextView placeText;
    private ListView listView;
    private BaseListAdapter<DevelopGrowItem> adapter;
    /**
     * countType holds the "type" extra and stays null when no extras arrive. sessionId is read
     * once in onCreate and reused for every search.
     */
    private String countType, sessionId;

    private void initViews() {
        placeSelector = (LinearLayout) findViewById(R.id.tv_choose_place);
        placeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the org type saved in preferences is "1", the screen shows a toast instead
                // of opening the chooser.
                if (PrefsUtil.getString(GrowCountChildActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgTypeKey).equals("1")) {
                    ToastUtil.show(GrowCountChildActivity.this, "无下级党组织");
                } else {
                    // Clearing these first lets onResume tell whether ChooseOrgActivity set a new
                    // organisation. If it sets none, the label falls back to the preference name
                    // and the next search sends an empty orgCode.
                    AppState.orgCode = "";
                    AppState.orgName = "";
                    openActivity(ChooseOrgActivity.class);
                }
            }
        });
        searchButton = (Button) findViewById(R.id.btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown here because loadCountData does not show it; its callbacks
                // dismiss it.
                loadingDialog.show();
                loadCountData();
            }
        });
        placeText = (TextView) findViewById(R.id.tv_place);
        listView = (ListView) findViewById(R.id.lv_grow_apply);
        adapter = new BaseListAdapter<>();
        adapter.setHolderClass(this, GrowApplyItem.class);
        listView.setAdapter(adapter);
    }

    /**
     * Fetches the server time, then builds a nonce from that time and the action name. It signs
     * "sessionid=<id>&timestamp=<time>&nonce=<nonce>" followed by a fixed suffix. The statistics
     * call receives the same values as a fragment that starts with the bare session id and
     * continues with &timestamp, &nonce and &sign, together with countType and AppState.orgCode. A
     * non-"0" time result or a failed call dismisses the dialog and shows a retry toast.
     */
    private void loadCountData() {
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String o, DataSource dataSource) {
                super.onDataLoaded(request, o, dataSource);
                JsonWrapper json = JsonWrapper.parse(o);
                if (json.getString("result").equals("0")) {
                    String time = json.getString("info");
                    String nonce = NonceUtil.generate(time, "dirAppPydxStatistcsAction.action");
                    String plainString = "sessionid=" + sessionId +
                            "&timestamp=" + time +
                            "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                    String sign = SignUtil.sign(plainString, "utf-8");
                    ApiClient.getInstance().loadPydxStatistics(GrowCountChildActivity.this, sessionId +
                            "&timestamp=" + time +
                            "&nonce=" + nonce +
                            "&sign=" + sign, countType, AppState.orgCode, new GrowCountCallback());
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String errMsg) {
                super.onError(errMsg);
                loadingDialog.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Only types "1", "2" and "3" create a TitleBar with a matching heading; any other value
     * leaves the title unset.
     */
    private void readCountType() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null && bundle.size() > 0) {
            countType = bundle.getString("type");
            switch (countType) {
                case "1":
                    new TitleBar(this, "申请人人数统计");
                    break;
                case "2":
                    new TitleBar(this, "积极分子人数统计");
                    break;
                case "3":
                    new TitleBar(this, "发展对象人数统计");
                    break;
            }
        }
    }

    @Override
    public void onNetworkChanged(int status) {
        super.onNetworkChanged(status);
    }

    /**
     * The dialog, sessionId, views and countType must all be ready before loadCountData uses them,
     * which is why they are set up in this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_grow_apply);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        initViews();
        readCountType();
        loadCountData();
    }

    /**
     * Clears the shared AppState selection fields so the next screen that reads them does not pick
     * up this screen's organisation choice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppState.orgName = "";
        AppState.orgCode = "";
        AppState.selectedOrgName = "";
        AppState.selectedOrgCode = "";
        AppState.orgType = -1;
        AppState.appName = "";
    }

    /**
     * Runs on first start and again on return from ChooseOrgActivity. An empty AppState.orgName
     * means no choice was made, so the organisation name saved in preferences is shown instead.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppState.orgName == null || AppState.orgName.equals("")) {
            AppState.orgName = new String();
            placeText.setText("当前组织机构:" + PrefsUtil.getString(this, PrefKeys.preferenceFileName, PrefKeys.orgNameKey));
        } else {
            placeText.setText("当前组织机构:" + AppState.orgName);
        }
    }

    /**
     * Dismisses the dialog and empties the adapter before parsing, so each search replaces the old
     * rows instead of adding to them. For result "0", each entry of info becomes one
     * DevelopGrowItem whose first argument is its index as text, for example "0" for the first
     * entry. nsumone is passed last, after nsumthirteen, and yjs sits between nsumsix and
     * nsumnine. "-1" shows msg and opens LoginActivity without finishing this screen; other
     * results only show msg.
     */
    private class GrowCountCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String o, DataSource dataSource) {
            super.onDataLoaded(request, o, dataSource);
            loadingDialog.dismiss();
            adapter.clear();
            JsonWrapper json = JsonWrapper.parse(o);
            String result = json.getString("result");
            if (result.equals("0")) {
                JsonWrapper info = json.getObject("info");
                if (info != null && info.length2() > 0) {
                    for (int i = 0; i < info.length2(); i++) {
                        JsonWrapper data = info.getItem(i);
                        String job = data.getString("job");
                        String nsumone = data.getString("nsumone");
                        String nsumtwo = data.getString("nsumtwo");
                        String nsumthree = data.getString("nsumthree");
                        String nsumfour = data.getString("nsumfour");
                        String nsumfive = data.getString("nsumfive");
                        String nsumsix = data.getString("nsumsix");
                        String yjs = data.getString("yjs");
                        String nsumnine = data.getString("nsumnine");
                        String nsumten = data.getString("nsumten");
                        String nsumeleven = data.getString("nsumeleven");
                        String nsumtwelve = data.getString("nsumtwelve");
                        String nsumthirteen = data.getString("nsumthirteen");
                        DevelopGrowItem growItem = new DevelopGrowItem(i + "", job, nsumtwo, nsumthree, nsumfour, nsumfive, nsumsix, yjs, nsumnine, nsumten, nsumeleven, nsumtwelve, nsumthirteen, nsumone);
                        adapter.add(growItem);
                    }
                }
            } else if (result.equals("-1")) {
                ToastUtil.show(context, json.getString("msg"));
                openActivity(LoginActivity.class);
            } else {
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String errMsg) {
            // Only the dialog is dismissed; a failed statistics call shows no toast here.
            super.onError(errMsg);
            loadingDialog.dismiss();
        }
    }
}
