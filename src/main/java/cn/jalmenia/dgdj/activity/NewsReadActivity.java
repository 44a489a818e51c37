/*
 * Shows one news page from the "dirUrl" extra in a WebView, under a title chosen by the "type"
 * extra. A loading dialog stays up until the WebView reports a finished page. onDestroy closes the
 * dialog and tears down the WebView.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * 新闻详情
 */

public class NewsReadActivity extends BaseActivity {


    private WebView webView;
    private int state = -1;
    private String uuid;
    private String type = "";
    private String url;
    private ProgressDialog progressDialog;

    /**
     * url must already be set, since it is loaded here. onCreate reads the extras before calling
     * this method.
     */
    private void initWebView() {

        webView = (WebView) findViewById(R.id.web_news);

        WebSettings s = webView.getSettings();
        // A wide viewport with overview mode lays the page out at its declared width and zooms it
        // out to fit the screen.
        s.setUseWideViewPort(true);
        s.setJavaScriptEnabled(true);
        s.setLoadWithOverviewMode(true);

        // LOAD_NO_CACHE makes every load go to the network rather than to the WebView cache.
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);

        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setSavePassword(false);
        // These three calls remove any JavaScript interfaces registered under these names, so page
        // scripts cannot reach them.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");


        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // Closes the dialog shown in onCreate once a page load completes.
                progressDialog.dismiss();
            }
        });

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
        setContentView(R.layout.activity_news_read_new);


        type = getStringExtra2("type");
        // Type "1" and type "2" each get their own title. Any other value builds no TitleBar.
        if ("1".equals(type)) {
            TitleBar titleBar = new TitleBar(this, "党建聚焦");

        } else if ("2".equals(type)) {
            TitleBar titleBar = new TitleBar(this, "新闻公告");

        }


        uuid = getStringExtra2("uuid");
        url = getStringExtra2("dirUrl");
        progressDialog = new ProgressDialog(NewsReadActivity.this);
        progressDialog.setMessage("加载中...");
        // The dialog is shown before initWebView starts the load, and onPageFinished dismisses it.
        progressDialog.show();
        initWebView();


    }

    @Override
    protected void onDestroy() {

        // Closing the dialog before the activity goes away avoids leaking its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (webView != null) {
            // The WebView is detached from its parent before destroy, so nothing in the layout
            // still references it.
            final ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

}
