/*
 * Lists the forum's blocks, each with its posts, in an expandable list, and offers a "my" menu to
 * users who are logged in. onCreate reads the stored session id and login flag, binds the views
 * and starts loadForum. Online, loadForum first fetches a server timestamp, then signs a second
 * request for the block list; ForumListCallback renders the reply through showBlocks and caches
 * it. Offline, the last cached reply is rendered instead. The popup built by showPopupMenu is held
 * in one field that the toggle button and every dismiss path share, and it is rebuilt each time it
 * is opened.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.VanguardForumAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ArticleItem;
import cn.jalmenia.dgdj.model.ForumBlock;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 先锋论坛
 */
public class VanguardForumActivity extends BaseActivity {

    /**
     * Read once in onCreate; it decides whether the menu button is shown and whether the menu
     * entries open forum pages or the login screen.
     */
    private Boolean isLogged;
    private RelativeLayout rl_back, rlayout_my, rl_my;
    private ExpandableListView expandList;

    /**
     * groupList and childList run in parallel: the posts at index i of childList belong to the
     * block at index i of groupList.
     */
    private List<ForumBlock> groupList = new ArrayList<>();
    private List<List<ArticleItem>> childList = new ArrayList<>();
    /**
     * Defaults to "1" when nothing is stored, and loadForum swaps an empty stored value for "1"
     * too, so the signed request never carries an empty session id.
     */
    private String sessionid = "1";
    private int pageIndex = 1, pageSize = 20;//页码、每页记录数
    /**
     * Null while no menu exists; the menu entries and the touch listener set it back to null when
     * they close it.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_vanguardforum);

        sessionid = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "1");
        isLogged = PrefsUtil.getBoolean(this, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);
        bindViews();
        loadForum();
    }

    private class ForumListCallback extends SimpleCallback<Object> {

        /**
         * Renders the reply before caching it; the cache under the activity's name is what
         * loadForum shows when there is no network.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String jsondata, DataSource dataSource) {
            super.onDataLoaded(request, jsondata, dataSource);
            JsonWrapper json = JsonWrapper.parse(jsondata);
            showBlocks(json);
            cacheManager.put("VanguardForumActivity", json);
        }

        @Override
        public void onError(String error) {
            super.onError(error);
        }
    }

    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    private void bindViews() {
        rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
        rlayout_my = (RelativeLayout) this.findViewById(R.id.rlayout_my);
        rl_my = (RelativeLayout) this.findViewById(R.id.rl_my);

        expandList = (ExpandableListView) findViewById(R.id.expand_list_vanguardforum);

        // The back area simply closes the screen.
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only logged-in users see the menu button, so the menu's login fallbacks are reached only
        // if that state changes while the screen is open.
        if (isLogged) {
            rl_my.setVisibility(View.VISIBLE);
        } else {
            rl_my.setVisibility(View.GONE);
        }

        rl_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the menu: a showing menu is closed, otherwise a new popup is built and
                // dropped below rlayout_my.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopupMenu();
                    // showPopupMenu assigns popupWindow, so it has to run before this call.
                    popupWindow.showAsDropDown(rlayout_my, 0, 0);
                }
            }
        });
    }

    private void loadForum() {

        if (sessionid.equals("")) {
            sessionid = "1";
        }

        // The online and offline branches differ: online always goes to the server, offline only
        // shows the cached reply, and only if one was stored earlier.
        if (isNetworkAvailable()) {

            ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

                @Override
                public void onDataLoaded(CacheRequest<?> request, String jsondata, DataSource dataSource) {
                    super.onDataLoaded(request, jsondata, dataSource);
                    // 解析json
                    JsonWrapper json = JsonWrapper.parse(jsondata);
                    // Two-step request: a result of "0" means info holds a server timestamp. The
                    // nonce comes from that timestamp plus the action name. The sign covers
                    // sessionid, timestamp and nonce. Any other result ends here with a message.
                    if (json.getString("result").equals("0")) {
                        String timestamp = json.getString("info");
                        String nonce = NonceUtil.generate(timestamp, "dirAppZgltBbs.action");
                        // The signed text is "sessionid=S&timestamp=T&nonce=N" followed by "/" and
                        // a fixed suffix, and is encoded as UTF-8.
                        String sign = SignUtil.sign("sessionid=" + sessionid + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");
                        // The request parameter starts with the bare session value, not
                        // "sessionid=", e.g. session "1", timestamp T and nonce N give
                        // "1&timestamp=T&nonce=N&sign=X".
                        String risk = sessionid + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign;
                        // Page 1 with 20 rows per page; the two numbers are sent as strings.
                        ApiClient.getInstance().loadZgltBbs(VanguardForumActivity.this, risk, pageIndex + "", pageSize + "", new ForumListCallback());
                    } else {
                        ToastUtil.show(VanguardForumActivity.this.context, "请求失败，请重试");
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    ToastUtil.show(VanguardForumActivity.this.context, "请求失败，请重试");
                }
            });
        } else {
            ToastUtil.show(VanguardForumActivity.this, "无网络连接");
            // Checks that the cached entry exists and that its text is not empty before drawing
            // it.
            if (cacheManager.get("VanguardForumActivity") != null && !cacheManager.get("VanguardForumActivity").toString().equals("")) {
                showBlocks(cacheManager.get("VanguardForumActivity"));
            }
        }
    }

    /**
     * Draws a reply whose result is "0" and shows the server's msg text for any other result. The
     * lists are appended to and never cleared here, so each call adds its blocks after those from
     * earlier calls.
     */
    private void showBlocks(JsonWrapper json) {
        if (json.getString("result").equals("0")) {

            JsonWrapper blockList = json.getObject("info");
            if (blockList != null && blockList.length2() > 0) {
                // Each entry of info becomes one group, holding its blockId, blockName and
                // isLimit.
                for (int i = 0; i < blockList.length2(); i++) {
                    JsonWrapper oneBlock = blockList.getItem(i);
                    String blockId = oneBlock.getString("blockId");
                    String blockName = oneBlock.getString("blockName");
                    String isLimit = oneBlock.getString("isLimit");
                    ForumBlock forumBlock = new ForumBlock(blockId, blockName, isLimit);
                    groupList.add(forumBlock);

                    JsonWrapper bbsArray = oneBlock.getObject("bbsArray");
                    List<ArticleItem> children = new ArrayList<>();
                    // A block with no bbsArray still gets an empty child list, which keeps
                    // childList the same length as groupList.
                    if (bbsArray != null && bbsArray.length2() > 0) {
                        for (int j = 0; j < bbsArray.length2(); j++) {
                            JsonWrapper oneChild = bbsArray.getItem(j);
                            String uuid = oneChild.getString("uuid");
                            String title = oneChild.getString("title");
                            String type = oneChild.getString("type");
                            String createTime = oneChild.getString("createTime");
                            String createUserName = oneChild.getString("createUserName");
                            ArticleItem articleItem = new ArticleItem(uuid, title, createUserName, type, createTime);
                            children.add(articleItem);
                        }
                    }
                    childList.add(children);

                    // The adapter is rebuilt and re-set for each block added, so once the loop
                    // ends the list shows every block parsed so far.
                    VanguardForumAdapter adapter = new VanguardForumAdapter(this, groupList, childList);
                    expandList.setAdapter(adapter);

                    // Every group is expanded, since groups start collapsed.
                    for (int m = 0; m < groupList.size(); m++) {
                        expandList.expandGroup(m);
                    }

                    expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            // Returning true consumes the group tap, so the user cannot collapse a
                            // block.
                            return true;
                        }
                    });
                }
            }
        } else {
            ToastUtil.show(VanguardForumActivity.this, json.getString("msg"));
        }
    }

    /**
     * Builds the popup menu without showing it; the caller shows it right after. Each entry closes
     * the menu, clears the field and opens its page, or the login screen if the user is not logged
     * in.
     */
    private void showPopupMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.popupwindow_vanguardforum, null, false);
        TextView tvMyJoinArticle = (TextView) contentView.findViewById(R.id.tv_myjoin_article);
        TextView tvReceiveArticle = (TextView) contentView.findViewById(R.id.tv_receive_article);
        TextView tvCheckUser = (TextView) contentView.findViewById(R.id.tv_checkuser);
        // One Bundle is shared by the entries; only the chosen entry puts its "type" into it
        // before opening the page.
        final Bundle bundle = new Bundle();
        tvMyJoinArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
                if (isLogged) {
                    // Type "1" opens MyBbsActivity in one mode, type "2" in the other, through the
                    // same screen.
                    bundle.putString("type", "1");
                    openActivityWithExtras(MyBbsActivity.class, bundle);
                } else {
                    openActivity(LoginActivity.class);
                }
            }
        });
        tvReceiveArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
                if (isLogged) {
                    bundle.putString("type", "2");
                    openActivityWithExtras(MyBbsActivity.class, bundle);
                } else {
                    openActivity(LoginActivity.class);
                }
            }
        });
        tvCheckUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupWindow = null;
                if (isLogged) {
                    openActivity(MyCollectBbsActivity.class);
                } else {
                    openActivity(LoginActivity.class);
                }
            }
        });
        // The menu is as wide as the view it drops below; its height wraps its content.
        int width = rlayout_my.getMeasuredWidth();

        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus while it is showing.
        popupWindow.setFocusable(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Returning false leaves the touch unconsumed after the menu has been closed.
                return false;
            }
        });
    }
}
