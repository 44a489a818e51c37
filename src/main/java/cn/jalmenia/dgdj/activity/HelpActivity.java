package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.ServerUrls;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * 帮助中心: shows the server's help page (ServerUrls.appHelpUrl) in a WebView.
 */
public class HelpActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help);
        new TitleBar(this, "帮助中心");

        webView = (WebView) findViewById(R.id.web_help);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Links stay inside the page rather than opening a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ServerUrls.appHelpUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the help pages first, then closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
