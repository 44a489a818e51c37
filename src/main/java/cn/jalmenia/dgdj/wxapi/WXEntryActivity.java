/*
 * Receives opensdk requests and responses: onCreate creates an IWXAPI for AppState.APP_ID and
 * passes each incoming intent to handleIntent, which calls back into onReq or onResp. Both
 * callbacks only show toasts with the openId. Authorization responses also show the returned code,
 * and every response ends with a long toast of its errCode.
 */
package cn.jalmenia.dgdj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, AppState.APP_ID);

		// Hands the launching intent to wxApi, which calls back into this activity's onReq and onResp.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent when the running activity is reused,
		// before that intent is handed to the SDK.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq req) {
		Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();

		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp resp) {
		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
		
		// The cast to SendAuth.Resp is done only after this type check confirms an authorization
		// response.
		if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
		}
		
		// The switch has only a default branch, so every errCode reaches this toast.
		switch (resp.errCode) {
		default:
			Toast.makeText(this, "errCode = " + resp.errCode, Toast.LENGTH_LONG).show();
			return;
		}
	}
}
