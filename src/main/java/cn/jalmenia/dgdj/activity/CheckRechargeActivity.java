/*
 * Shows a list of pending fee-payment records and lets the user check some or all of them, then
 * send the checked operator ids with a status code ("1" from the sure button, "4" from the cancel
 * button). Every request first fetches the server time and then signs the real call with that
 * timestamp, a nonce and the session id. Checked rows live in the static AppState.checkedIds (row
 * position → operId) and AppState.allChecked, which the list items and this screen share.
 * onDestroy resets both, so a later visit starts with nothing checked.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.CheckRechargeItem;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.CheckItemListener;
import cn.jalmenia.dgdj.model.CheckRechargeData;
import cn.jalmenia.dgdj.util.MapUtil;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.HashMap;
import java.util.Map;

public class CheckRechargeActivity extends BaseActivity {
	private BaseListAdapter<CheckRechargeData> recordAdapter;
	private ListView listView;
	private Button cancelButton;
	private Button sureButton;
	private CheckBox selectAllBox;
	/**
	 * Filled by RecordListCallback with response index (as a string) → operId for every loaded
	 * row; select-all copies it wholesale into AppState.checkedIds.
	 */
	private Map<String,String> selectedIds = new HashMap<String,String>();
	/**
	 * Read from preferences in onCreate before any request; "" if no session was stored.
	 */
	String sessionId = "";
	

	// 初始化视图
	private void initViews() {
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		sureButton = (Button) findViewById(R.id.btn_sure);
		listView = (ListView) findViewById(R.id.lv_check_recharge);
		selectAllBox = (CheckBox) findViewById(R.id.cb_check_recharge);
		// Checking copies every loaded row into the shared map and sets allChecked; unchecking
		// empties the map. Both refresh the adapter so the row views can redraw their own boxes
		// from the shared state.
		selectAllBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Keys are the same "0", "1", … strings that onCheckChanged uses, so a
							// row checked by hand and then by select-all is stored once, not
							// twice.
							for (int i = 0; i < selectedIds.size(); i++) {
								AppState.checkedIds.put(MapUtil.getKeys(selectedIds).get(i),
										selectedIds.get(MapUtil.getKeys(selectedIds).get(i)));
							}
							AppState.allChecked = true;
							recordAdapter.notifyDataSetChanged();
						}else{
							AppState.checkedIds.clear();
							AppState.allChecked = false;
							recordAdapter.notifyDataSetChanged();
						}

					}
				});
		// Reject button: sends the checked ids with status code "4".
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppState.checkedIds.size() == 0) {
					ToastUtil.show(CheckRechargeActivity.this, "还未选择待审核人员!");
				}else{
					String operIds = "";
					// Builds a comma-separated id list from the map's values, with no trailing
					// comma. For example, values "12" and "37" give "12,37". With one entry the
					// value is used as is.
					if (AppState.checkedIds.size() == 1) {
						operIds = AppState.checkedIds.get(MapUtil.getKeys(AppState.checkedIds).get(0));
					}else {
						for (int i = 0; i < MapUtil.getKeys(AppState.checkedIds).size(); i++) {
							if (i == MapUtil.getKeys(AppState.checkedIds).size()-1) {
								operIds += AppState.checkedIds.get(MapUtil.getKeys(AppState.checkedIds).get(i));
							}else {
								operIds += AppState.checkedIds.get(MapUtil.getKeys(AppState.checkedIds).get(i))+",";
							}
						}
					}
					final String ids = operIds;
					// Signing needs the server time, so the status change is sent only from inside
					// this callback.
					ApiClient.getInstance().loadCurrentTime(CheckRechargeActivity.this, new SimpleCallback<Object>() {

						@Override
						public void onDataLoaded(CacheRequest<?> ajax, String object,
								DataSource source) {
							super.onDataLoaded(ajax, object, source);
							JsonWrapper obj = JsonWrapper.parse(object);
							// Any result other than "0" ends here silently, with no toast and no
							// second request.
							if (obj.getString("result").equals("0")) {
								String timestamp = obj.getString("info");
								// The nonce is derived from the timestamp and the action name of
								// the call being signed. The sign covers the session id,
								// timestamp, nonce and a fixed suffix, in that order.
								String echo = NonceUtil.generate(timestamp, "changeAppCheckPayStateAction.action");
								String sign = SignUtil.sign("sessionid="+sessionId+"&timestamp="+timestamp+"&nonce="+echo+"/SIGN_SALT_PLACEHOLDER", "utf-8");
								// The session string carries the timestamp, nonce and sign
								// appended as further query parameters. The result goes to
								// PayStateCallback.
								ApiClient.getInstance().getTypedItem(CheckRechargeActivity.this, sessionId+"&timestamp="+timestamp+"&nonce="+echo+"&sign="+sign, ids,"4", new PayStateCallback());
							}
						}
						@Override
						public void onError(String code) {
							super.onError(code);
							hideProgress();
							ToastUtil.show(context, "请求失败，请重试");
						}
					});
				}
				
			}
		});
		// Approve button: identical flow to the reject button but sends status code "1".
		sureButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppState.checkedIds.size() == 0) {
					ToastUtil.show(CheckRechargeActivity.this, "还未选择待审核人员!");
				}else{
					String operIds = "";
					if (AppState.checkedIds.size() == 1) {
						operIds = AppState.checkedIds.get(MapUtil.getKeys(AppState.checkedIds).get(0));
					}else {
						for (int i = 0; i < MapUtil.getKeys(AppState.checkedIds).size(); i++) {
							if (i == MapUtil.getKeys(AppState.checkedIds).size()-1) {
								operIds += AppState.checkedIds.get(MapUtil.getKeys(AppState.checkedIds).get(i));
							}else {
								operIds += AppState.checkedIds.get(MapUtil.getKeys(AppState.checkedIds).get(i))+",";
							}
						}
					}
					final String ids = operIds;
					ApiClient.getInstance().loadCurrentTime(CheckRechargeActivity.this, new SimpleCallback<Object>() {
						
						@Override
						public void onDataLoaded(CacheRequest<?> ajax, String object,
								DataSource source) {
							super.onDataLoaded(ajax, object, source);
							JsonWrapper obj = JsonWrapper.parse(object);
							if (obj.getString("result").equals("0")) {
								String timestamp = obj.getString("info");
								String echo = NonceUtil.generate(timestamp, "changeAppCheckPayStateAction.action");
								String sign = SignUtil.sign("sessionid="+sessionId+"&timestamp="+timestamp+"&nonce="+echo+"/SIGN_SALT_PLACEHOLDER", "utf-8");
								ApiClient.getInstance().getTypedItem(CheckRechargeActivity.this, sessionId+"&timestamp="+timestamp+"&nonce="+echo+"&sign="+sign, ids,"1", new PayStateCallback());
							}
						}
						@Override
						public void onError(String code) {
							super.onError(code);
							hideProgress();
							ToastUtil.show(context, "请求失败，请重试");
						}
					});
				}
			}
		});
	}

	// 列表点击事件监听者
	private void initList() {
		recordAdapter = new BaseListAdapter<CheckRechargeData>();
		recordAdapter.setHolderClass(this, CheckRechargeItem.class);
		// Keys are the row position as a string, so unchecking a row removes exactly the entry its
		// check added.
		CheckRechargeItem.setListener(new CheckItemListener<CheckRechargeData>() {
			@Override
			public void onCheckChanged(int position, CheckBox box,
					CheckRechargeData data) {
				// The shared map may not exist yet when this screen is the first to touch it.
				if (AppState.checkedIds == null) {
					AppState.checkedIds = new HashMap<String, String>();
				}
				if (box.isChecked()) {
					AppState.checkedIds.put(position+"", data.getOperId());
				}else{
					AppState.checkedIds.remove(position+"");
				}
			}
		});
		listView.setAdapter(recordAdapter);

	}

	// 请求数据
	private void fetchRecords() {
		// Same two-step signed flow as the buttons, using the list action name. The list request
		// result goes to RecordListCallback.
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> ajax, String object, DataSource source) {
				super.onDataLoaded(ajax, object, source);
				JsonWrapper obj = JsonWrapper.parse(object);
				if (obj.getString("result").equals("0")) {
					String timestamp = obj.getString("info");
					String echo = NonceUtil.generate(timestamp, "dirAppCheckPayAction.action");
					String sign = SignUtil.sign(
							"sessionid=" + sessionId + "&timestamp="
									+ timestamp + "&nonce=" + echo
									+ "/SIGN_SALT_PLACEHOLDER",
							"utf-8");
					ApiClient.getInstance().loadCheckPayList(CheckRechargeActivity.this, sessionId + "&timestamp="
							+ timestamp + "&nonce=" + echo + "&sign=" + sign,
							new RecordListCallback());
				} else {
					// A non-"0" time response only closes the loading view; no message is shown.
					hideProgress();
				}
			}

			@Override
			public void onError(String code) {
				super.onError(code);
				hideProgress();
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}

	@Override
	public void onNetworkChanged(int networkState) {
		super.onNetworkChanged(networkState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_check_recharge);
		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
		// Order matters: initViews finds listView, which initList needs. initList creates
		// recordAdapter, which the fetch callback fills.
		initViews();// 初始化视图
		new TitleBar(this, "党费审核");
		showProgress();// 显示加载页面
		initList();// 初始化列表
		fetchRecords();// 请求数据
		

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared selection, so checks from this visit do not leak into the next screen
		// that reads AppState.
		if (AppState.checkedIds == null) {
			AppState.checkedIds = new HashMap<String, String>();
		}
		AppState.checkedIds.clear();
		AppState.allChecked = false;
	}
	
	

	/**
	 * ******************************************************************
	 * 
	 *                      接收数据的Callback
	 * ******************************************************************
	 */
	
	/**
	 * 待审核党费数据
	 *
	 */
	private class RecordListCallback extends SimpleCallback<Object> {
		/**
		 * Each item in "info" becomes one row; "money" is stored as the third amount and
		 * "validFlag" as the check field. The adapter and selectedIds receive the items in the
		 * same order, so index i matches row i when the list starts empty.
		 */
		@Override
		public void onDataLoaded(CacheRequest<?> ajax, String object, DataSource source) {
			super.onDataLoaded(ajax, object, source);
			JsonWrapper obj = JsonWrapper.parse(object);
			if (obj.getString("result").equals("0")) {
				JsonWrapper info = obj.getObject("info");
				for (int i = 0; i < info.length2(); i++) {
					JsonWrapper object2 = info.getItem(i);
					String operId = object2.getString("operId");
					String realName = object2.getString("realName");
					String payDate = object2.getString("payDate");
					String samount = object2.getString("samount");
					String amount = object2.getString("amount");
					String ramount = object2.getString("money");
					String payType = object2.getString("payType");
					String check = object2.getString("validFlag");
					CheckRechargeData data = new CheckRechargeData(operId, realName, payDate, samount, amount, ramount, payType, check);
					recordAdapter.add(data);
					selectedIds.put(i+"", operId);
					recordAdapter.notifyDataSetChanged();
				}
			}else {
				// On failure the server's "msg" is shown, and the loading view still closes below.
				ToastUtil.show(context, obj.getString("msg"));
			}
			recordAdapter.notifyDataSetChanged();
			hideProgress();
		}

		@Override
		public void onError(String code) {
			super.onError(code);
			hideProgress();
		}
	}
		
	/**
	 * 修改缴费状态
	 *
	 */
	private class PayStateCallback extends SimpleCallback<Object> {
		/**
		 * On result "0" the screen closes. The server message is toasted in both cases.
		 */
		@Override
		public void onDataLoaded(CacheRequest<?> ajax, String object, DataSource source) {
			super.onDataLoaded(ajax, object, source);
			JsonWrapper obj = JsonWrapper.parse(object);
			if (obj.getString("result").equals("0")) {
				finish();
				ToastUtil.show(CheckRechargeActivity.this, obj.getString("msg"));
			}else{
				ToastUtil.show(CheckRechargeActivity.this, obj.getString("msg"));
			}
			hideProgress();
		}

		@Override
		public void onError(String code) {
			super.onError(code);
		}
	}


}
