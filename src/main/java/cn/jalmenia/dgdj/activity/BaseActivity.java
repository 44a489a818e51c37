/*
 * A common base for the app's activities, built on the same root and content container shell as
 * the compat variant. It adds a progress dialog, intent-extra getters with defaults, and
 * preference lookups for the session id and login flag. It also tracks network state, which comes
 * from NetUtil at creation and later from NetChangeListener callbacks.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.base.XDroidBaseActivity;
import cn.jalmenia.dgdj.common.Constants;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.util.ConfigStore;
import cn.jalmenia.dgdj.util.NetUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.AppVersionUtil;
import cn.jalmenia.dgdj.receiver.NetBroadcastReceiver;

import java.util.ArrayList;

public class BaseActivity extends XDroidBaseActivity implements
		NetBroadcastReceiver.NetChangeListener {
	public RelativeLayout rootView = null;

	public Context context;

	public LayoutInflater inflater;

	protected ConfigStore cacheManager;
	protected RelativeLayout contentLayout = null;
	private Boolean loggedIn = false;
	/**
	 * Holds the most recently created instance. It is cleared in onDestroy only if it still points
	 * to that activity, so destroying an older screen does not clear a newer one.
	 */
	public static NetBroadcastReceiver.NetChangeListener currentListener;

	/**
	 * A value of 0 or 1 counts as connected. Any other value, including -1, counts as not
	 * connected.
	 */
	private int networkType;

	private ProgressDialog progressDialog;

	/**
	 * The dialog is created in onCreate, so this and showProgress must not be called before it.
	 */
	public void showLoading(String message) {
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/*
	 * 判断XML字符
	 */
	private boolean isInvalidXmlChar(char c) {
		// True for characters outside the listed ranges. For example, 0x1F gives true and 'A'
		// gives false. Tab, line feed and carriage return are excluded explicitly.
		return c != 0x9 && c != 0xA && c != 0xD
				&& (c < 0x20 || c > 0xD7FF) && (c < 0xE000 || c > 0xFFFD)
				&& (c < 0x10000 || c > 0x10FFFF);
	}

	/*
	 * 字符判空
	 */
	public String nullToEmpty(String str) {
		// The literal text "null" is also turned into "", as are null and empty input.
		if (str == null || str.equals("null") || str.length() <= 0) {
			return "";
		} else {
			return str;
		}
	}

	/*
	 * 字符判断特殊字符
	 */
	public boolean containsInvalidChar(String var) {
		// On null input this throws a NullPointerException. It returns true at the first character
		// isInvalidXmlChar flags and false for an empty string; the flag named valid is true when
		// an invalid character is found.
		int length = var.length();
		boolean valid = false;
		for (int i = 0; i < length; i++) {
			char c = var.charAt(i);
			if (isInvalidXmlChar(c)) {
				valid = true;
				break;
			}
		}

		return valid;
	}

	public boolean checkNetwork() {
		networkType = NetUtil.getNetworkState(this);
		return isNetworkConnected();
	}

	public boolean isNetworkConnected() {
		boolean network = false;
		// states 0 and 1 count as connected
		if (networkType == 1 || networkType == 0) {
			network = true;
		} else if (networkType == -1) {
			network = false;
		}
		return network;
	}

	@Override
	public void onNetworkChanged(int netType) {
		networkType = netType;
		// The result is discarded; only the stored type matters to later isNetworkConnected calls.
		isNetworkConnected();
	}

	public void showProgress() {
		progressDialog.setMessage("加载中...");
		progressDialog.show();
	}

	public void hideProgress() {
		progressDialog.dismiss();
	}

	public String getSessionId() {
		return PrefsUtil.getString(context, PrefKeys.preferenceFileName,
				"sessionid", "");
	}

	public String getStringExtra2(String key) {
		Intent intent = getIntent();

		// With no extras this returns ""; if extras exist but the key is missing, the Bundle's
		// null is returned.
		Bundle extras = intent.getExtras();

		String val = "";

		if (extras != null) {
			val = extras.getString(key);
		}

		return val;
	}

	public ArrayList<String> getStringListExtra(String key) {
		Intent intent = getIntent();

		Bundle extras = intent.getExtras();

		ArrayList<String> vals = new ArrayList<String>();

		if (extras != null) {
			// With no extras this returns an empty list; if extras exist without the key, it can
			// return null.
			vals = extras.getStringArrayList(key);
		}

		return vals;
	}

	public boolean getBooleanExtra(String key) {
		Intent intent = getIntent();

		Bundle extras = intent.getExtras();

		boolean val = false;

		if (extras != null) {
			val = extras.getBoolean(key);
		}

		return val;
	}

	public int getIntExtra(String key) {
		Intent intent = getIntent();

		Bundle extras = intent.getExtras();

		// -1 is returned only when there are no extras. If extras exist but lack the key,
		// Bundle.getInt returns 0.
		int val = -1;

		if (extras != null) {
			val = extras.getInt(key);
		}

		return val;
	}

	@Override
	public void onBackPressed() {
		cn.jalmenia.dgdj.base.AppManager.getInstance().popActivity();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中...");
		cn.jalmenia.dgdj.base.AppManager.getInstance().addActivity(this);
		context = this;
		currentListener = this;
		// Sets networkType at creation, so isNetworkConnected has a value before any broadcast
		// arrives.
		checkNetwork();

		cacheManager = ConfigStore.getInstance(this, "base");

		inflater = LayoutInflater.from(this);

		rootView = new RelativeLayout(this);
		rootView.setBackgroundColor(Color.rgb(255, 255, 255));

		contentLayout = new RelativeLayout(this);
		contentLayout.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		rootView.addView(contentLayout, rllp);

		setContentView(rootView, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing keeps it from outliving the activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (currentListener == this) {
			currentListener = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public Boolean isNetworkAvailable() {
		// The && true ? true : false part does not change the result, which is just
		// AppVersionUtil's check. It does not use the networkType field.
		return AppVersionUtil.isNetworkConnected(context)
				&& true ? true : false;
	}

	public Boolean isLoggedIn() {
		// This is read fresh from preferences on each call and defaults to false when the flag is
		// absent.
		loggedIn = PrefsUtil.getBoolean(context, PrefKeys.preferenceFileName,
				Constants.KEY_HAS_LOGGED, false);
		return loggedIn;
	}

	@Override
	public void setContentView(int resID) {
		// Same behaviour as the compat variant: the layout is inflated without a parent, given
		// MATCH_PARENT params and added to contentLayout, so it must follow super.onCreate.
		View view = LayoutInflater.from(this).inflate(resID, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);

		contentLayout.addView(view);
	}
}
