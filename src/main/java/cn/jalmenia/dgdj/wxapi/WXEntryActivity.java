package cn.jalmenia.dgdj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;

import com.tencent.d.b.e.c;
import com.tencent.d.b.g.a_2;
import com.tencent.d.b.g.b;

public class WXEntryActivity extends Activity implements b {

	private a_2 wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);
		wxApi = com.tencent.d.b.g.c.a(this, AppState.APP_ID);

		// Hands the launching intent to wxApi, which calls back into this activity's a methods.
		wxApi.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest intent when this activity is reused.
		setIntent(intent);
		wxApi.a(intent, this);
	}

	@Override
	public void a(com.tencent.d.b.c.a_2 req) {
		Toast.makeText(this, "openid = " + req.b, Toast.LENGTH_SHORT).show();

		switch (req.a()) {
		default:
			break;
		}
	}

	@Override
	public void a(com.tencent.d.b.c.b resp) {
		Toast.makeText(this, "openid = " + resp.d, Toast.LENGTH_SHORT).show();
		
		if(resp.a() == 1){
			// The cast is made only when a() returns 1.
			Toast.makeText(this, "code = " + ((c.a_2) resp).e, Toast.LENGTH_SHORT).show();
		}
		
		switch (resp.a) {
		default:
			Toast.makeText(this, 0, Toast.LENGTH_LONG).show();
			return;
		}
	}
}
