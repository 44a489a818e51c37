/*
 * Shows the party-building focus screen: a picture pager filled from the portal-news response and
 * four entries that each open NewsReadListActivity with a category id from "1" to "4". A progress
 * dialog is shown in onCreate before the request starts. PartyBuildingCallback dismisses it from
 * each of its hooks (prepare, cache result, data, error and result), so it closes at whichever one
 * the request library calls first.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyViewPager;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.cache.CacheEntry;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 党建聚焦页面
 */
public class PartyBuildingActivity extends BaseActivity implements View.OnClickListener {

	private MyViewPager pager;
	private RelativeLayout newsLayout, organizeLayout,leaderLayout,talentLayout;
	private List<View> pages = new ArrayList<View>();
	/**
	 * Package-private so the inner callback can close it; it is created and shown in onCreate.
	 */
	ProgressDialog progressDialog;

	@Override
	public void onNetworkChanged(int connected) {
		super.onNetworkChanged(connected);
	}

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_party_build);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载中...");
		// Shown before loadData so it is already visible while the request runs.
		progressDialog.show();
		new TitleBar(this, "党建聚焦");
		initViews();
		loadData();
	}

	private void initViews() {
		pager = (MyViewPager) findViewById(R.id.pager);

		newsLayout = (RelativeLayout) findViewById(R.id.rl_news);
		organizeLayout = (RelativeLayout) findViewById(R.id.rl_organize_work);
		leaderLayout = (RelativeLayout) findViewById(R.id.rl_leader_work);
		talentLayout = (RelativeLayout) findViewById(R.id.rl_talent_work);

		newsLayout.setOnClickListener(this);
		organizeLayout.setOnClickListener(this);
		leaderLayout.setOnClickListener(this);
		talentLayout.setOnClickListener(this);


	}

	private void loadData() {
		ApiClient.getInstance().loadPortalNewsPic(this, new PartyBuildingCallback());
	}

	private class PartyBuildingCallback extends SimpleCallback<Object> {
		@Override
		public void onPrepare() {
			super.onPrepare();
			// Dismissed here as well as in the later hooks; calling dismiss on a dialog that is no
			// longer showing is harmless.
			progressDialog.dismiss();
		}

		@Override
		public void onCacheResult(CacheEntry<String> entry) {
			super.onCacheResult(entry);
			progressDialog.dismiss();
		}

		@Override
		public void onDataLoaded(CacheRequest<?> request, String response,
				DataSource source) {
			super.onDataLoaded(request, response, source);
			progressDialog.dismiss();
			JsonWrapper json = JsonWrapper.parse(response);
			String code = json.getString("result");
			if (code.equals("0")) {
				JsonWrapper infoJ = json.getObject("info");
				// The pager is initialized only when info is a non-empty array; otherwise it keeps
				// the state it had from the layout.
				if (infoJ != null && infoJ.length2() > 0) {
					pager.init(PartyBuildingActivity.this, infoJ);
				}
				ToastUtil.show(PartyBuildingActivity.this, json.getString("msg"));
			} else {
				ToastUtil.show(PartyBuildingActivity.this, json.getString("msg"));
			}
		}

		@Override
		public void onError(String t) {
			super.onError(t);
			progressDialog.dismiss();
		}

		@Override
		public void onResult(String t) {
			super.onResult(t);
			progressDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Each entry passes its category id under "id": news "1", organization work "2", leader
		// work "3", talent work "4". Clicks from any other view fall through and do nothing.
		switch (v.getId()){
            case R.id.rl_news:
				Bundle bundleN = new Bundle();
				bundleN.putString("id","1");
				openActivityWithBundle(NewsReadListActivity.class,bundleN);
				break;
			case R.id.rl_organize_work:
				Bundle bundle = new Bundle();
				bundle.putString("id","2");
				openActivityWithBundle(NewsReadListActivity.class,bundle);
				break;
			case R.id.rl_leader_work:
				Bundle bundleL = new Bundle();
				bundleL.putString("id","3");
				openActivityWithBundle(NewsReadListActivity.class,bundleL);
				break;
			case R.id.rl_talent_work:
				Bundle bundleT = new Bundle();
				bundleT.putString("id","4");
				openActivityWithBundle(NewsReadListActivity.class,bundleT);
				break;
		}
	}


}
