/*
 * Shows the posts of one forum block, whose id arrives in the "id" extra, as a single expanded
 * group titled with the block's name. Every onResume re-reads the stored session id and runs
 * loadPosts, which fetches a server timestamp and then a signed request for the block's page.
 * SecondForumListCallback clears both lists and rebuilds them from the reply, so each reload
 * replaces the previous content rather than adding to it. The title bar is built twice: blank in
 * onCreate, then with the block name once data arrives, plus a post button for logged-in users.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.VanguardForumAdapter2;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ArticleItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 先锋论坛第二级
 */
public class VanguardForumSecondActivity extends BaseActivity {

    private ExpandableListView expandList;

    /**
     * Holds at most one entry, the block name, because the callback clears it before adding.
     */
    private List<String> groupList = new ArrayList<String>();
    private List<List<ArticleItem>> childList = new ArrayList<List<ArticleItem>>();
    /**
     * Unlike the first forum screen, the session id defaults to "" and is not replaced, so an
     * empty value goes into the signature as it is.
     */
    private String sessionid = "", blockId;
    private int pageIndex = 1, pageSize = 20;//页码、每页记录数
    /**
     * Read once in onCreate; it decides whether the title bar gets the post button.
     */
    private boolean isLogged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_vanguardforum_second);

        isLogged = PrefsUtil.getBoolean(VanguardForumSecondActivity.this, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);
        // A blank title stands in until the reply supplies the block name.
        new TitleBar(this, "");
        blockId = getStringExtra2("id");
        expandList = (ExpandableListView) findViewById(R.id.expand_list_vanguardforum);
    }

    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so returning from another screen, such as the
        // login screen, signs the next request with the current session.
        sessionid = PrefsUtil.getString(VanguardForumSecondActivity.this, PrefKeys.preferenceFileName, "sessionid", "");
        // Reload on every resume, so the list reflects a post just made on the posting screen.
        loadPosts();
    }

    private void loadPosts() {
        ApiClient.getInstance().loadCurrentTime(VanguardForumSecondActivity.this, new SimpleCallback<Object>() {

            @Override
            public void onDataLoaded(CacheRequest<?> request, String jsondata, DataSource dataSource) {
                super.onDataLoaded(request, jsondata, dataSource);
                JsonWrapper json = JsonWrapper.parse(jsondata);
                // Same timestamp, nonce and sign scheme as the first forum screen, but with this
                // page's action name. A non-"0" result ends with a message.
                if (json.getString("result").equals("0")) {
                    String timestamp = json.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "dirAppZgltBbsbyBlock.action");
                    // Same signed text as the first forum screen:
                    // "sessionid=S&timestamp=T&nonce=N" plus "/" and the fixed suffix, in UTF-8.
                    String sign = SignUtil.sign("sessionid=" + sessionid + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");
                    String risk = sessionid + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign;
                    // Requests page 1 of 20 posts for this block only; blockId comes from the "id"
                    // extra.
                    ApiClient.getInstance().getBlockPage(VanguardForumSecondActivity.this, risk, blockId, pageIndex + "", pageSize + "", new SecondForumListCallback());
                } else {
                    ToastUtil.show(VanguardForumSecondActivity.this.context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                ToastUtil.show(VanguardForumSecondActivity.this.context, "请求失败，请重试");
            }
        });
    }

    private class SecondForumListCallback extends SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> request, String jsondata, DataSource dataSource) {
            super.onDataLoaded(request, jsondata, dataSource);
            JsonWrapper json = JsonWrapper.parse(jsondata);
            // A non-"0" result leaves the existing list untouched and shows the server's msg.
            if (json.getString("result").equals("0")) {
                // Clearing first is what makes a reload replace the list instead of stacking a
                // second group under the first.
                groupList.clear();
                childList.clear();
                JsonWrapper blockList = json.getObject("info");
                blockList.getString("blockId");
                String blockName = blockList.getString("blockName");
                blockList.getString("isLimit");

                // A new TitleBar replaces the placeholder, showing the block name; the post button
                // opens PostActivity with this block's id so the new post lands in this block.
                if (isLogged) {
                    //true，显示添加按钮
                    new TitleBar(VanguardForumSecondActivity.this, blockName, "发帖").setTitleBarListener(new TitleBar.TitleBarListener() {
                        @Override
                        public void onRightClick() {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", VanguardForumSecondActivity.this.blockId);
                            openActivityWithExtras(PostActivity.class, bundle);
                        }
                    });
                } else {
                    new TitleBar(VanguardForumSecondActivity.this, blockName);
                }
                groupList.add(blockName);
                JsonWrapper bbsArray = blockList.getObject("bbsArray");
                List<ArticleItem> children = new ArrayList<ArticleItem>();
                // A block without bbsArray still gets an empty child list, so group 0 always has a
                // child list to match.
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

                VanguardForumAdapter2 adapter = new VanguardForumAdapter2(VanguardForumSecondActivity.this, groupList, childList);
                expandList.setAdapter(adapter);

                // With one group, expanding index 0 opens the whole list.
                expandList.expandGroup(0);

                expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Returning false keeps the default behaviour, so here a tap on the block
                        // name does collapse or expand it.
                        return false;
                    }
                });
            } else {
                ToastUtil.show(VanguardForumSecondActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
        }
    }
}
