/*
 * Shows a paged list of videos, 20 rows per request, and grows it as the user scrolls to the
 * bottom. onCreate reads the "type" extra and the stored session id, and onResume clears the list
 * and loads page 1. Each load first asks the server for its time and signs the request with it,
 * then posts the page request. VideoListCallback appends the rows and either removes the footer or
 * sets hasMore and advances pageIndex. onScroll and onScrollStateChanged watch for the footer
 * coming into view and post message 1 to the handler, which loads the next page with the same
 * loader.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.VideoListAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.VideoItem;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.GetMoreListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精彩视频页面
 */
public class VideoActivity extends BaseActivity implements AbsListView.OnScrollListener{

    /**
     * 视频列表控件
     */
    private GetMoreListView listView;

    /**
     * 视频列表适配器
     */
    private VideoListAdapter adapter;

    /**
     * 当前最后一个可见的项
     */
    private int lastVisibleItem;

    /**
     * 脚部页面
     */
    private View footerView;

    /**
     * 标题文字控件
     */
    private TextView footerTitle;

    /**
     * 进度条控件
     */
    private ProgressBar footerProgress;

    /**
     * 刷新页面
     */
    private RelativeLayout refreshLayout;

    /**
     * 视频列表数据
     */
    private List<VideoItem> videoList = new ArrayList<>();

    /**
     * 当前页码
     */
    private int pageIndex = 1;

    /**
     * 没有更新之前列表中项的数量
     */
    private int previousCount = 0;

    /**
     * 精彩视频类型
     */
    private String videoType = "";

    /**
     * 是否有更多的数据
     * 0 - 没有
     * 1 - 有
     */
    private int hasMore = 0;

    /**
     * 应用程序会话id
     */
    private String sessionId;

    /**
     * 用户是否已经登入
     */
    private boolean loggedIn;

    /**
     * 处理异步加载消息的处理程序
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 asks for the next page and is sent from onScrollStateChanged. Type "0"
            // appends it from the user's own list and type "1" from the general list. Any other type sends no
            // request.
            switch (msg.what) {
                case 1:
                    if (videoType.equals("0")) {
                        loadUserVideoList();
                    } else if (videoType.equals("1")) {
                        loadVideoList();
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 初始化脚部
     */
    private void initFooter() {
        // The footer is inflated once with no parent, so the same instance can be removed and
        // added again by onResume and VideoListCallback.
        footerView = getLayoutInflater().inflate(R.layout.view_foot, null);
        footerView.setBackgroundResource(R.color.background);
        footerTitle = (TextView) footerView.findViewById(R.id.tv_foot_title);
        footerProgress = (ProgressBar)footerView.findViewById(R.id.pb_foot_refreshing);
        refreshLayout = (RelativeLayout) footerView.findViewById(R.id.rl_refresh);
    }

    /**
     * 初始化列表视图
     */
    private void initListView() {
        listView = (GetMoreListView) findViewById(R.id.lv_video);
        listView.setOnScrollListener(this);
        // The adapter is built on videoList itself, so VideoListCallback only has to append to
        // that list and call notifyDataSetChanged.
        adapter = new VideoListAdapter(this,videoList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items of type "2" open their videoPath as a URI in whatever app handles
                // ACTION_VIEW. Every other type opens MarvellousVideoActivity with the item's
                // seven fields in a bundle.
                if (videoList.get(i).getType().equals("2")) {
                    String path = videoList.get(i).getVideoPath();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(path));
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type",videoList.get(i).getType());
                    bundle.putString("title",videoList.get(i).getTitle());
                    bundle.putString("uuid",videoList.get(i).getUuid());
                    bundle.putString("videoDesc",videoList.get(i).getVideoDesc());
                    bundle.putString("createDate",videoList.get(i).getCreateDate());
                    bundle.putString("videoPath", videoList.get(i).getVideoPath());
                    bundle.putString("pjValue", videoList.get(i).getPjValue());
                    openActivity(MarvellousVideoActivity.class,bundle);
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadVideoList() {
        // The map is final and filled before the time request so that the callback can add
        // timestamp, nonce and sign to it. The page size of 20 matches the 20-row test in
        // VideoListCallback.
        final Map<String, Object> params = new HashMap<>();
        params.put("page.currentPage", "" + pageIndex);
        params.put("page.pageSize", "20");
        // The page request is only sent from inside this callback, after the server time has
        // arrived, because the signature is built from that time.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);

                JsonWrapper obj = JsonWrapper.parse(data);
                String result = obj.getString("result");

                // A result of "0" means the time was returned, and "info" then holds the
                // timestamp.
                if (result.equals("0")) {
                    String timestamp = obj.getString("info");
                    // The nonce is generated from the server timestamp together with the action
                    // name of the list endpoint.
                    String nonce = NonceUtil.generate(timestamp,"dirVideoListJsonForApp.action");
                    // The signed text joins the session id, timestamp, nonce and a fixed suffix.
                    // The session id is part of the signature even though this request's params do
                    // not carry it.
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp+ "&nonce=" + nonce  + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce",  nonce);
                    params.put("sign", sign);
                    ApiClient.getInstance().postVideoList(VideoActivity.this, params, new VideoListCallback());
                } else {
                    // onScrollStateChanged set hasMore to 0 before asking for this page, so it is
                    // set back to 1 here to let scrolling to the footer retry. pageIndex has not
                    // moved, so the retry asks for the same page. Page 1 is reloaded by onResume
                    // instead.
                    if (pageIndex > 1) {
                        hasMore = 1;
                    }
                    hideProgress();
                    ToastUtil.show(context,"请求失败，请重试");
                }

            }

            @Override
            public void onError(String error) {
                super.onError(error);
                hideProgress();
                ToastUtil.show(context,"请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int netType) {
        super.onNetworkChanged(netType);
    }

    /**
     * 加载用户视频列表
     */
    public void loadUserVideoList() {
        // Unlike loadVideoList, this adds sessionid to the params, uses its own action name for
        // the nonce and posts through postContext. The time and signing steps are the same.
        final Map<String,Object> params = new HashMap<>();
        params.put("sessionid",sessionId);
        params.put("page.currentPage", "" + pageIndex);
        params.put("page.pageSize", "20");
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);

                JsonWrapper obj = JsonWrapper.parse(data);
                String result = obj.getString("result");

                if (result.equals("0")) {
                    String timestamp = obj.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "dirUserVideoListJsonForApp.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp
                            + "&nonce=" + nonce  + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    // It uses the same VideoListCallback, so both kinds of list share the paging
                    // fields.
                    ApiClient.getInstance().postContext(VideoActivity.this, params, new VideoListCallback());
                } else {
                    if (pageIndex > 1) {
                        hasMore = 1;
                    }
                    hideProgress();
                    ToastUtil.show(context,"请求失败，请重试");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                hideProgress();
                ToastUtil.show(context,"请求失败，请重试");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_video_list);
        new TitleBar(this,"精彩视频");
        // The type decides which loader onResume and the handler call. Any value other than "0" or
        // "1" leaves the list empty.
        videoType = getStringExtra2("type");
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName,"sessionid","");
        loggedIn = PrefsUtil.getBoolean(context, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);
        // The progress view shown here is hidden by the callbacks once the first load started in
        // onResume finishes.
        showProgress();
        // The footer has to exist before onResume runs, because onResume removes and re-adds it.
        initFooter();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs every time the screen comes back to the foreground and reloads page 1, so
        // the list is cleared first to avoid duplicate rows.
        videoList.clear();
        pageIndex = 1;
        // the footer that asks for the next page, again after a short page removed it
        listView.removeFooterView(footerView);
        listView.addFooterView(footerView);
        if (videoType.equals("0")) {
            loadUserVideoList();
        } else if (videoType.equals("1")) {
            loadVideoList();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The position of the last row on screen. For example, first 15 and 6 visible gives 20.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A page is only requested when scrolling stops, the last visible position equals the
        // adapter count recorded after the previous page, and hasMore is 1. For example, if 20
        // rows give previousCount 20, position 20 is the row right after them, where the footer
        // sits.
        if (lastVisibleItem == previousCount && hasMore == 1) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    footerView.setVisibility(View.VISIBLE);
                    footerTitle.setText("加载中……");
                    // The load goes through the handler instead of a direct call. The handler then
                    // chooses the loader by videoType.
                    handler.sendEmptyMessage(1);
                    // hasMore is cleared at once, so further idle events before the reply cannot
                    // send the same page request again.
                    hasMore = 0;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 视频列表请求回调类
     */
    private class VideoListCallback extends SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
            super.onDataLoaded(request, data, source);

            JsonWrapper obj = JsonWrapper.parse(data);
            String result = obj.getString("result");
            String currentPage = obj.getString("currentPage");
            String totalRows = obj.getString("totalRows");
            String totalPages = obj.getString("totalPages");
            String pageSize = obj.getString("pageSize");
            String pageStr = obj.getString("pageStr");

            if (result.equals("0")) {
                JsonWrapper info = obj.getObject("info");
                // An empty "info" means there are no more rows, so the footer is removed and no
                // further page is requested.
                if (info.length2() > 0 && info != null) {
                    for (int i = 0; i < info.length2(); i++) {
                        JsonWrapper jsonItem = info.getItem(i);
                        String uuid = jsonItem.getString("uuid");
                        String title = jsonItem.getString("title");
                        String videoDesc = jsonItem.getString("videoDesc");
                        String type = jsonItem.getString("type");
                        String pjValue = jsonItem.getString("pjValue");
                        String createDate = jsonItem.getString("createDate");
                        String videopath = jsonItem.getString("videoPath");

                        VideoItem videoItem = new VideoItem(type,title,uuid,createDate,videoDesc,videopath,pjValue);
                        videoList.add(videoItem);
                    }

                    // previousCount is saved here for the scroll test in onScrollStateChanged.
                    previousCount = adapter.getCount();
                    // A page of fewer than 20 rows is taken as the last one. With 45 rows on the
                    // server, pages of 20, 20 and 5 arrive, and the footer goes after the third.
                    // With exactly 40 rows, the third page is empty and the branch above removes
                    // it.
                    if (info.length2() < 20) {
                        listView.removeFooterView(footerView);
                    } else {
                        // A full page leaves room for more, so the next request asks for pageIndex
                        // plus one.
                        hasMore = 1;
                        ++pageIndex;
                    }
                } else {
                    listView.removeFooterView(footerView);
                }

                adapter.notifyDataSetChanged();
            } else if (result.equals("1")) {
                // Result "1" and any other non-zero result both show the server's "msg" text.
                ToastUtil.show(VideoActivity.this, obj.getString("msg"));
            } else {
                ToastUtil.show(context,obj.getString("msg"));
            }

            // Progress is hidden on every result, whether the page succeeded or not.
            hideProgress();
        }

        @Override
        public void onError(String error) {
            // A failed page request only hides the progress view. hasMore stays 0, so scrolling
            // does not retry.
            super.onError(error);
            hideProgress();
        }
    }
}
