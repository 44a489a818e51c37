/*
 * Menu screen with two entries, both handled by this activity's onClick and dispatched by view id.
 * The sign entry opens a confirmation dialog whose yes button starts
 * ServiceFillInformationActivity with type "1" and an empty id. The record entry opens
 * ServiceRecordActivity directly.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * 
 * @brief 驻点服务
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout signLayout;
	private LinearLayout signRecordLayout;

	/**
	 * 初始化控件
	 */
	private void initView() {
		signLayout = (LinearLayout) findViewById(R.id.ll_sign);
		signRecordLayout = (LinearLayout) findViewById(R.id.ll_sign_record);

		signLayout.setOnClickListener(this);
		signRecordLayout.setOnClickListener(this);
	}

	private void showSignDialog() {
		View view = View.inflate(this, R.layout.dialog_service, null);
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		TextView yesTV = (TextView) view.findViewById(R.id.tv_yes);
		TextView noTV = (TextView) view.findViewById(R.id.tv_no);
		yesTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// type "1" with an empty id is what this entry passes to the fill-in screen.
				Bundle bundle = new Bundle();
				bundle.putString("type", "1");
				bundle.putString("id", "");
				// The next screen is started before the dialog is dismissed.
				openActivity(ServiceFillInformationActivity.class, bundle);
				dialog.dismiss();
			}
		});
		noTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// For a 1080 px wide display the dialog is (int)(1080 * 0.9) = 972 px wide; the height is
		// left unchanged.
		lp.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕宽度的90%
		dialog.getWindow().setAttributes(lp);
		dialog.show();
	}

	@Override
	public void onNetworkChanged(int networkType) {
		super.onNetworkChanged(networkType);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view id fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.ll_sign:
			showSignDialog();
			break;
		case R.id.ll_sign_record:
			openActivity(ServiceRecordActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_service);
		new TitleBar(this, "驻点服务");
		initView();
	}

}
