/*
 * Opens a screen with a JavaScript-enabled WebView and a loading dialog, which is dismissed when
 * the WebView reports that a page has finished. onDestroy closes the dialog, detaches the WebView
 * from its parent and destroys it.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalmenia.dgdj.R;

public class NewSreadNoUrlActivity extends BaseActivity {

    private int pageIndex = 1;
    private WebView webView;
    private int type;
    private ProgressDialog progressDialog;

    /**
     * Must run after webView is looked up in onCreate. It reads the "type" int extra and installs
     * the client that closes the dialog.
     */
    private void initWebView() {
        type = getIntExtra("type");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // Runs for every finished page, so the dialog is dismissed again on later loads.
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
        setContentView(R.layout.activity_newsread_nourl);
        progressDialog = new ProgressDialog(NewSreadNoUrlActivity.this);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        initWebView();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // first.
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
