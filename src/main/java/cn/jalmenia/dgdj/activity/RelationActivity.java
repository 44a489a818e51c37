/*
 * Lists the member's organization-transfer records page by page and loads more as the user scrolls
 * to the end. Each load fetches the server time, signs a request for organTransferApp.action and
 * asks for one page of pageSize rows; RelationListCallback appends the rows. The fields page,
 * lastCount and loading link that callback to the scroll listener: the callback advances page and
 * sets loading to 1, and the listener starts the next load through the handler and resets loading
 * to 0.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.RelationAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.Relation;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class RelationActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private BaseListAdapter<Relation> adapter;
    private ListView listView;
    private RelativeLayout refreshLayout;
    private TextView footerText;
    private View footerView;
    private ProgressBar footerProgress;
    private int lastVisibleItem;//底部自动加载更多
    private int page = 1;
    private int lastCount = 0;//加载前有几个数据
    private int loading = 0;//为1时可加载下一页
    private int pageSize = 20;//每页的数量
    private String sessionId;

    @Override
    public void onNetworkChanged(int netWorkState) {
        super.onNetworkChanged(netWorkState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_relation);
        // The right button opens RelationNewActivity, and onResume reloads the list when the user
        // comes back.
        TitleBar mTitleBar = new TitleBar(this, "组织关系", "申请转出");

        mTitleBar.setTitleBarListener(new TitleBar.TitleBarListener() {

            @Override
            public void onRightClick() {
                openActivity(RelationNewActivity.class);
            }
        });

        // Read once here; every later signed request reuses it.
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");

        // The footer must be inflated before setupAdapter adds it to the list.
        initFooter();
        initListView();
        setupAdapter();
    }

    /**
     * Every return to this screen reloads from page 1. lastCount and loading are left as they
     * were; a removed footer is added back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.clear();
        page = 1;
        // The last-page branch of RelationListCallback removes the footer, so it is added back
        // before page 1 is loaded again.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
        loadRelations();
    }

    private void loadRelations() {
        showProgress();

        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

            @Override
            public void onDataLoaded(CacheRequest<?> cachedRequest, String jsonStr, DataSource source) {
                super.onDataLoaded(cachedRequest, jsonStr, source);
                JsonWrapper result = JsonWrapper.parse(jsonStr);
                // On a time result other than "0" only the progress is hidden; no toast is shown
                // and no list request is made.
                if (result.getString("result").equals("0")) {
                    String time = result.getString("info");
                    // The nonce comes from the server time and this action name, and the sign
                    // covers sessionid, timestamp and nonce in that order plus a fixed suffix.
                    String nonce = NonceUtil.generate(time, "organTransferApp.action");
                    String checkData = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                    String sign = SignUtil.sign(checkData, "utf-8");
                    // page is sent as it is at call time; the callback increments it only after a
                    // full page arrives.
                    ApiClient.getInstance().loadOrganTransfer(RelationActivity.this, sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + sign, page+"", pageSize+"", new RelationListCallback());
                } else {
                    hideProgress();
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

    private void initFooter() {
        footerView = getLayoutInflater().inflate(R.layout.view_foot, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_foot_title);
        footerProgress = (ProgressBar) footerView
                .findViewById(R.id.pb_foot_refreshing);
        refreshLayout = (RelativeLayout) footerView.findViewById(R.id.rl_refresh);
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.list_relation);
    }

    private void setupAdapter() {
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        adapter = new BaseListAdapter<>();
        adapter.setHolderClass(this, RelationAdapter.class);
        listView.setAdapter(adapter);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last visible row, footer included. Example: with rows 11 to 20 on screen,
        // 11 + 10 - 1 = 20.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // With 20 rows loaded, lastCount is 20 and the footer sits at position 20, so this matches
        // when the footer is visible. loading == 1 means a full page came back, and the next load
        // waits until scrolling stops.
        if (lastVisibleItem == lastCount && loading == 1) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    footerView.setVisibility(View.VISIBLE);
                    footerText.setText("加载中……");
                    handler.sendEmptyMessage(1);
                    // Cleared at once so later idle events cannot queue a second request before
                    // the reply sets it again.
                    loading = 0;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Message 1 starts the next page load. loadRelations only starts an asynchronous request, so
     * the new rows reach the list later through RelationListCallback, not through the
     * notifyDataSetChanged call here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadRelations();
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private class RelationListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> cachedRequest, String jsonStr, DataSource source) {
            super.onDataLoaded(cachedRequest, jsonStr, source);
            // Progress is hidden first, whatever the result code.
            hideProgress();
            JsonWrapper result = JsonWrapper.parse(jsonStr);
            String json_result = result.getString("result");
            String json_currentPage = result.getString("currentPage");
            String json_totalRows = result.getString("totalRows");
            String json_totalPages = result.getString("totalPages");
            String json_pageStr = result.getString("pageStr");

            if(json_result.equals("0")) {
                JsonWrapper info = result.getObject("info");
                // Each item becomes a Relation from its uuid, source organ name, submit status
                // name, finish name and issue date; lastCount then holds the total row count
                // across all loaded pages.
                if (info != null && info.length2() > 0) {
                    for (int i = 0; i < info.length2(); ++i) {
                        JsonWrapper json_info_item = info.getItem(i);
                        String json_uuid = json_info_item.getString("uuid");
                        String json_submitStatus = json_info_item.getString("submitStatus");
                        String json_submitStatusName = json_info_item.getString("submitStatusName");
                        String json_chargeDate = json_info_item.getString("chargeDate");
                        String json_issueDate = json_info_item.getString("issueDate");
                        String json_fromOrganName = json_info_item.getString("fromOrganName");
                        String json_toOrganName = json_info_item.getString("toOrganName");
                        String json_shiftTypeName = json_info_item.getString("shiftTypeName");
                        String json_isFinishName = json_info_item.getString("isFinishName");
                        String json_isFinish = json_info_item.getString("isFinish");
                        String json_linkAddr = json_info_item.getString("linkAddr");
                        String json_linkPhone = json_info_item.getString("linkPhone");
                        String json_description = json_info_item.getString("description");

                        Relation relation = new Relation(json_uuid, json_fromOrganName, json_submitStatusName, json_isFinishName, json_issueDate);
                        adapter.add(relation);
                    }
                    lastCount = adapter.getCount();
                }

                // A page of fewer than 20 rows is taken as the last one: the footer is removed and
                // loading stays 0, so scrolling no longer loads more. A full page sets loading to
                // 1 and advances page for the next load started by scrolling.
                if (info.length2()<20) {
                    //如果小于pageSize，移除加载View
                    listView.removeFooterView(footerView);
                } else {
                    adapter.notifyDataSetChanged();
                    loading = 1;
                    ++page;
                }
            } else if(json_result.equals("-1")) {
                ToastUtil.show(RelationActivity.this, result.getString("msg"));
            } else if(json_result.equals("1")) {
                ToastUtil.show(RelationActivity.this, result.getString("msg"));
            }
        }

        @Override
        public void onError(String err) {
            super.onError(err);
            hideProgress();
        }
    }
}
