/*
 * Shows one notice in full. It takes the notice uuid from the intent and makes the same
 * time-then-sign request for getNotificationApp.action. It fills the title, date and organisation
 * views from the reply and loads the content URL into a WebView. The WebView client shows progress
 * while a page loads and hides it when loading finishes. Pause, resume and destroy are passed on
 * to the WebView, which is detached and destroyed with the activity.
 */
package cn.jalmenia.dgdj.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class NoticeSecondDetailsActivity extends BaseActivity {

    /**
     * Read once in onCreate, not on each resume as the list screens do.
     */
    private String sessionId;
    private WebView webView;
    private TextView titleView;
    private TextView timeView;
    private TextView orgView;
    /**
     * Comes from the "uuid" extra and is passed to loadNotification to pick the notice.
     */
    private String noticeUuid;

    /**
     * 初始化用到的控件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_newstitle);
        webView = (WebView) findViewById(R.id.web_content);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and zoom controls are on. Wide viewport and overview mode together lay the
        // page out at its own width and zoom it out to fit the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Page loads drive the spinner, so after the data reply hides it, loading contentPath
        // shows it again until the page finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgress();
            }

        });
        timeView = (TextView) findViewById(R.id.tv_time);

        orgView = (TextView) findViewById(R.id.tv_organization);
    }

    /**
     * 加载通知公告详情数据
     */
    private void loadNoticeDetail() {
        // Shown here because loadNoticeDetail can run apart from onCreate's setup. The reply
        // callback hides it.
        showProgress();
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);
                JsonWrapper jw = JsonWrapper.parse(data);
                String result = jw.getString("result");
                if (result.equals("0")) {
                    String timestamp = jw.getString("info");
                    String urlName = "getNotificationApp.action";
                    String nonce = NonceUtil.generate(timestamp, urlName);
                    String body = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                    String sign = SignUtil.sign(body, "utf-8");

                    // The query string is built the same way as in the list screens, with the
                    // notice uuid as an extra argument.
                    ApiClient.getInstance().loadNotification(NoticeSecondDetailsActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, noticeUuid, new SimpleCallback<Object>() {
                        @Override
                        public void onPrepare() {
                            super.onPrepare();

                        }

                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                            super.onDataLoaded(request, data, source);
                            // Hidden before parsing, so every reply with data, "0" or not, ends
                            // the spinner.
                            hideProgress();
                            JsonWrapper jw = JsonWrapper.parse(data);
                            String result = jw.getString("result");
                            if (result.equals("0")) {
                                JsonWrapper json = jw.getObject("info");
                                String title = json.getString("title");//标题
                                String issueDate = json.getString("issueDate");//时间
                                String orgName = json.getString("orgName");//通知组织名称
                                String content = json.getString("content");//内容
                                String contentPath = json.getString("contentPath");
                                titleView.setText(title);
                                timeView.setText(issueDate);
                                orgView.setText(orgName);
                                // The body shown comes from the contentPath URL, not from the
                                // "content" text.
                                webView.loadUrl(contentPath);
                            } else if (result.equals("-1")) {
                                ToastUtil.show(NoticeSecondDetailsActivity.this, jw.getString("msg"));
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            hideProgress();
                        }
                    });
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);      // 设置禁止截屏

        setContentView(R.layout.activity_noticesecond_details);
        // Must be read before loadNoticeDetail, because the signed strings are built from it.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");

        // Must be set before loadNoticeDetail, which sends it to the server.
        noticeUuid = getStringExtra2("uuid");
        // Left blank because the notice title is shown in titleView once the reply arrives.
        new TitleBar(this, "");
        initViews();
        loadNoticeDetail();
    }

    @Override
    protected void onDestroy() {
        // The view is removed from its parent and cleared before destroy. super.onDestroy runs
        // last, after the WebView is released.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's processing, including JavaScript, while the screen is not in front.
        // onResume below restarts it.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

}
