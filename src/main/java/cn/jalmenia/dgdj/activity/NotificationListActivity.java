/*
 * Shows one category of notices as a paged list of 20 items, where the category title and newsType
 * come from the launching intent. Each page load fetches the server time, derives a nonce and
 * signature from it and calls loadNews, and NotificationListCallback appends the rows. The next
 * page is triggered by scrolling: onScroll records the last visible index, and
 * onScrollStateChanged sends handler message 1 when the footer is the last visible row and
 * canLoadMore is set. The callback sets canLoadMore and advances pageNo only after a full page of
 * 20 rows.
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
import cn.jalmenia.dgdj.adapter2.NotificationHolder;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.NotificationItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class NotificationListActivity extends BaseActivity implements AbsListView.OnScrollListener {
    private ListView listView;
    private TextView titleView;
    private View footerView;
    private ProgressBar footerProgress;
    private TextView footerText;
    private RelativeLayout refreshLayout;
    /**
     * The index of the last visible row, counting the footer. It is compared with itemCount, the
     * footer's position.
     */
    private int lastVisibleItem;
    private BaseListAdapter<NotificationItem> adapter;
    private int pageNo = 1;
    /**
     * This equals the adapter's row count after each page, which is also the index of the footer
     * view.
     */
    private int itemCount = 0;
    private String typeName, newsType, sessionId;
    private int typeId;
    /**
     * This stays false until a full page arrives, so scrolling cannot start a load while one is
     * running or after the last page.
     */
    private boolean canLoadMore = false;

    private void initFooter() {
        footerView = this.getLayoutInflater().inflate(R.layout.view_foot, null);
        footerText = (TextView) footerView.findViewById(R.id.tv_foot_title);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_foot_refreshing);
        refreshLayout = (RelativeLayout) footerView.findViewById(R.id.rl_refresh);
    }

    private void initList() {

        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);

        adapter = new BaseListAdapter<NotificationItem>();
        adapter.setHolderClass(this, NotificationHolder.class);
        listView.setAdapter(adapter);
    }

    /**
     * Loads the current pageNo; only the callback advances pageNo. A non-"0" time result ends the
     * load silently, and canLoadMore stays false.
     */
    private void loadList() {
        ApiClient.getInstance().loadCurrentTime(NotificationListActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);
                final JsonWrapper json = JsonWrapper.parse(data);
                if (json.getString("result").equals("0")) {
                    String timestamp = json.getString("info");
                    // 1.随机数
                    String nonce = NonceUtil.generate(timestamp, "dirAppPartyNewsAction.action");
                    // 2.签名
                    String signBeforeBase64 = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "YOUR_SIGN_SALT";
                    String sign = SignUtil.sign(signBeforeBase64, "utf-8");
                    // The page size is fixed at 20 and must match the 20 used in the callback's
                    // end-of-list check.
                    ApiClient.getInstance().loadNews(NotificationListActivity.this, pageNo + "", 20 + "", sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, newsType,
                            new NotificationListCallback());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int event) {
        super.onNetworkChanged(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_notification_announcement_list);
        new TitleBar(this, "通知公告");
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        // The launching intent must carry the extras "type" (the title text), "type_id" (stored on
        // each item) and "newsType" (sent to the server).
        Bundle extras = getIntent().getExtras();
        this.typeName = extras.getString("type");
        this.typeId = extras.getInt("type_id");
        this.newsType = extras.getString("newsType");

        listView = (ListView) findViewById(R.id.list);
        titleView = (TextView) findViewById(R.id.tv_title_name);
        titleView.setText(typeName);
        initFooter();
        initList();
        loadList();

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: first visible 15 and 6 visible gives 20, which with 20 loaded rows is the
        // footer.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only when the footer is the last visible row, more pages are allowed, and
        // scrolling has come to rest.
        if (lastVisibleItem == itemCount && canLoadMore)
        {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    footerView.setVisibility(View.VISIBLE);
                    footerText.setText("加载中……");
                    handler.sendEmptyMessage(1);
                    // Cleared at once so further idle events cannot queue a second load before
                    // this one returns.
                    canLoadMore = false;
                    break;
            }
        }

    }

    /**
     * Message 1 runs loadList on the main thread. The notifyDataSetChanged call runs before the
     * response arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadList();
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private class NotificationListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
            super.onDataLoaded(request, data, dataSource);
            final JsonWrapper jsonWrapper = JsonWrapper.parse(data);
            String result = jsonWrapper.getString("result");
            if (result.equals("0")) {
                JsonWrapper json2 = jsonWrapper.getObject("info");
                if (json2 != null && json2.length2() > 0) {
                    // add the data to the adapter
                    for (int i = 0; i < json2.length2(); i++) {
                        JsonWrapper json = json2.getItem(i);
                        String uuid = json.getString("uuid");
                        String title = json.getString("title");
                        json.getString("linkUrl");
                        String iTime = json.getString("issueDate");
                        json.getString("organName");
                        String fujianUrl = json.getString("dirUrl");

                        NotificationItem noticeItem = new NotificationItem(uuid, title, "", iTime, typeId, fujianUrl);
                        adapter.add(noticeItem);

                    }
                    // Updated after appending so the next scroll check targets the new footer
                    // position.
                    itemCount = adapter.getCount();
                    // A short page ends paging: the footer shows the end text and hides its
                    // spinner, and canLoadMore stays false. A full page advances pageNo and
                    // enables the next load.
                    if (json2.length2() < 20) {
                        footerText.setText("暂无更多");
                        footerProgress.setVisibility(View.GONE);
                    } else {
                        adapter.notifyDataSetChanged();
                        canLoadMore = true;
                        pageNo++;
                    }

                } else {
                    footerText.setText("暂无更多");
                    footerProgress.setVisibility(View.GONE);
                }
            } else if (result.equals("1")) {
                ToastUtil.show(context, jsonWrapper.getString("msg"));
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            hideProgress();
            ToastUtil.show(context, "请求失败，请重试");
            footerText.setText("请求失败，请重试");
            // canLoadMore is set again without changing pageNo, so the next scroll to the footer
            // retries the same page.
            canLoadMore = true;
        }
    }
}
