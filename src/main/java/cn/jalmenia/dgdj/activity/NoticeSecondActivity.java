/*
 * Shows the notice list one page at a time. Each onResume clears the adapter, resets to page 1 and
 * loads. Scrolling to the end raises the page and loads the next one. Each load asks for the
 * server time, signs a request for getNoticeList.action, and sends the page number and size.
 * NoticeListCallback appends the returned items to the adapter and either arms load-more or
 * removes the footer.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.NoticeSecondHolder;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ActionListener;
import cn.jalmenia.dgdj.model.NoticeItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.LoadMoreListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class NoticeSecondActivity extends BaseActivity {

    private String sessionId;
    /**
     * 1-based. Raised before each load-more request and reset to 1 in onResume.
     */
    private int currentPage = 1;//当前页数
    /**
     * Sent as a string such as "20". The load-more check in the callback compares against a
     * literal 20, not this field, so the two must change together.
     */
    private int pageSize = 20;//每页行数
    private LoadMoreListView listView;
    /**
     * Holds the items from every page loaded since the last clear. Rows are built by
     * NoticeSecondHolder.
     */
    private BaseListAdapter<NoticeItem> newsAdapter;

    private Button updateStatusButton;
    private Button deleteButton;

    /**
     * 实例化用到的控件
     */
    private void initViews() {
        listView = (LoadMoreListView) findViewById(R.id.list_noticesecond);
        // The page is raised before the request, so the first scroll to the end asks for page 2.
        listView.setOnLoadMoreListener(new ActionListener() {
            @Override
            public void onLoadMore() {
                currentPage++;
                loadNoticeList();
            }
        });

        updateStatusButton = (Button) findViewById(R.id.btn_update_status_news);
        deleteButton = (Button) findViewById(R.id.btn_delete_news);

        updateStatusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 绑定适配器
     */
    private void setupAdapter() {
        // Must run after initViews, because it uses the listView assigned there.
        newsAdapter = new BaseListAdapter<>();
        newsAdapter.setHolderClass(this, NoticeSecondHolder.class);
        listView.setAdapter(newsAdapter);
    }

    /**
     * 加载通知列表
     */
    private void loadNoticeList() {
        // Same time-then-sign sequence as the count screen. The action name here feeds the nonce,
        // so the nonce differs per endpoint.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);
                JsonWrapper jw = JsonWrapper.parse(data);
                String result = jw.getString("result");
                if (result.equals("0")) {
                    String timestamp = jw.getString("info");
                    String urlName = "getNoticeList.action";
                    String nonce = NonceUtil.generate(timestamp, urlName);
                    String body = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                    String sign = SignUtil.sign(body, "utf-8");
                    // Page and size go as strings, for example "2" and "20", along with the signed
                    // query string.
                    ApiClient.getInstance().loadNoticeList(NoticeSecondActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, currentPage + "", pageSize + "", new NoticeListCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String data) {
                super.onError(data);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int state) {
        super.onNetworkChanged(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_noticesecond);

        new TitleBar(this, "通知");

        // The spinner goes up before any request. onResume, which runs after onCreate, makes the
        // first load.
        showProgress();
        initViews();
        setupAdapter();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so a session changed elsewhere is used for the reloaded list.
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");

        newsAdapter.clear();
        // Every resume empties the list and starts again from page 1.
        currentPage = 1;
        loadNoticeList();
    }

    /**
     * 通知列表回调
     */
    private class NoticeListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
            super.onDataLoaded(request, data, source);
            JsonWrapper jw = JsonWrapper.parse(data);
            String result = jw.getString("result");
            String currentPage1 = jw.getString("currentPage");//当前页数
            String totalRows1 = jw.getString("totalRows");//总行数
            String totalPages1 = jw.getString("totalPages");//总页数
            String pageSize1 = jw.getString("pageSize");//每页行数
            String pageStr = jw.getString("pageStr");

            if (result.equals("0")) {
                JsonWrapper json = jw.getObject("info");
                // "info" is read as an array through length2 and getItem. Each element becomes one
                // NoticeItem appended in server order.
                if (json != null && json.length2() > 0) {
                    for (int i = 0; i < json.length2(); i++) {
                        JsonWrapper js = json.getItem(i);
                        String uuid = js.getString("uuid");// 唯一id
                        String title = js.getString("title");// 标题
                        String issueDate = js.getString("issueDate");// 时间
                        // List items carry no body text; the detail screen fetches it by uuid.
                        String content = "";
                        // The read flag comes from the "isRead2" field.
                        String isRead = js.getString("isRead2");// 是否已读
                        NoticeItem item = new NoticeItem(uuid, title, issueDate, content, isRead);
                        newsAdapter.add(item);
                    }
                }

                // A full page of 20 arms loading the next one on scroll; a shorter reply removes the
                // footer.
                if (json.length2() >= 20) {
                    listView.enableLoadMore();
                } else {
                    listView.removeFooter();
                }

            }
            // A result of "1" only shows the server message. "-1" shows it and opens
            // LoginActivity. Any other value besides "0" shows nothing.
            if (result.equals("1")) {
                ToastUtil.show(NoticeSecondActivity.this, jw.getString("msg"));
            } else if (result.equals("-1")) {
                ToastUtil.show(NoticeSecondActivity.this, jw.getString("msg"));
                openActivity(LoginActivity.class);
            }
            // Reached after every result, so the progress from onCreate always ends once a reply
            // arrives.
            hideProgress();
        }

        /**
         * A network failure hides the progress without a message. The page number has already been
         * raised.
         */
        @Override
        public void onError(String msg) {
            super.onError(msg);
            hideProgress();
        }
    }

}
