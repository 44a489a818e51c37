/*
 * Shows periodical issues as a paged grid of covers, six per request, and appends the next page
 * when scrolling stops on the last cell. currentPage holds the next page to request and advances
 * only after a page that brings entries. totalPages, taken from each response, stops further loads
 * once the pages run out. A scroll-end posts a message to a Handler that calls fetchPage, which
 * shows a loading dialog that the page callback dismisses. Tapping a cover opens
 * WorkConnectListActivity with that issue's id and periodical number.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.WorkItem;
import cn.jalmenia.dgdj.util.ImageLoader;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkConnectionActivity extends BaseActivity implements
        AbsListView.OnScrollListener {

    private ProgressDialog loadingDialog;
    private GridView gridView;
    private GridAdapter adapter;
    private List<WorkItem> items = new ArrayList<WorkItem>();

    private int hasLoadedData = 0;
    /**
     * 1-based number of the next page to request; it advances only after a page that contained
     * items.
     */
    private int currentPage = 1;
    /**
     * This is 0 until the first response arrives, so the scroll check currentPage <= totalPages (1
     * <= 0) blocks scroll-triggered loads before then.
     */
    private int totalPages;
    private int pageSize = 6;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, here
     * the main thread, so message 1 runs fetchPage on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    fetchPage();
                    // This notify runs before the response arrives; PageCallback notifies again
                    // after it appends the new items.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onNetworkChanged(int networkState) {
        super.onNetworkChanged(networkState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_work_connection);

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setOnScrollListener(this);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中");

        new TitleBar(this, "组工通讯");

        initAdapter();
        fetchPage();
    }

    private void initAdapter() {
        adapter = new GridAdapter();
        gridView.setAdapter(adapter);
    }

    private void fetchPage() {
        loadingDialog.show();
        // Page number and size are sent as decimal strings; for example, the second page goes out
        // as "2" and "6".
        ApiClient.getInstance().loadZgtxNewsList(WorkConnectionActivity.this, "" + currentPage, "" + pageSize, new PageCallback());
    }

    private class PageCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);
            // The dialog is dismissed before parsing, so it closes on every delivered response,
            // including non-"0" results.
            loadingDialog.dismiss();
            JsonWrapper json = JsonWrapper.parse(response);
            String result = json.getString("result");
            if (result.equals("0")) {
                // These locals shadow the currentPage and pageSize fields, which is why the
                // increment below names the outer instance explicitly.
                String currentPage = json.getString("currentPage");
                String totalRows = json.getString("totalRows");
                // totalPages is refreshed on each success. With 3 pages, loading pages 1, 2 and 3
                // moves currentPage to 4, and the check 4 <= 3 then stops further scroll loads.
                totalPages = json.getInt("totalPages");
                String pageSize = json.getString("pageSize");
                JsonWrapper info = json.getObject("info");
                if (info != null && info.length2() > 0) {
                    for (int i = 0; i < info.length2(); i++) {
                        JsonWrapper item = info.getItem(i);
                        String uuid = item.getString("uuid");
                        String zgType = item.getString("zgType");
                        String year = item.getString("year");
                        String number = item.getString("number");
                        String qkNumber = item.getString("qkNumber");
                        String infoNumber = item.getString("infoNumber");
                        String totalNumber = item.getString("totalNumber");
                        String picUrl = item.getString("picUrl");
                        String picUrlShow = item.getString("picUrlShow");
                        String picUrlPic = item.getString("picUrlPic");
                        String totalPage = item.getString("totalPage");
                        String createUser = item.getString("createUser");
                        String createDate = item.getString("createDate");
                        String qkinfo = item.getString("qkinfo");
                        String zgxxTitle = item.getString("zgxxTitle");
                        String issueDate = item.getString("issueDate");
                        String title = item.getString("title");
                        String newsId = item.getString("newsId");
                        // Of the many parsed fields, only uuid, picUrlPic and qkNumber are stored
                        // in the grid item.
                        WorkItem newsItem = new WorkItem(uuid, picUrlPic, qkNumber);
                        items.add(newsItem);
                    }
                    adapter.notifyDataSetChanged();
                    hasLoadedData = 1;
                    // Advancing only when items arrived means an empty page leaves currentPage
                    // unchanged for the next attempt.
                    WorkConnectionActivity.this.currentPage++;
                }
            } else {
                ToastUtil.show(WorkConnectionActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            loadingDialog.dismiss();
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (view.getLastVisiblePosition() != (view.getCount() - 1)) {
        }
    }

    // Loads the next page once scrolling stops at the last item.
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The end-of-list check runs only once scrolling settles, not on every scroll frame.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1
                    && currentPage <= totalPages) {
                // The request is posted to the Handler instead of calling fetchPage directly
                // inside the scroll callback.
                handler.sendEmptyMessage(1);
            }
        }
    }

    private class GridAdapter extends BaseAdapter {
        /**
         * Each position's view is inflated once and kept here, so getView ignores convertView and
         * reuses the cached view with the content it was first bound with.
         */
        public Map<Integer, View> viewCache = new HashMap<Integer, View>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {

            // The first request for a position inflates a cell, binds its label and cover, and
            // attaches its click listener.
            if (viewCache.get(position) == null) {
                convertView = View.inflate(WorkConnectionActivity.this,
                        R.layout.item_work_connect, null);
                ViewHolder holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.coverView = (ImageView) convertView.findViewById(R.id.img_book);
                convertView.setTag(holder);
                viewCache.put(position, convertView);

                holder.titleView.setText(items.get(position).getPeriodicalNumber());
                // An empty picture URL shows the no_pic placeholder directly; otherwise
                // ImageLoader fetches the image, using the same placeholder.
                if (items.get(position).getPicUrl().equals("")) {
                    holder.coverView.setImageResource(R.mipmap.no_pic);
                } else {
                    ImageLoader.load(convertView.getContext(), items.get(position).getPicUrl(),
                            holder.coverView, R.mipmap.no_pic);
                }
                // position is final and captured by the listener, so a tap reads the item at the
                // index the cell was built for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", items.get(position).getId());
                        bundle.putString("periodical_number", items.get(position).getPeriodicalNumber());
                        Intent i = new Intent(WorkConnectionActivity.this, WorkConnectListActivity.class);
                        i.putExtras(bundle);
                        WorkConnectionActivity.this.startActivity(i);
                    }
                });
            }else {
                // A cached view is returned as is, without rebinding its text or image.
                convertView = viewCache.get(position);
            }

            return convertView;
        }

        private class ViewHolder {
            private TextView titleView;
            private ImageView coverView;
        }
    }


}
