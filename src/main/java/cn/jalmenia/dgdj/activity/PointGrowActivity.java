/*
 * Lists the members a user can pick as cultivator or introducer. onCreate binds the list to an
 * adapter and reads the "type" extra. Each onResume clears the list and then makes two requests.
 * The first fetches the server time; that timestamp yields a nonce and a signature for the second
 * request, which asks for members of the chosen type. OpinionListCallback then fills the adapter
 * with one OperatorItem per returned entry, each tagged with the same type.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.PointGrowAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.OperatorItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class PointGrowActivity extends BaseActivity {

	private ListView opinionList;

	private BaseListAdapter<OperatorItem> adapter;

	/**
	 * Stays "" until the "type" extra sets it; "1" and "2" pick the title, and the value is sent
	 * with the list request and stored in every row.
	 */
	private String type = "";

	/**
	 * The member-list request cannot be signed until the server time arrives, so it is sent from
	 * inside the time callback.
	 */
	private void requestOpinionList() {
		final String sessionId = PrefsUtil.getString(this,
				PrefKeys.preferenceFileName, "sessionid", "");
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
				super.onDataLoaded(request, data, dataSource);
				JsonWrapper jsonObject = JsonWrapper.parse(data);
				// A result of "0" means success; any other value shows the server's "msg" and
				// stops here.
				if (jsonObject.getString("result").equals("0")) {
					// 获取当前系统timestamp
					String timestamp = jsonObject.getString("info");
					// The nonce is derived from the server timestamp and this endpoint's action
					// name, so each endpoint gets its own nonce.
					String nonce = NonceUtil.generate(timestamp,
							"dirAppMember.action");

					// The signed text joins sessionid, timestamp and nonce query-style plus a
					// fixed suffix. The same three values then travel in the request parameters.
					String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp="
							+ timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
					// The parameter string starts with the bare session id, then appends
					// timestamp, nonce and sign.
					ApiClient.getInstance().loadMemberList(PointGrowActivity.this,
							sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, type,
							new OpinionListCallback());
				} else {
					hideProgress();
					ToastUtil.show(context, jsonObject.getString("msg"));
				}
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				hideProgress();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}

	private class OpinionListCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
			super.onDataLoaded(request, data, dataSource);
			JsonWrapper jsonObject = JsonWrapper.parse(data);
			// Clearing again here drops rows left by an earlier response, so a failed answer
			// leaves an empty list.
			adapter.clear();
			if (jsonObject.getString("result").equals("0")) {
				JsonWrapper array = jsonObject.getObject("info");
				for (int i = 0; i < array.length2(); i++) {
					JsonWrapper getObject = array.getItem(i);
					String operId = getObject.getString("operId");
					String realName = getObject.getString("realName");
					String organName = getObject.getString("organName");
					String userType = getObject.getString("userTypeItem");

					// The constructor takes userType before organName, which is not the order the
					// fields are read above.
					OperatorItem operatorItem = new OperatorItem(operId, realName,
							userType, organName, type);

					adapter.add(operatorItem);
					adapter.notifyDataSetChanged();
				}
			} else {
				ToastUtil.show(context, jsonObject.getString("msg"));
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(String msg) {
			super.onError(msg);
			hideProgress();
			ToastUtil.show(context, "请求失败，请重试");
		}
	}

	/**
	 * Only sets the title bar from the "type" extra; a value other than "1" or "2" leaves no
	 * title.
	 */
	private void showAssignDialog() {
		Bundle b = getIntent().getExtras();
		if (b != null && b.size() > 0) {
			type = b.getString("type");
			switch (type) {
			case "1":
				new TitleBar(this, "指定培养人");
				break;
			case "2":
				new TitleBar(this, "指定介绍人");
				break;

			default:
				break;
			}
		}
	}

	private void initAdapter() {
		adapter = new BaseListAdapter<OperatorItem>();
		adapter.setHolderClass(this, PointGrowAdapter.class);
		opinionList.setAdapter(adapter);
	}

	@Override
	public void onNetworkChanged(int network) {
		super.onNetworkChanged(network);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_point_grow);

		opinionList = (ListView) findViewById(R.id.lv_grow_opinion);

		initAdapter();

		// This must run in onCreate, because onResume sends type with the request.
		showAssignDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.clear();
		requestOpinionList();
	}

}
