/*
 * Receives the opensdk callback after a payment: onCreate and onNewIntent pass the intent to an
 * IWXAPI created for AppState.APP_ID, and handleIntent calls onResp. For a type-5 response,
 * errCode 0, -1 and -2 each show a non-cancelable result dialog whose button finishes this
 * activity. Only success first closes RechargeActivity through AppManager. Requests and any other
 * type or errCode produce no dialog, and the activity stays open.
 */
package cn.jalmenia.dgdj.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.RechargeActivity;
import cn.jalmenia.dgdj.base.AppManager;
import cn.jalmenia.dgdj.config.AppState;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	private TextView statusView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		statusView = (TextView) findViewById(R.id.tv);
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, AppState.APP_ID);

		// Hands the launching intent to wxApi, which calls back into onReq and onResp below.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the intent just handled when the running activity
		// is reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {

	}

	@Override
	public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
		if (resp.getType() == 5) { // 5标示支付后返回的消息
			if (resp.errCode == 0) {// 表示支付成功
				// Finishes the recharge screen before showing the dialog, so it is already closed
				// when this activity finishes.
				AppManager.getInstance().finishActivity(RechargeActivity.class);
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("结果");
				dialog.setMessage("支付成功!");
				dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				// Not cancelable, so the dialog closes only through its button, which also ends
				// the activity.
				dialog.setCancelable(false);
				dialog.show();
			} else if (resp.errCode == -1) {
				// The -1 and -2 branches build the same dialog with different messages; their
				// button calls only finish(), without dismissing first.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("结果");
				dialog.setMessage("支付异常!");
				dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				dialog.setCancelable(false);
				dialog.show();
			} else if (resp.errCode == -2) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setTitle("结果");
				dialog.setMessage("支付失败!");
				dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				dialog.setCancelable(false);
				dialog.show();
			}
		}
	}
}
