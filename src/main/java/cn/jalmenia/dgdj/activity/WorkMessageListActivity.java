/*
 * Pages through the work messages from loadZgxxNews and appends each page to one list whose rows
 * WorkMessageItem binds. currentPage and pageSize are shared by two pieces. The load-more listener
 * advances the page and calls loadMessages. MessageListCallback appends the reply and decides
 * whether the footer keeps loading.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.WorkMessageItem;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ActionListener;
import cn.jalmenia.dgdj.model.WorkMessage;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.LoadMoreListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

/**
 * 组工信息: the work messages, a page of twenty at a time. A full page arms loading the next one
 * when scrolling stops; a row opens its page in NewsReadActivity.
 */
public class WorkMessageListActivity extends BaseActivity {

    private LoadMoreListView listView;
    private BaseListAdapter<WorkMessage> adapter;
    /**
     * Page number, counted from 1 and sent as text. Only the load-more listener changes it, and
     * only upward.
     */
    private int currentPage = 1;
    /**
     * Rows asked for per request. It is also the last-page threshold: a reply with fewer items
     * than this ends paging.
     */
    private int pageSize = 20;

    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_work_message_list);
        new TitleBar(this, "组工信息");

        listView = (LoadMoreListView) findViewById(R.id.list_work_message);
        listView.setOnLoadMoreListener(new ActionListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the request, so loadMessages asks for the page after
                // the last one requested.
                currentPage++;
                loadMessages();
            }
        });
        adapter = new BaseListAdapter<WorkMessage>();
        adapter.setHolderClass(this, WorkMessageItem.class);
        listView.setAdapter(adapter);

        showProgress();
        loadMessages();
    }

    /**
     * Sends the current page and page size as strings; the reply goes to a new MessageListCallback
     * each time.
     */
    private void loadMessages() {
        ApiClient.getInstance().loadZgxxNews(this, currentPage + "", pageSize + "", new MessageListCallback());
    }

    private class MessageListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);
            // Hidden on every reply, though only the first page showed it.
            hideProgress();
            JsonWrapper json = JsonWrapper.parse(response);
            if (json.getString("result").equals("0")) {
                JsonWrapper info = json.getObject("info");
                if (info != null && info.length2() > 0) {
                    for (int i = 0; i < info.length2(); i++) {
                        JsonWrapper item = info.getItem(i);
                        // Items are appended without clearing, since each reply is the next page
                        // of the same list.
                        adapter.add(new WorkMessage(item.getString("year"), item.getString("title"),
                                item.getString("issueDate"), item.getString("dirUrl")));
                    }
                }
                // A short page is the last one.
                if (info == null || info.length2() < pageSize) {
                    // With 45 messages the pages return 20, 20 and 5: the first two arm load more
                    // and the third removes the footer. With exactly 40, page 3 returns nothing
                    // and the footer goes then.
                    listView.removeFooter();
                } else {
                    listView.enableLoadMore();
                }
            } else {
                // A non-zero result shows the server's msg and leaves the footer as it was.
                ToastUtil.show(WorkMessageListActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            hideProgress();
            ToastUtil.show(context, "请求失败，请重试");
        }
    }
}
