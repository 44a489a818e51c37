/*
 * Shows one item's title and content plus its comment list, both keyed by the "id" extra. Tapping
 * the comment bar opens CommentActivity with the title and item id. loadDetail fetches the server
 * time and, from that one timestamp, builds a nonce and signature for each of two actions. It then
 * issues the detail request and the comment-list request one after the other, without waiting
 * between them. DetailCallback fills the two text views and CommentListCallback rebuilds the
 * adapter. On a "-1" result either callback clears the logged-in flag and opens LoginActivity with
 * flag "1".
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.CommentItem;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.CommentItem2;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 组织生活详情
 */
public class ThreeAndOne_DetailsActivity extends BaseActivity {
    private TextView titleView;
    private TextView contentView;
    private MyListView commentList;
    /**
     * Session id used in both signatures; onCreate and onResume each refresh it before calling
     * loadDetail.
     */
    private String sessionId;
    /**
     * Title passed on to CommentActivity.
     */
    private String title;
    /**
     * Item id from the "id" extra; both requests send it, and CommentActivity receives it under
     * the key "itemId".
     */
    private String itemId;
    private BaseListAdapter<CommentItem2> commentAdapter;
    private LinearLayout commentLayout;

    @Override
    public void onNetworkChanged(int networkInfo) {
        super.onNetworkChanged(networkInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_threeandonedetails);
        new TitleBar(this, "");
        // Read here and read again in onResume before each reload.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid");
        title = getStringExtra2("title");
        itemId = getStringExtra2("id");
        initViews();//初始化控件
        // Must run before loadDetail so the comment callback has an adapter to clear.
        setupCommentList();
        // onResume always follows onCreate, so on first open loadDetail runs here and again in
        // onResume.
        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid");
        loadDetail();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_threeanonedetails_title);
        contentView = (TextView) findViewById(R.id.tv_cotent);
        commentList = (MyListView) findViewById(R.id.list_comment);
        commentList.setFocusable(false);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回复评论
                Bundle bundle = new Bundle();
                // CommentActivity receives the keys "title" and "itemId".
                bundle.putString("title", title);
                bundle.putString("itemId", itemId);
                openActivity(CommentActivity.class, bundle);
            }
        });
    }

    /**
     * 加载详情
     */
    private void loadDetail() {
        // Either callback hides the indicator, so it goes away when the first of the two responses
        // arrives, or on an error path.
        showProgress();
        ApiClient.getInstance().loadCurrentTime(ThreeAndOne_DetailsActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String content, DataSource dataSource) {
                super.onDataLoaded(request, content, dataSource);
                JsonWrapper jsonData = JsonWrapper.parse(content);
                String result = jsonData.getString("result");
                if (result.equals("0")) {
                    String info = jsonData.getString("info");
                    // 详情签名校验码生成
                    String nonce = NonceUtil.generate(info, "getAppshykAction.action");
                    // Both signatures use the same timestamp "info"; only the nonce differs,
                    // because each nonce is generated for its own action name.
                    String connect = "sessionid=" + sessionId + "&timestamp=" + info + "&nonce=" + nonce + "/YOUR_SIGN_SALT";
                    String mySign = SignUtil.sign(connect, "utf-8");
                    // 评论列表签名校验码生成
                    String commentNonce = NonceUtil.generate(info, "dirAppshykCommentAction.action");
                    String commentConnect = "sessionid=" + sessionId + "&timestamp=" + info + "&nonce=" + commentNonce + "/YOUR_SIGN_SALT";
                    String commentMySign = SignUtil.sign(commentConnect, "utf-8");
                    // Each request carries the shared session id and timestamp with its own nonce
                    // and sign.
                    ApiClient.getInstance().loadShyk(ThreeAndOne_DetailsActivity.this, sessionId + "&timestamp=" + info + "&nonce=" +
                            nonce + "&sign=" + mySign, itemId, new DetailCallback());
                    ApiClient.getInstance().loadShykCommentList(ThreeAndOne_DetailsActivity.this, sessionId + "&timestamp=" + info + "&nonce=" +
                            commentNonce + "&sign=" + commentMySign, itemId, new CommentListCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    //初始化评论列表
    private void setupCommentList() {
        commentAdapter = new BaseListAdapter<>();
        commentAdapter.setHolderClass(this, CommentItem.class);
        commentList.setAdapter(commentAdapter);
    }

    /**
     * 详情回调接口
     */
    private class DetailCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String content, DataSource dataSource) {
            super.onDataLoaded(request, content, dataSource);
            // Hidden before parsing, so every result branch ends the indicator.
            hideProgress();
            JsonWrapper jsonData = JsonWrapper.parse(content);
            String result = jsonData.getString("result");
            if (result.equals("0")) {
                JsonWrapper info = jsonData.getObject("info");
                // A missing or empty info object leaves the previous texts in place.
                if (info != null && info.length2() > 0) {
                    // The locals' names don't match their keys; titleView shows the "title" value
                    // and contentView the "content" value.
                    String title3 = info.getString("uuid");
                    String content3 = info.getString("begintime");
                    String author3 = info.getString("title");
                    String replyTime3 = info.getString("content");
                    String readCount3 = info.getString("address");
                    String replyCount3 = info.getString("topic");
                    titleView.setText(author3);
                    contentView.setText(replyTime3);
                }
            } else if (result.equals("-1")) {
                PrefsUtil.putBoolean(context, PrefKeys.preferenceFileName, PrefKeys
                        .hasLoggedKey, false);
                Bundle bundle = new Bundle();
                Intent intent = new Intent(ThreeAndOne_DetailsActivity.this, LoginActivity.class);
                bundle.putString("flag", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // Any other result shows the server's "msg".
                ToastUtil.show(context, jsonData.getString("msg"));
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            // An error only hides the progress indicator; the text views keep whatever they showed
            // before.
            hideProgress();
        }
    }

    /**
     * 评论列表回调接口
     */
    private class CommentListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String content, DataSource dataSource) {
            super.onDataLoaded(request, content, dataSource);
            hideProgress();
            // clear runs before the result check, so it runs for error and -1 results as
            // well.
            commentAdapter.clear();
            JsonWrapper jsonData = JsonWrapper.parse(content);
            String result = jsonData.getString("result");
            if (result.equals("0")) {
                JsonWrapper info = jsonData.getObject("info");
                // A missing or empty info leaves the list as clear left it.
                if (info != null && info.length2() > 0) {
                    // Each item becomes one CommentItem2, in server order, built from uuid,
                    // picUrl, username, issueDate and content.
                    for (int i = 0; i < info.length2(); i++) {
                        JsonWrapper item = info.getItem(i);
                        String uuid = item.getString("uuid");
                        String content2 = item.getString("content");
                        String replyAuthor = item.getString("username");
                        String headIcoUrl = item.getString("picUrl");
                        String replyTime = item.getString("issueDate");
                        CommentItem2 commentItem = new CommentItem2(uuid, headIcoUrl, replyAuthor, replyTime, content2);
                        commentAdapter.add(commentItem);
                    }
                }
            } else if (result.equals("-1")) {
                // Same login handling as DetailCallback, so either response can send the user to
                // LoginActivity.
                PrefsUtil.putBoolean(context, PrefKeys.preferenceFileName, PrefKeys
                        .hasLoggedKey, false);
                Bundle bundle = new Bundle();
                Intent intent = new Intent(ThreeAndOne_DetailsActivity.this, LoginActivity.class);
                bundle.putString("flag", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                ToastUtil.show(context, jsonData.getString("msg"));
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            // An error skips the clear in onDataLoaded, so the comments from the previous load
            // stay on screen.
            hideProgress();
        }
    }
}
