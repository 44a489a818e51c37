/*
 * Shows the people for the "mainId" extra in a grid, loaded with a signed request.
 * loadNewPartyList fetches the server time, derives from it a nonce for the
 * dirAppShykQtybdyListAction.action path and a sign, then calls ApiClient.loadMainItem.
 * NewPartyListCallback clears the adapter and adds one PartyMember per info entry, which
 * JoinListHolder renders.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.JoinListHolder;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.PartyMember;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyGridView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * Same flow as ListAllPartyActivity, but the list comes through loadMainItem and the nonce uses its
 * own action path.
 */
public class ListNewPartyActivity extends BaseActivity {
	private MyGridView partyGrid;
	private String sessionId, mainId;
	private BaseListAdapter<PartyMember> partyAdapter;

	/**
	 * Each reply replaces the grid's contents; nothing from earlier loads is kept.
	 */
	private class NewPartyListCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String result,
				DataSource dataSource) {
			super.onDataLoaded(request, result, dataSource);
			// clear() runs before the result code is checked, so it also runs for failed
			// responses.
			partyAdapter.clear();
			JsonWrapper jsonWrapper = JsonWrapper.parse(result);
			String code = jsonWrapper.getString("result");
			if (code.equals("0")) {
				JsonWrapper info = jsonWrapper.getObject("info");
				if (info != null && info.length2() > 0) {
					for (int i = 0; i < info.length2(); i++) {
						JsonWrapper json = info.getItem(i);
						String uuid = json.getString("uuid");
						String username = json.getString("username");
						PartyMember member = new PartyMember(uuid, username);
						partyAdapter.add(member);
					}
				}
			} else {
				// On a non-"0" result the grid stays empty and the server's msg is shown.
				ToastUtil.show(context, jsonWrapper.getString("msg"));
			}
		}

		@Override
		public void onError(String error) {
			super.onError(error);
			ToastUtil.show(context, "请求失败，请重试");
		}
	}

	private void loadNewPartyList() {
		// The server time must arrive before the nonce and sign can be built, so the list request
		// is sent from inside this callback. A non-"0" time result ends without a message; a
		// network error shows a retry toast.
		ApiClient.getInstance().loadCurrentTime(this,
				new SimpleCallback<Object>() {
					@Override
					public void onDataLoaded(CacheRequest<?> request,
							String result, DataSource dataSource) {
						super.onDataLoaded(request, result, dataSource);
						JsonWrapper jsonWrapper = JsonWrapper.parse(result);
						String code = jsonWrapper.getString("result");
						if (code.equals("0")) {
							String timestamp = jsonWrapper.getString("info");
							// 根据时间戳生成nonce
							String nonce = NonceUtil.generate(timestamp,
									"dirAppShykQtybdyListAction.action");
							// 根据请求参数的sign值
							String sign = SignUtil.sign("sessionid="
									+ sessionId + "&timestamp=" + timestamp
									+ "&nonce=" + nonce
									+ "/SIGN_SECRET", "utf-8");
							// mainId is passed alongside the session id, timestamp, nonce and
							// sign, and the reply goes to NewPartyListCallback.
							ApiClient.getInstance().loadMainItem(ListNewPartyActivity.this, 
									sessionId + "&timestamp=" + timestamp
									+ "&nonce=" + nonce + "&sign=" + sign, mainId, 
									new NewPartyListCallback());
						}
					}

					@Override
					public void onError(String error) {
						super.onError(error);
						ToastUtil.show(context, "请求失败，请重试");
					}
				});
	}

	private void initAdapter() {
		partyAdapter = new BaseListAdapter<PartyMember>();
		partyAdapter.setHolderClass(this, JoinListHolder.class);
		partyGrid.setAdapter(partyAdapter);
	}

	private void initGridView() {
		partyGrid = (MyGridView) findViewById(R.id.grid_joinlist);
		partyGrid.setFocusable(false);
	}

	@Override
	public void onNetworkChanged(int state) {
		super.onNetworkChanged(state);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the member list out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_partylist);
		new TitleBar(this, "参会人员管理");
		mainId = getStringExtra2("mainId");
		// Falls back to an empty string when no session id is stored; the value is signed and sent
		// as read.
		sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName,
				"sessionid", "");
		// The grid must be bound before initAdapter attaches the adapter to it, and both must
		// happen before the load, whose callback fills the adapter.
		initGridView();
		initAdapter();
		loadNewPartyList();
	}
}
