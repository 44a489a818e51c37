/*
 * Lists the news records of one category, 20 per request, with a footer row at the end of the
 * list. A scroll that stops on the footer while loading is allowed posts message 1 to the handler,
 * which requests the current page. ListCallback appends the records, and on a full page it
 * advances pageIndex and allows loading again; a short or empty page removes the footer.
 * canLoadMore is the gate shared by the scroll listener and both callbacks.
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
import cn.jalmenia.dgdj.adapter2.NewsReadHolder;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.NewsReadEntity;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 *  新闻
 */

public class NewsReadListActivity extends BaseActivity implements AbsListView.OnScrollListener {


    private ListView listView;
    private BaseListAdapter<NewsReadEntity> adapter;
    /**
     * The next page to request. It advances only after a full page of 20 records arrives.
     */
    private int pageIndex = 1;
    /**
     * The adapter's item count after the last load. That is also the footer's index, since the
     * footer follows the last item.
     */
    private int totalCount = 0;
    /**
     * Set to 1 when another page may be requested and to 0 while a request is pending.
     */
    private int canLoadMore = 0;
    private View footerView;
    private TextView footerTitle;
    private ProgressBar footerProgress;
    /**
     * Index of the last visible row, including the footer, updated on every scroll.
     */
    private int lastVisibleIndex;
    private RelativeLayout footerLayout;
    /**
     * Taken from the "id" extra. It chooses the title and is sent with every request.
     */
    private String categoryId;


    private void loadList(String categoryId) {

        // The page size is sent as the text "20". ListCallback's last-page test uses the same
        // number.
        ApiClient.getInstance().loadRecords(this, pageIndex + "", "20", categoryId, new ListCallback());

    }

    private void initFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.size() > 0) {
            categoryId = bundle.getString("id");

            // Ids 1 to 4 and 17 get their own titles. Other ids build no second TitleBar, leaving
            // the one built in onCreate.
            switch (categoryId) {
                case "1":
                    new TitleBar(this, "要闻导读");
                    break;
                case "2":
                    new TitleBar(this, "组织工作");
                    break;
                case "3":
                    new TitleBar(this, "干部工作");
                    break;
                case "4":
                    new TitleBar(this, "人才工作");
                    break;
                case "17":
                    new TitleBar(this, "学习园地");
                    break;
                default:
                    break;
            }

        }
        loadList(categoryId + "");
    }

    private void setupList() {
        // The footer is added before setAdapter, because on older platform versions ListView
        // accepts footers only before an adapter is set.
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        adapter = new BaseListAdapter<>();
        adapter.setHolderClass(this, NewsReadHolder.class);
        listView.setAdapter(adapter);

    }

    private void createFooter() {
        // Builds the footer that shows the loading state. It must run before setupList adds it to
        // the list.
        footerView = getLayoutInflater().inflate(R.layout.view_foot, null);
        footerView.setBackgroundResource(R.color.background);
        footerTitle = (TextView) footerView.findViewById(R.id.tv_foot_title);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_foot_refreshing);
        footerLayout = (RelativeLayout) footerView.findViewById(R.id.rl_refresh);
    }

    @Override
    public void onNetworkChanged(int status) {
        super.onNetworkChanged(status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_news_read_list);
        createFooter();
        // The order matters: the footer is built, the list is set up with it, and then the
        // intent's category starts the first load.
        listView = (ListView) findViewById(R.id.lv_news_read);

        TitleBar titleBar = new TitleBar(this, "党建聚焦");
        setupList();
        initFromIntent();
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 20 items, a first visible row of 15 and 6 visible rows, this gives 20,
        // which equals totalCount and is the footer's index.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断是否为最后一条，并且可以加载更多
        if (lastVisibleIndex == totalCount && canLoadMore == 1) {
            // 判断滚动状态停止
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // 设置foot布局显示刷新状态
                    footerView.setVisibility(View.VISIBLE);
                    // Only a scroll that comes to rest on the footer starts a request. Touch
                    // scrolling and flings do nothing.
                    footerTitle.setText("加载中……");
                    // 发送请求
                    handler.sendEmptyMessage(1);
                    // 设置标识位，防止在拉动过程中多次请求。
                    canLoadMore = 0;

                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case SCROLL_STATE_FLING:
                    break;

            }

        }
    }


    private class ListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String content, DataSource from) {
            super.onDataLoaded(request, content, from);
            JsonWrapper jsonWrapper = JsonWrapper.parse(content);
            String result = jsonWrapper.getString("result");
            JsonWrapper json = jsonWrapper.getObject("info");

            // A "result" of "0" means success. Any other value shows the server's "msg" and leaves
            // canLoadMore at 0.
            if (result.equals("0")) {
                if (json.length2() > 0 && json != null) {

                    for (int i = 0; i < json.length2(); i++) {
                        JsonWrapper json2 = json.getItem(i);

                        String uuid = json2.getString("uuid");
                        String title = json2.getString("title");
                        String dirUrl = json2.getString("dirUrl");
                        String createDate = json2.getString("createDate");


                        NewsReadEntity model = new NewsReadEntity(uuid, dirUrl, title, createDate);
                        adapter.add(model);
                    }
                    // Recomputed after every append, so the footer trigger follows the growing
                    // list.
                    totalCount = adapter.getCount();

                    // Fewer than 20 records marks the last page: the footer is removed and
                    // canLoadMore stays 0. A full page, for example 20 records on page 1,
                    // re-enables loading and sets pageIndex to 2.
                    if (json.length2() < 20) {
                        listView.removeFooterView(footerView);
                    } else {
                        adapter.notifyDataSetChanged();
                        canLoadMore = 1;
                        pageIndex = pageIndex + 1;
                    }

                } else {

                    // An empty page also removes the footer, which ends loading.
                    listView.removeFooterView(footerView);

                }


            } else {
                ToastUtil.show(context, jsonWrapper.getString("msg"), 0);
            }

        }

        @Override
        public void onError(String message) {
            // Failures re-enable loading, so the next scroll stop on the footer retries the same page.
            super.onError(message);
            // pageIndex is not advanced on failure, so the retry asks for the same page.
            footerTitle.setText("加载失败，请重试");
            canLoadMore = 1;

        }
    }

    /**
     * The handler is created with the activity, on the main thread, so load requests start there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Requests the current pageIndex. ListCallback adds the records when the
                    // response arrives.
                    loadList(categoryId + "");
                    adapter.notifyDataSetChanged();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
