/*
 * A base for AppCompatActivity screens that registers each instance with AppManager and builds a
 * white RelativeLayout root holding one content container. Subclasses call setContentView with a
 * layout id after super.onCreate, and the layout is inflated into that container instead of
 * replacing the root.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.util.ConfigStore;

public class AppCompaintActivity extends AppCompatActivity {
	public RelativeLayout rootView = null;

	public Context context;

	public LayoutInflater inflater;

	protected ConfigStore cacheManager;

	protected RelativeLayout contentLayout = null;

	private ProgressDialog progressDialog;

	private Boolean loginFlag = false;

	@Override
	public void onBackPressed() {
		// This pairs with addActivity in onCreate: the activity is popped from AppManager before
		// the default back handling runs.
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

		cacheManager = ConfigStore.getInstance(this, "base");

		inflater = LayoutInflater.from(this);

		rootView = new RelativeLayout(this);
		rootView.setBackgroundColor(Color.rgb(255, 255, 255));

		contentLayout = new RelativeLayout(this);
		contentLayout.setPadding(0, 0, 0, 0);

		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// The container spans the width of the full-screen root but takes only the height of its
		// content.
		rootView.addView(contentLayout, rllp);

		// The two-argument setContentView is not overridden, so this installs the root directly.
		// contentLayout stays null until here, so setContentView(int) only works after
		// super.onCreate.
		setContentView(rootView, new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setContentView(int resID) {
		// Inflating with a null parent drops the layout params of the XML root, so MATCH_PARENT
		// params are set explicitly. Each call adds another child; earlier views are not removed.
		View view = LayoutInflater.from(this).inflate(resID, null);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);

		contentLayout.addView(view);
	}
}
