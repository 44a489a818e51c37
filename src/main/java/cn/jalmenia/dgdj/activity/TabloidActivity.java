/*
 * Shows the web page passed in the "dirUrl" extra inside a WebView, with JavaScript, wide viewport
 * and zoom enabled. The back key steps through the WebView's history before closing the screen.
 * onDestroy detaches and destroys the WebView before the activity is torn down.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

public class TabloidActivity extends BaseActivity {

    private WebView webView;

    /**
     * Stays "" until onCreate reads the extra through getStringExtra2.
     */
    private String dirUrl = "";

    @Override
    public void onNetworkChanged(int type) {
        super.onNetworkChanged(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_tabloid);

        new TitleBar(this, "图片新闻");

        dirUrl = getStringExtra2("dirUrl");

        webView = (WebView) findViewById(R.id.web_tabloid);
        WebSettings webSettings = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // NARROW_COLUMNS lets WebView reflow text to fit the screen width.
        webView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setSavePassword(false);

        // These three named JavaScript bridge objects are removed so page script cannot call them.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.loadUrl(dirUrl);
        //设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The view is removed from its parent and its children are cleared before destroy(), and
        // all of this runs ahead of super.onDestroy.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history steps back one page and consumes the key. Back with no history
        // finishes the activity. Every other key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回webView的上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
