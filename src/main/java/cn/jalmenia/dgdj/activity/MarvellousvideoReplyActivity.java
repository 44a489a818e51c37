/*
 * Lets the user submit a text reply in one of two modes, chosen by the "type" extra: "1" replies
 * to a comment and "2" replies to a video. Each mode validates the text with checkContent, then
 * fetches the server time, adds a nonce and signature to a prepared parameter map, and posts it.
 * The matching callback closes the screen on result "0" and otherwise leaves it open. The progress
 * indicator shown on submit is hidden on every path of both requests.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.HashMap;
import java.util.Map;

public class MarvellousvideoReplyActivity extends BaseActivity {

    private EditText contentInput;
    private String content;
    /**
     * Filled from intent extras in onCreate; uuid serves as the video id in one mode and as itemId
     * in the other.
     */
    private String sessionId, uuid, commentId;// commentId:评论Id
    private String type;

    @Override
    public void onNetworkChanged(int type) {
        // Only delegates to the base class.
        super.onNetworkChanged(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //属性：不可截屏，不可录屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_marvellousvideo_reply);
        uuid = getStringExtra2("uuid");
        type = getStringExtra2("type");
        commentId = getStringExtra2("commentId");
        contentInput = (EditText) findViewById(R.id.et_replycontent);
        // Session id saved in preferences by a successful login; sent as the "sessionid"
        // parameter.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        TitleBar bar = new TitleBar(this, "回复", "提交");
        bar.setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onRightClick() {
                // A type other than "1" or "2" makes the submit button do nothing.
                if (type.equals("1")){
                    if (checkContent()) {
                        submitComment();
                        showProgress();
                    }
                }else if (type.equals("2")){
                    if (checkContent()) {
                        submitVideoReply();
                        showProgress();
                    }
                }
            }
        });

    }

    /**
     * 校验回复内容
     **/
    private boolean checkContent() {
        // Stores the trimmed text in content, which both submit methods read, so it must run
        // before either of them. Empty text and text for which containsInvalidChar returns true
        // are rejected, each with its own message.
        boolean valid = false;
        content = contentInput.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtil.show(this, "请输入回复");
        } else if (containsInvalidChar(content)) {
            ToastUtil.show(this, "回复内容不能含有表情!");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * 提交作品的回复
     **/
    private void submitVideoReply() {
        // The map is final so the time callback can add timestamp, nonce and sign to it before the
        // second request.
        final Map<String, Object> params = new HashMap<>();
        params.put("sessionid", sessionId);
        params.put("uuid", uuid);
        params.put("content", content);
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> cacheRequest, String json, DataSource dataSource) {
                super.onDataLoaded(cacheRequest, json, dataSource);
                JsonWrapper wrapper = JsonWrapper.parse(json);
                String result = wrapper.getString("result");
                if (result.equals("0")) {
                    String timestamp = wrapper.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "replyVideoCommontForApp.action");
                    // The signature covers only sessionid, timestamp and nonce, not the reply
                    // text. Its sessionid comes from getSessionId(), while the map carries the
                    // sessionId field read from preferences.
                    String data = "sessionid=" + getSessionId() + "&timestamp=" + timestamp + "&nonce=" + nonce;
                    String sign = SignUtil.sign(data + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    ApiClient.getInstance().replyVideoComment(MarvellousvideoReplyActivity.this, params, new SubmitVideoReplyCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Result "0" shows the server message and closes the screen; result "1" shows the message and
     * keeps the screen open for another try; other results show nothing. The progress indicator is
     * hidden in every case.
     */
    private class SubmitVideoReplyCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> cacheRequest, String s, DataSource dataSource) {
            super.onDataLoaded(cacheRequest, s, dataSource);
            JsonWrapper json = JsonWrapper.parse(s);
            String result = json.getString("result");
            if (result.equals("0")) {
                ToastUtil.show(MarvellousvideoReplyActivity.this, json.getString("msg"));
                finish();
            } else if (result.equals("1")) {
                ToastUtil.show(MarvellousvideoReplyActivity.this,  json.getString("msg"));
            }
            hideProgress();
        }

        @Override
        public void onError(String s) {
            super.onError(s);
            hideProgress();
        }
    }

    /**
     * 提交评论
     **/
    private void submitComment() {
        final Map<String, Object> params = new HashMap<>();
        params.put("sessionid", sessionId);
        // The comment-reply endpoint takes the uuid extra under "itemId" and also needs the target
        // commentId.
        params.put("itemId", uuid);
        params.put("content", content);
        params.put("commentId", commentId);
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> cacheRequest, String json, DataSource dataSource) {
                super.onDataLoaded(cacheRequest, json, dataSource);
                JsonWrapper wrapper = JsonWrapper.parse(json);
                String result = wrapper.getString("result");
                if (result.equals("0")) {
                    String timestamp = wrapper.getString("info");
                    // Same signing scheme as the video reply; only the action name passed to the
                    // nonce differs.
                    String nonce = NonceUtil.generate(timestamp, "addCommentReplyApi.action");
                    String data = "sessionid=" + getSessionId() + "&timestamp=" + timestamp + "&nonce=" + nonce;
                    String sign = SignUtil.sign(data + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    ApiClient.getInstance().addCommentReplyApi(MarvellousvideoReplyActivity.this, params, new SubmitCommentCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Handles the comment-reply response exactly as SubmitVideoReplyCallback handles the video
     * reply: close on "0", message only on "1", indicator hidden either way.
     */
    private class SubmitCommentCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> cacheRequest, String s, DataSource dataSource) {
            super.onDataLoaded(cacheRequest, s, dataSource);
            JsonWrapper json = JsonWrapper.parse(s);
            String result = json.getString("result");
            if (result.equals("0")) {
                ToastUtil.show(MarvellousvideoReplyActivity.this, json.getString("msg"));
                finish();
            } else if (result.equals("1")) {
                ToastUtil.show(MarvellousvideoReplyActivity.this, json.getString("msg"));
            }
            hideProgress();
        }

        @Override
        public void onError(String s) {
            super.onError(s);
            hideProgress();
        }
    }


}
