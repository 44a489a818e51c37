/*
 * Shows a fixed web page in a WebView with JavaScript and zoom enabled. Links open inside the same
 * view, and the back key steps back through the WebView's history before it leaves the screen.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * 
 * @brief 书记信箱
 *
 */
public class SecretaryEmailActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void onNetworkChanged(int networkType) {
		super.onNetworkChanged(networkType);
	}

	public void loadPage(String url) {
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webView的大小  
		webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小    
		webView.getSettings().setSupportZoom(true);// 支持缩放，默认为true。是下面那个的前提。    
		webView.getSettings().setBuiltInZoomControls(true);// 设置内置的缩放控件。若为false，则该WebView不可缩放   

		webView.loadUrl(url);
		// Loading the URL in the same view and returning true keeps followed links inside this
		// WebView.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_secretary_email);

		webView = (WebView) findViewById(R.id.web);

		new TitleBar(SecretaryEmailActivity.this, "书记信箱");

		// Called only after webView has been looked up, because loadPage configures it straight
		// away.
		loadPage("http://www.huizhou.gov.cn/wlwzxlhwrite.shtml?method=wlwz4frontwrite&forward=xlhwrite&organNo=2c9aa8c42c58ea0b012c58ea0e790000&name=cyw");

	}

	// 使WebView可以往回跳转页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Goes back a page while the WebView has history; otherwise the default handling runs and
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
