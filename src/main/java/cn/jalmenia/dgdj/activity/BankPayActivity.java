/*
 * Opens the bank payment page whose address arrives in the "web" extra, in a WebView under a 银行支付
 * title bar. The window is flagged secure, so Android keeps it out of screenshots and screen
 * recordings.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * The bank's payment page for one bill, from the "web" extra, in a WebView.
 */
public class BankPayActivity extends BaseActivity {

    private WebView webView;

    @Override
    public void onNetworkChanged(int type) {
        super.onNetworkChanged(type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_tabloid);

        new TitleBar(this, "银行支付");

        webView = (WebView) findViewById(R.id.web_tabloid);
        // JavaScript is switched on for the payment page. A plain WebViewClient keeps links and
        // redirects inside this WebView rather than handing them to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getStringExtra2("web"));
    }
}
