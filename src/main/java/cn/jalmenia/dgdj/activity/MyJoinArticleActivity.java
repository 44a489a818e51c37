/*
 * Shows a forum post followed by its replies as a paged list, and lets the user reply to the post
 * or to any reply. Each onResume clears the rows and reloads page 1. requestPage first asks the
 * server for its time, builds a nonce and a signature from it, and then asks for the page.
 * DetailCallback renders the result through showPage and caches the JSON per article and page;
 * with no network, requestPage renders that cached JSON instead. The load-more listener advances
 * pageIndex up to totalPages, and the adapter reads the shared replies list, building each row
 * once per position.
 */
package cn.jalmenia.dgdj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ActionListener;
import cn.jalmenia.dgdj.model.JoinArticleEntity;
import cn.jalmenia.dgdj.util.AppVersionUtil;
import cn.jalmenia.dgdj.util.ImageLoader;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.HtmlTextView;
import cn.jalmenia.dgdj.view.LoadMoreListView;

import com.squareup.picasso.Picasso;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我参与的主贴回复页面
 */
public class MyJoinArticleActivity extends BaseActivity {
    /**
     * Read from the "id" extra in onCreate. It is sent with every page request, forms part of the
     * cache key, and is passed to each loadHtml call.
     */
    private String articleId;
    private String sessionId;
    /**
     * One-based page number sent to the server. onResume resets it to 1, load-more raises it, and
     * the error handlers lower it again for pages above 1.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server. The end-of-list test in showPage compares against the literal
     * 20, so the two are kept equal by hand.
     */
    private int pageSize = 20;
    /**
     * Rows shown by the adapter, in display order. After page 1 loads, index 0 holds the post
     * itself and later indexes hold the replies in the order received.
     */
    private List<JoinArticleEntity> replies = new ArrayList<JoinArticleEntity>();
    private MyJoinArticleActivity.ReplyAdapter adapter;
    private LoadMoreListView listView;
    /**
     * Taken from each successful response. Load-more requests a new page only while pageIndex is
     * below it.
     */
    private int totalPages = 1;
    /**
     * Written from the login preference both when a row is inflated and when its reply button is
     * tapped.
     */
    private boolean loggedIn;

    /**
     * 按位置缓存的列表项视图
     */
    public Map<Integer, View> viewCache = new HashMap<Integer, View>();

    /**
     * A "result" of "0" means success. On success, page 1 first adds the post as a row and then
     * every page appends its replies. For example, a first page with 5 replies yields 6 rows, and
     * since 5 is below 20 the footer switches to "no more".
     */
    private void showPage(JsonWrapper json) {
        if (json.getString("result").equals("0")) {

            totalPages = Integer.parseInt(json.getString("totalPages"));
            JsonWrapper info = json.getObject("info");
            JsonWrapper replyList = info.getObject("bbsReplyArray");
            // Only the first page carries the post header. Later pages append replies after the
            // rows already present.
            if (pageIndex == 1) {
                JsonWrapper json1 = info.getObject("bbs");
                String uuid = json1.getString("uuid");
                String title = json1.getString("title");
                // A TitleBar is built here with the post title. onCreate built one with an empty
                // title before any data arrived.
                TitleBar titleBar = new TitleBar(this, title);
                String content = json1.getString("content");
                String type = json1.getString("type");
                String createUser = json1.getString("createUser");
                String headPic = json1.getString("headPic");
                String createTime = json1.getString("createTime");
                String createUserName = json1.getString("createUserName");
                // The post row gets "0" where replies pass their floor number, articleId as its
                // bbs id, an empty parent id and no parent JSON.
                JoinArticleEntity model1 = new JoinArticleEntity(uuid, title, headPic, createUserName, createTime, type, content, "0", articleId, "", null);
                adapter.addItem(model1);
            }
            if (replyList != null && replyList.length2() > 0) {
                for (int i = 0; i < replyList.length2(); i++) {
                    JsonWrapper reply = replyList.getItem(i);
                    String uuid = reply.getString("uuid");
                    String bbsId = reply.getString("bbsId");
                    String blockId = reply.getString("blockId");
                    String replyType = reply.getString("replyType");
                    String title = reply.getString("title");
                    String content = reply.getString("content");
                    String parentId = reply.getString("parentId");
                    String floorNumber = reply.getString("floorNumber");
                    String createUser = reply.getString("createUser");
                    String createTime = reply.getString("createTime");
                    String createUserName = reply.getString("createUserName");
                    String headPic = reply.getString("headPic");
                    String bbsNum = reply.getString("bbsNum");
                    String topNum = reply.getString("topNum");
                    // The quoted parent reply. getView fills the row's parent block from it.
                    JsonWrapper jsonCache1 = reply.getObject("parentInfo");
                    JoinArticleEntity model = new JoinArticleEntity(uuid, title, headPic, createUserName, createTime, replyType, content, floorNumber, bbsId, parentId, jsonCache1);
                    adapter.addItem(model);
                }
            }
            // Fewer than 20 replies marks the last page. A full page of 20 turns the footer back
            // to loading and re-enables load-more so the next page can be fetched.
            if (replyList.length2() < 20) {
                listView.showNoMore();
            } else {
                listView.showLoading();
                listView.enableLoadMore();
            }

        } else {
            // On failure the server's "msg" text is shown and no rows are added.
            ToastUtil.show(this, json.getString("msg"));
        }
    }

    /**
     * Network type 1 gets the wifi toast, and types 2 and 3 get the mobile toast. The image-saving
     * check runs only outside the wifi branch. When image loading is off there, a dialog with a
     * single dismiss button is shown.
     */
    private void showNetworkTip() {
        if (AppVersionUtil.getNetworkType(this) == 1) {
            ToastUtil.show(this, "当前网络状态为:wifi");
        } else {
            if (AppVersionUtil.getNetworkType(this) == 2 || AppVersionUtil.getNetworkType(this) == 3) {
                ToastUtil.show(this, "当前网络状态为:mobile");
            }

            if (!AppVersionUtil.isLoadImages(this)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("当前为省流量模式,不加载图片");
                builder.setTitle("提示");
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Must run before onResume, because onResume calls adapter.clearItems. onCreate calls it, and
     * onCreate always runs before onResume.
     */
    private void setupAdapter() {
        adapter = new MyJoinArticleActivity.ReplyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Online, the request runs in two steps: loadCurrentTime, then loadBbsPaged with
     * DetailCallback. Offline, it renders the cached page stored under "MyJoinArticleActivityList"
     * + articleId + pageIndex. For example, article "42" on page 2 uses the key
     * "MyJoinArticleActivityList422".
     */
    private void requestPage() {
        if (isNetworkAvailable()) {
            ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
                @Override
                public void onDataLoaded(CacheRequest<?> request, String data, DataSource from) {
                    super.onDataLoaded(request, data, from);
                    JsonWrapper json = JsonWrapper.parse(data);
                    if (json.getString("result").equals("0")) {
                        // The server time is returned in "info". Both the nonce and the signature
                        // are derived from it.
                        String timestamp = json.getString("info");
                        // The nonce is tied to both the timestamp and the detail action name.
                        String nonce = NonceUtil.generate(timestamp, "getAppBbsDetail.action");
                        // The signed text joins the session id, timestamp and nonce and ends with
                        // a fixed suffix. The same three values are then appended to the session
                        // id as query parameters along with the signature, so the two strings must
                        // use the same values.
                        String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET", "utf-8");
                        ApiClient.getInstance().loadBbsPaged(MyJoinArticleActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, articleId, "" + pageIndex, "" + pageSize, new DetailCallback());
                    } else {
                        // A non-"0" result from the time step stops the request here. The toast
                        // shows the server message and the footer shows "no more".
                        ToastUtil.show(context, json.getString("msg"));
                        listView.showNoMore();
                    }
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    // Only transport failures of the first step reach here. A non-"0" result from
                    // the first step is handled in onDataLoaded.
                    ToastUtil.show(context, "请求失败，请重试");
                    // The failed page is asked for again by the next load-more.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            });
        } else {//选择缓存
            ToastUtil.show(this, "无网络连接");
            // Only a cached entry that is present and whose text is not empty is rendered. It goes
            // through the same showPage used for live data.
            if (cacheManager.get("MyJoinArticleActivityList" + articleId + pageIndex) != null && !cacheManager.get("MyJoinArticleActivityList" + articleId + pageIndex).toString().equals("")) {
                showPage(cacheManager.get("MyJoinArticleActivityList" + articleId + pageIndex));

            } else {
                // With nothing cached for this page, the footer simply shows "no more".
                listView.showNoMore();

            }
        }
    }

    @Override
    public void onNetworkChanged(int status) {

        super.onNetworkChanged(status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_myjoinacticle);
        showNetworkTip();
        articleId = getStringExtra2("id");
        // The session id comes from shared preferences and falls back to an empty string.
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        listView = (LoadMoreListView) findViewById(R.id.list_myjoinacticle);
        listView.setOnLoadMoreListener(new ActionListener() {
            @Override
            public void onLoadMore() {
                // For example, with totalPages 3 and pageIndex 2, pageIndex becomes 3 and that
                // page is requested. With pageIndex already 3, only "no more" is shown.
                if (pageIndex < totalPages) {
                    pageIndex++;
                    requestPage();
                } else {
                    listView.showNoMore();
                }
            }
        });
        // Built with an empty title. showPage builds another with the post title once page 1
        // arrives.
        TitleBar titleBar = new TitleBar(this, "");
        setupAdapter();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are cached by position. Clearing the cache here stops views of the previous data
        // from being returned for the positions that the reload fills again.
        viewCache.clear();
        adapter.clearItems();
        pageIndex = 1;
        listView.showLoading();
        // The whole list reloads on every resume, including a return from ReplyForumActivity or
        // LoginActivity.
        requestPage();
    }

    /**
     * 适配器
     */
    private class ReplyAdapter extends BaseAdapter {

        /**
         * Empties the shared replies list. The view cache is not touched here; onResume clears it
         * separately.
         */
        public void clearItems() {
            replies.clear();
            notifyDataSetChanged();
        }

        /**
         * Each call notifies the list, so a page of 20 replies triggers 20 refreshes.
         */
        public void addItem(JoinArticleEntity model) {
            replies.add(model);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change when rows move.
            return position;
        }

        /**
         * Each position is inflated and bound once, then stored in viewCache. Later calls return
         * the stored view and ignore convertView, so a row shows new data only after viewCache is
         * cleared.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (viewCache.get(position) == null) {
                convertView = View.inflate(context, R.layout.item_myjoinacticle, null);
                ViewHolder holder = new ViewHolder();

                // The login state is read at inflate time into an outer field. The reply click
                // reads it again when it fires.
                loggedIn = PrefsUtil.getBoolean(context, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);

                holder.headImage = (ImageView) convertView.findViewById(R.id.img_head);
                holder.replyButton = (ImageView) convertView.findViewById(R.id.img_reply);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                holder.contentView = (HtmlTextView) convertView.findViewById(R.id.tv_cotent);

                holder.parentHeadImage = (ImageView) convertView.findViewById(R.id.img_head_parent);
                holder.parentNameView = (TextView) convertView.findViewById(R.id.tv_name_parent);
                holder.parentTimeView = (TextView) convertView.findViewById(R.id.tv_time_parent);
                holder.parentTypeView = (TextView) convertView.findViewById(R.id.tv_type_parent);
                holder.parentContentView = (HtmlTextView) convertView.findViewById(R.id.tv_cotent_parent);

                holder.parentDivider = convertView.findViewById(R.id.view_parent);
                holder.parentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_parent);

                viewCache.put(position, convertView);


                // Rows of type "0" and the first row, which is the post, hide the parent block.
                // All other rows show it and fill it from the entity's parent JSON.
                if (replies.get(position).getType().equals("0") || position == 0) {
                    holder.parentLayout.setVisibility(View.GONE);
                    holder.parentContentView.setVisibility(View.GONE);
                    holder.parentDivider.setVisibility(View.GONE);

                } else {
                    holder.parentLayout.setVisibility(View.VISIBLE);
                    holder.parentContentView.setVisibility(View.VISIBLE);
                    holder.parentDivider.setVisibility(View.VISIBLE);
                    JsonWrapper json = replies.get(position).getJsonData();

                    // With null or empty parent data, the block stays visible but its fields are
                    // not set.
                    if (json != null && json.length2() > 0) {
                        String userName = json.getString("createUserName");
                        String headPic = json.getString("headPic");
                        String createTime = json.getString("createTime");
                        String floorNumber = json.getString("floorNumber");
                        String content = json.getString("content");


                        // An empty head picture URL loads the bundled default image. Otherwise
                        // ImageLoader loads the URL with that image as placeholder.
                        if (!headPic.equals("")) {
                            ImageLoader.load(context, headPic, holder.parentHeadImage, R.mipmap.pic_header_small);
                        } else {
                            Picasso.with(context).load(R.mipmap.pic_header_small).into(holder.parentHeadImage);
                        }
                        holder.parentNameView.setText(userName);
                        holder.parentTimeView.setText(createTime);
                        holder.parentTypeView.setText(floorNumber + "楼");
                        // The floor number must parse as an integer. Floor n is passed as index
                        // n-1, matching the scheme at the row content below, where position p is
                        // labelled floor p+1. For example, floor "5" is passed as 4.
                        holder.parentContentView.loadHtml(content, Integer.parseInt(floorNumber) - 1, articleId, cacheManager);
                    }


                }

                //图片加载
                if (replies.get(position).getHeadPic().equals("")) {
                    Picasso.with(context).load(R.mipmap.pic_header_small).into(holder.headImage);
                } else {
                    ImageLoader.load(context, replies.get(position).getHeadPic(), holder.headImage, R.mipmap.pic_header_small);
                }

                // Labels depend on row position, not on the reply's floor number. Position 0 is
                // the post author, 1 and 2 get fixed names, and position 5, for example, reads
                // "6楼".
                if (position == 0) {
                    holder.typeView.setText("楼主");

                } else if (position == 1) {
                    holder.typeView.setText("沙发");
                } else if (position == 2) {
                    holder.typeView.setText("板凳");
                } else {
                    holder.typeView.setText((position + 1) + "楼");
                }

                holder.nameView.setText(replies.get(position).getName());
                holder.timeView.setText(replies.get(position).getTime());

                holder.contentView.loadHtml(replies.get(position).getContent(), position, articleId, cacheManager);
                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, ReplyForumActivity.class);

                        Bundle bundle = new Bundle();

                        loggedIn = PrefsUtil.getBoolean(context, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);
                        // Logged-in users open ReplyForumActivity, and others are sent to
                        // LoginActivity. The post row sends type "0" with its bbs id. Reply rows
                        // send type "1" and add the reply's id as parentId, plus a title naming
                        // floor position+1.
                        if (loggedIn) {
                            if (position == 0) {
                                bundle.putString("bbsId", replies.get(position).getBbsId());
                                bundle.putString("type", "0");
                                bundle.putString("title", "回复楼主  " + replies.get(position).getName() + "  的帖子");
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                            } else {
                                bundle.putString("bbsId", replies.get(position).getBbsId());
                                bundle.putString("type", "1");
                                bundle.putString("title", "回复  " + (position + 1) + "  楼  " + replies.get(position).getName() + "  的帖子");
                                bundle.putString("parentId", replies.get(position).getId());
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent1 = new Intent(context, LoginActivity.class);
                            context.startActivity(intent1);
                        }

                    }
                });


            } else {
                convertView = viewCache.get(position);

            }

            return convertView;
        }

        /**
         * Holds the row's views while they are bound during inflation. It is created anew for each
         * inflated row.
         */
        private class ViewHolder {
            private ImageView headImage;
            private ImageView replyButton;
            private TextView nameView;
            private TextView timeView;
            private TextView typeView;
            private HtmlTextView contentView;

            private ImageView parentHeadImage;
            private TextView parentNameView;
            private TextView parentTimeView;
            private TextView parentTypeView;
            private HtmlTextView parentContentView;
            private View parentDivider;

            private RelativeLayout parentLayout;
        }

    }

    /**
     * 显示返回的数据并写入缓存
     */
    private class DetailCallback extends SimpleCallback<Object> {
        /**
         * The page is shown first and then cached, whatever its result, under the same key the
         * offline path reads. pageIndex is read when the response arrives.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String content, DataSource from) {
            super.onDataLoaded(request, content, from);
            JsonWrapper json = JsonWrapper.parse(content);
            showPage(json);
            cacheManager.put("MyJoinArticleActivityList" + articleId + pageIndex, json);
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            ToastUtil.show(context, "请求失败，请重试");
            // Tapping the footer asks for the failed page again.
            if (pageIndex > 1) {
                pageIndex--;
            }
            // Shows "no more" so the list stops loading after the failure.
            listView.showNoMore();
        }
    }

}
