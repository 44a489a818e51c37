/*
 * Settings screen with three rows. Help opens HelpActivity, check-update shows a progress dialog
 * and hands it to UpdateChecker, and about shows the app's version name in a dialog.
 */
package cn.jalmenia.dgdj.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.AppVersionUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.UpdateChecker;

public class SetActivity extends BaseActivity implements OnClickListener {

	// 更新检查
	private RelativeLayout checkUpdateLayout;
	// 帮助中心
	private RelativeLayout helpLayout;
	//关于
	private RelativeLayout versionLayout;

	private ProgressDialog progressDialog;

	@Override
	public void onNetworkChanged(int status) {
		super.onNetworkChanged(status);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
		setContentView(R.layout.fragment_setting);
		new TitleBar(this, "设置");

		// Created once and reused for every update check, so repeated taps show the same dialog
		// object.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("检查更新中..."); 

		helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
		checkUpdateLayout = (RelativeLayout) findViewById(R.id.rl_check_update);
		versionLayout = (RelativeLayout) findViewById(R.id.rl_version_msg);

		helpLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		versionLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped row; an id that matches none of the cases does
		// nothing.
		switch (v.getId()) {
		// 帮助中心
		case R.id.rl_help:
			Intent help = new Intent(SetActivity.this, HelpActivity.class);
			startActivity(help);
			break;

		// 检查更新
		case R.id.rl_check_update:
			// Shown before checkUpdate runs, and this class never dismisses it itself; the same
			// object is passed in together with true.
			progressDialog.show();
			UpdateChecker.checkUpdate(SetActivity.this, true,progressDialog);
			break;
		//关于
		case R.id.rl_version_msg:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			     // The version name comes from AppVersionUtil with a V prefix, so a name of 2.1
			     // shows as V2.1.
			     builder.setMessage("当前版本:V"+AppVersionUtil.getVersionName(this));  
			     builder.setTitle("提示");  
			     // The single button only closes the dialog.
			     builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {  
			         @Override  
			         public void onClick(DialogInterface dialog, int which) {  
			                 dialog.dismiss();  
			           }  
			     });  
			     builder.show();
			break;
		}
	}
}
