/*
 * Lists the people linked to one item, given by the uuid extra, with a checkbox per row, and
 * passes the checked ids and names to PartyEvaluateActivity. Each onResume empties the list and
 * reloads it: the server time is fetched, a signed list request follows, and QueryCallback fills
 * members. Two pairs of id and name lists work together. The activity's pair holds every status
 * "1" member as the full selectable set, and the adapter's pair holds the current selection.
 * Comparing their sizes keeps the select-all box in step with the row checkboxes. The type extra
 * picks the title.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.PartyMember2;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 已开展党员人数变化数据信息列表界面
 * 
 */
public class PartyPeopleListActivity extends BaseActivity {
	/** 列表 */
	private ListView listView;

	private RelativeLayout bottomLayout; // 底部
	private TextView totalCountView; // 合计
	private CheckBox selectAllBox; // 选择全部
	private TextView sureButton; // 确认

	/** 适配器 */
	private MemberAdapter adapter;

	/**
	 * uuid and type come from the launching intent; both are sent with the list request and
	 * forwarded to PartyEvaluateActivity.
	 */
	private String uuid = "";
	private String sessionId = "";
	private String type = "";

	/** 人员信息列表 */
	private List<PartyMember2> members = new ArrayList<PartyMember2>();

	/** 已选人员id */
	private List<String> selectedIds = new ArrayList<String>();
	/** 已选人员姓名 */
	private List<String> selectedNames = new ArrayList<String>();

	private int pageNumber = 1;
	private int pageSize = 20;

	/**
	 * Set to false once any row is unchecked. Checking the select-all box sets it back to true.
	 */
	private boolean selectAllFlag = true;

	/**
	 * 初始化界面
	 */
	private void initViews() {
		uuid = getStringExtra2("uuid");
		type = getStringExtra2("type");
		// Only "1" and "3" create a TitleBar; any other value creates none.
		switch (type) {
		case "1":
			new TitleBar(this, "党员报名");
			break;
		case "3":
			new TitleBar(this, "认领服务的群众");
			break;
		}

		listView = (ListView) findViewById(R.id.lv_party_people);
		listView = (ListView) findViewById(R.id.lv_party_people);
		bottomLayout = (RelativeLayout) findViewById(R.id.llayout_bottom);
		selectAllBox = (CheckBox) findViewById(R.id.cb_party_people);
		totalCountView = (TextView) findViewById(R.id.tv_total_count);
		sureButton = (TextView) findViewById(R.id.tv_sure);

		adapter = new MemberAdapter();
		listView.setAdapter(adapter);

		selectAllBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					/**
					 * @param buttonView
					 * @param isChecked
					 *            true:被选中;false:未选中
					 */
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking select-all replaces the adapter's selection with copies of the
						// full status "1" set, so the total equals the number of selectable rows.
						if (isChecked) {
							selectAllFlag = true;
							adapter.clearSelection();
							adapter.setSelectAll(true);
							adapter.setSelectedIds(selectedIds);
							adapter.setSelectedNames(selectedNames);
							totalCountView.setText("合计:" + selectedIds.size()
									+ "人");
						} else {
							// Unchecking clears the selection only when the user unchecked the box
							// directly. When a row causes the uncheck, selectAllFlag has just been
							// set false, so the other rows keep their checks.
							if (selectAllFlag) {
								adapter.clearSelection();
								adapter.setSelectAll(false);
								totalCountView.setText("合计:" + "0人");
							}
						}
					}
				});

		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty list and an empty selection give different toasts; otherwise the
				// selected ids and names are bundled for PartyEvaluateActivity.
				if (members.size() == 0) {
					ToastUtil.show(context, "无可操作人员!");
				} else if (adapter.getSelectedIds() == null
						|| adapter.getSelectedIds().size() == 0) {
					ToastUtil.show(context, "未选择人员!");
				} else {
					for (int i = 0; i < adapter.getSelectedIds().size(); i++) {
					}
					Bundle bundle = new Bundle();
					bundle.putString("uuid", uuid);
					bundle.putString("type", type);
					// The casts hold because the adapter returns its own ArrayList fields.
					bundle.putStringArrayList("ids",
							(ArrayList<String>) adapter.getSelectedIds());
					bundle.putStringArrayList("names",
							(ArrayList<String>) adapter.getSelectedNames());
					openActivityWithExtras(PartyEvaluateActivity.class, bundle);
					// Resets select-all and redraws the rows after the next screen opens; onResume
					// reloads the list when this screen returns.
					selectAllBox.setChecked(false);
					adapter.setSelectAll(false);
				}
			}
		});
	}

	/**
	 * 加载党员列表
	 */
	private void loadMembers() {
		showProgress();
		// The session id is reread on every load, so a session stored after a login is used from
		// the next resume on.
		sessionId = PrefsUtil.getString(PartyPeopleListActivity.this,
				PrefKeys.preferenceFileName, "sessionid", "");
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>(){

			@Override
			public void onDataLoaded(CacheRequest<?> cacheRequest, String response,
					DataSource dataSource) {
				super.onDataLoaded(cacheRequest, response, dataSource);
				JsonWrapper json = JsonWrapper.parse(response);
				String result = json.getString("result");
				if(result.equals("0")){
					String timestamp = json.getString("info");
					// The nonce is bound to the timestamp and the list action name; the signed
					// text follows the same sessionid, timestamp and nonce pattern plus a fixed
					// suffix.
					String nonce = NonceUtil.generate(timestamp, "getfwrlList.action");
					// 获取签名
					String signature_str = "sessionid=" + sessionId
							+ "&timestamp=" + timestamp + "&nonce=" + nonce
							+ "YOUR_SIGN_SALT";
					
					String signature = SignUtil.sign(signature_str, "utf-8");
					
					String params = sessionId + "&timestamp=" + timestamp
							+ "&nonce=" + nonce + "&sign=" + signature;
					// uuid and type are passed as separate arguments beside the signed parameter
					// string.
					ApiClient.getInstance().loadFwrlList(PartyPeopleListActivity.this, params, uuid, type, new QueryCallback());
				} else {
					hideProgress();
					ToastUtil.show(context, "请求失败，请重试");
				}
			}
			
			@Override
			public void onError(String error) {
				super.onError(error);
				hideProgress();
				ToastUtil.show(context, "请求失败，请重试");
			}
			
		});
	}
	
	private class QueryCallback extends SimpleCallback<Object>{

		@Override
		public void onDataLoaded(CacheRequest<?> cacheRequest, String response,
				DataSource dataSource) {
			super.onDataLoaded(cacheRequest, response, dataSource);
			hideProgress();
			
			JsonWrapper json = JsonWrapper.parse(response);
			String result = json.getString("result");
			if (result.equals("0")) {
				JsonWrapper jsonObject = json.getObject("info");
				selectedIds.clear();
				selectedNames.clear();
				if (jsonObject != null && jsonObject.length2() > 0) {
					// The activity's lists are cleared first and rebuilt from "info". They hold
					// the status "1" members, which select-all uses as the full set.
					for (int i = 0; i < jsonObject.length2(); i++) {
						JsonWrapper item = jsonObject.getItem(i);
						String uuid = item.getString("uuid");
						String name = item.getString("userName");
						String status = item.getString("status");
						String serviceTime = item.getString("fuwuTime");
						if (status.equals("1")) {
							selectedIds.add(uuid);
							selectedNames.add(name);
						}
						PartyMember2 member = new PartyMember2(uuid, name, "",
								serviceTime, status);
						// Members are appended to the list that onResume emptied, so each load
						// shows each returned row once.
						members.add(member);
					}
					// Notified only when "info" has items; an empty result leaves the list
					// onResume already cleared.
					adapter.notifyDataSetChanged();
				}
			} else if(result.equals("-1")){
				// A result of "-1" shows the server message and opens LoginActivity.
				ToastUtil.show(context, json.getString("msg"));
				openActivity(LoginActivity.class);
			}else{
				ToastUtil.show(context, json.getString("msg"));
			}
		}
		
		@Override
		public void onError(String error) {
			super.onError(error);
			hideProgress();
		}
	}

	@Override
	public void onNetworkChanged(int status) {
		super.onNetworkChanged(status);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_party_people_list);

		/** 初始化 */
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		pageNumber = 1;
		members.clear();
		adapter.notifyDataSetChanged();
		loadMembers();
	}

	/***********************************************************************************************
	 * classes
	 ***********************************************************************************************/

	/**
	 * 人员信息视图持有者 取信息,布局复用
	 */
	private class ViewHolder {
		/**
		 * Stored in the row's tag so recycled rows skip the view lookups.
		 */
		private CheckBox checkBox;
		private TextView nameView;
		private TextView centerView;
		private TextView rightView;
		private TextView addressView;

		public ViewHolder(View v) {
			checkBox = (CheckBox) v.findViewById(R.id.checkBox);
			nameView = (TextView) v.findViewById(R.id.tv_name);
			addressView = (TextView) v.findViewById(R.id.tv_address);
			centerView = (TextView) v.findViewById(R.id.tv_center);
			rightView = (TextView) v.findViewById(R.id.tv_right);
		}
	}

	/**
	 * 党员列表适配器
	 * 
	 */
	private class MemberAdapter extends BaseAdapter {

		/** 已选人员id */
		private List<String> selectedIds = new ArrayList<String>();
		/** 已选人员姓名 */
		private List<String> selectedNames = new ArrayList<String>();
		/** 是否全选 */
		private boolean selectAll = false;

		/**
		 * 清除选取项
		 */
		public void clearSelection() {
			// Only empties the lists; callers redraw through setSelectAll.
			selectedIds.clear();
			selectedNames.clear();
		}

		/**
		 * 重置选中项(选中所有项)
		 * 
		 * @param ids
		 */
		public void setSelectedIds(List<String> ids) {
			// Copies the ids into the adapter's own list, so later row toggles never change the
			// activity's full set.
			selectedIds.clear();
			for (String id : ids) {
				selectedIds.add(id);
			}
		}

		/**
		 * 设置是否全选
		 * 
		 * @param selectAll
		 */
		public void setSelectAll(boolean selectAll) {
			// Redraws every row so the checkboxes follow the current selectedIds.
			this.selectAll = selectAll;
			notifyDataSetChanged();
		}

		/**
		 * @return 已选择项的列表
		 */
		public List<String> getSelectedIds() {
			return selectedIds;
		}

		/**
		 * 重置选中项(选中所有项)
		 * 
		 * @param names
		 */
		public void setSelectedNames(List<String> names) {
			selectedNames.clear();
			for (String name : names) {
				selectedNames.add(name);
			}
		}

		/**
		 * @return 已选择人员的列表
		 */
		public List<String> getSelectedNames() {
			return selectedNames;
		}

		@Override
		public int getCount() {
			// Rows come from the activity's members list, not from either selection list.
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 复用布局
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_party_people_list, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final PartyMember2 member = members.get(position);
			// Hidden on every bind because recycled rows share one layout.
			holder.addressView.setVisibility(View.GONE);

			// The listener is replaced before the setChecked calls below, so a programmatic check
			// fires it for this row's member. The contains test stops a redraw from adding the
			// same id twice.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean isChecked) {
							if (isChecked) { // 选中
								if (!selectedIds.contains(member.getUuid())) {
									selectedIds.add(member.getUuid());
									selectedNames.add(member.getName());
								}
								// When the selection reaches the size of the full set, for example
								// 3 of 3 status "1" members, select-all is checked. Its listener
								// then resets the selection to a copy of the full set.
								if (PartyPeopleListActivity.this.selectedIds.size() == selectedIds.size()) {
									selectAllBox.setChecked(true);
								}
							} else { // 未选中
								// The name at each index whose id matches is removed first, and
								// the id itself afterwards.
								for (int i = 0; i < selectedIds.size(); i++) {
									if (selectedIds.get(i).equals(member.getUuid())) {
										selectedNames.remove(i);
									}
								}
								if (selectedIds.contains(member.getUuid())) {
									selectedIds.remove(member.getUuid());
								}

								// selectAllFlag is cleared before unchecking select-all so that
								// listener keeps the remaining selection. For example, unchecking
								// one of 3 rows leaves 2, which is less than 3.
								if (selectedIds.size() < PartyPeopleListActivity.this.selectedIds.size()) { // 有一项未选择
									selectAllFlag = false;
									selectAllBox.setChecked(false);
								}
							}
							// The total shows the adapter's selection size after every row toggle.
							totalCountView.setText("合计:" + selectedIds.size()
									+ "人");
						}
					});

			holder.nameView.setText(member.getName());
			holder.rightView.setText(member.getServiceTime());
			// Only status "1" rows can be selected. Rows with "2" or "3" are disabled and shown
			// unchecked.
			if (member.getStatus().equals("1")) { // 未确认
				holder.centerView.setText("未确认");
				holder.checkBox.setEnabled(true);
				if (selectedIds.contains(member.getUuid())) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
			} else if (member.getStatus().equals("2") || member.getStatus().equals("3")) { // 已确认
				holder.centerView.setText("已确认");
				holder.checkBox.setEnabled(false);
				holder.checkBox.setChecked(false);
			}
			return convertView;
		}

	}
}
