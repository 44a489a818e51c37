/*
 * Lists public appeals page by page and opens a detail page when a row is tapped. Each onResume
 * clears the list, resets pageNo to 1 and calls loadAppeals, which fetches the server time, signs
 * a request and asks for the list endpoint that matches AppState.userType. AppealListCallback
 * appends each returned item to AppealAdapter and shows or hides the get-more footer based on
 * totalPages. Pulling the footer increments pageNo and loads the next page. Both paths share
 * pageNo, and it is rolled back when a request fails.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.AppealItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.GetMoreListView;

import com.welvatra.http.request.CacheRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 群众诉求页面
 * 
 */
public class PeopleAppealActivity extends BaseActivity {
	// sessId
	private String sessionId;
	// pageNo
	private int pageNo = 1;
	/**
	 * The page size is fixed; totalPages is updated from each reply.
	 */
	private int pageSize = 20;
	private int totalPages = 0;
	private GetMoreListView listView;
	private AppealAdapter adapter;

	private List<AppealItem> appeals = new ArrayList<AppealItem>();

	private void initViews() {
		new TitleBar(this, "群众诉求");
		listView = (GetMoreListView) findViewById(R.id.lv_party_provide);

		listView.setOnGetMoreListener(new GetMoreListView.OnGetMoreListener() {
			@Override
			public void onGetMore() {
				// The page number is incremented before the request, so the failure handlers must
				// undo it.
				pageNo++;
				loadAppeals();
			}
		});

		// Read once when the views are built, so every later request reuses this session id.
		sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
		// The adapter copies the list when it is constructed, and the list is still empty at that
		// point; rows reach the screen only through addItem.
		adapter = new AppealAdapter(appeals);
		listView.setAdapter(adapter);
	}

	// 创建Api请求
	private void loadAppeals() {
		showProgress();
		// 获取时间戳
		ApiClient.getInstance().loadCurrentTime(this, new com.welvatra.http.request.callback.SimpleCallback<Object>() {

			@Override
			public void onDataLoaded(CacheRequest<?> request, String data, com.welvatra.http.request.config.DataSource source) {
				super.onDataLoaded(request, data, source);
				JsonWrapper json = JsonWrapper.parse(data);
				String result = json.getString("result");
				if (result.equals("0")) {
					String infoObj = json.getString("info");

					// 创建Api请求
					String str2, str3;
					String timestamp = infoObj;
					String keyQz = "dirAppQzsqList.action";
					// A nonce and a sign are built for both actions, but only the pair for the
					// current user type is sent.
					String noncexBM = NonceUtil.generate(timestamp, keyQz);
					String str = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + noncexBM
							+ "YOUR_SIGN_SECRET";
					String signzxBM = SignUtil.sign(str, "utf-8");

					String keyDzz = "dirAppDzzQzsqList.action";
					String noncexHD = NonceUtil.generate(timestamp, keyDzz);
					str2 = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + noncexHD
							+ "YOUR_SIGN_SECRET";
					String signzxHD = SignUtil.sign(str2, "utf-8");

					// 根据用户类型请求不同的列表
					if (AppState.userType == 1) {
						str3 = sessionId + "&timestamp=" + timestamp + "&nonce=" + noncexBM + "&sign=" + signzxBM;
						ApiClient.getInstance()
								.getPagedList(PeopleAppealActivity.this, str3, pageNo, pageSize,
										new AppealListCallback());
					}
					else if (AppState.userType == 2) {
						str3 = sessionId + "&timestamp=" + timestamp + "&nonce=" + noncexHD + "&sign=" + signzxHD;
						ApiClient.getInstance()
								.getDzzQzsqList(PeopleAppealActivity.this, str3, pageNo, pageSize, new AppealListCallback());
					}
					else {
						hideProgress();
					}
				}
				else {
					hideProgress();
					ToastUtil.show(context, "请求失败，请重试");
				}
			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				hideProgress();
				// Rolls back the page increment so the next get-more asks for the same page again.
				// A failure while loading page 3 sets pageNo back to 2.
				if (pageNo > 1) {
					pageNo--;
				}
				ToastUtil.show(context, "请求失败，请重试");
			}
		});

	}

	@Override
	public void onNetworkChanged(int networkStatus) {
		super.onNetworkChanged(networkStatus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 防截屏
		getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_people_appeal);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears both lists and restarts at page 1, so coming back from the detail page shows
		// fresh rows without duplicates.
		appeals.clear();
		adapter.clearItems();
		// 列表已清空，从第一页重新加载
		pageNo = 1;
		loadAppeals();
	}

	// 列表回调
	private class AppealListCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, com.welvatra.http.request.config.DataSource source) {
			super.onDataLoaded(request, data, source);
			hideProgress();

			JsonWrapper json = JsonWrapper.parse(data);
			String result = json.getString("result");
			String uuid;
			String name;
			String serviceName;
			String issueDate;
			String status;
			String signUpCount;

			// A missing or non-numeric totalPages counts as one page, which hides the get-more
			// footer.
			try {
				totalPages = Integer.parseInt(json.getString("totalPages"));
			} catch (NumberFormatException e) {
				totalPages = 1;
			}

			// 查询成功
			if (result.equals("0")) {
				JsonWrapper infoObj = json.getObject("info");
				if (infoObj != null && infoObj.length2() > 0) {
					for (int i = 0; i < infoObj.length2(); i++) {
						JsonWrapper item = infoObj.getItem(i);
						uuid = item.getString("uuid");
						name = item.getString("name");
						serviceName = item.getString("serviceName");
						issueDate = item.getString("issueDate");
						status = item.getString("fwStatus");
						signUpCount = item.getString("bmRs");
						AppealItem appealItem = new AppealItem(uuid, name, serviceName, issueDate, signUpCount,
								status);
						// Each addItem notifies the list, so rows appear as they are parsed.
						adapter.addItem(appealItem);
					}

					// With pageNo 2 and totalPages 5 the footer is shown; on page 5 of 5 it is
					// hidden. An empty page leaves the footer as it was.
					if (pageNo < totalPages) {
						listView.showGetMore();
					} else {
						listView.hideGetMore();
					}
				}
			}
			// 查询失败
			else {
				ToastUtil.show(context, json.getString("msg"));
			}
		}

		@Override
		public void onError(String msg) {
			super.onError(msg);
			hideProgress();
			// Same rollback as the time-request failure, but without a toast.
			if (pageNo > 1) {
				pageNo--;
			}
		}
	}

	// listAdapter
	private class AppealAdapter extends BaseAdapter {
		/**
		 * Holds the adapter's own copy of the rows; clearItems and addItem are the only methods
		 * that change it.
		 */
		private List<AppealItem> items = new ArrayList<AppealItem>();

		public AppealAdapter(List<AppealItem> dataList) {
			for (AppealItem item : dataList) {
				items.add(item);
			}
		}

		public void clearItems() {
			items.clear();
			this.notifyDataSetChanged();
		}

		public void addItem(AppealItem item) {
			items.add(item);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id because the rows have no numeric key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AppealViewHolder holder = null;
			// Inflates a row only when no recycled view is available, and caches its views in the
			// tag for reuse.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_people_appeal, null);
				holder = new AppealViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (AppealViewHolder) convertView.getTag();
			}

			AppealItem item = items.get(position);
			holder.nameView.setText(item.getName());
			holder.classesView.setText(item.getClasses() + "  " + item.getCategory());
			holder.serviceCountView.setText(item.getServiceCount());

			// Status values other than "1" or "0" show no status text.
			if (item.getStatus().equals("1")) {
				holder.statusView.setText("已报名");
			} else if (item.getStatus().equals("0")) {
				holder.statusView.setText("未报名");
			} else {
				holder.statusView.setText("");
			}

			// A new listener is set on every bind, so a recycled row opens the item it currently
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("name", item.getName());
					bundle.putString("uuid", item.getUuid());
					// isJoin is false only for status "0"; "1" and any other value pass true.
					boolean isJoin = true;
					if (item.getStatus().equals("1")) {
						isJoin = true;
					} else if (item.getStatus().equals("0")) {
						isJoin = false;
					} else {
						isJoin = true;
					}
					bundle.putBoolean("isJoin", isJoin);
					openActivity(PeopleAppealCompleteActivity.class, bundle);
				}
			});

			return convertView;
		}
	}

	/**
	 * Looks up a row's views once at inflation so that getView does not search for them on every
	 * bind.
	 */
	private class AppealViewHolder {
		// 名称布局
		private LinearLayout nameLayout;
		// 名称
		private TextView nameView;
		// 服务类别与日期
		private TextView classesView;
		// 服务数量
		private TextView serviceCountView;
		// 服务状态
		private TextView statusView;

		public AppealViewHolder(View view) {
			nameLayout = (LinearLayout) view.findViewById(R.id.llayout_name);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			classesView = (TextView) view.findViewById(R.id.tv_classes);
			serviceCountView = (TextView) view.findViewById(R.id.tv_service_count);
			statusView = (TextView) view.findViewById(R.id.tv_service_status);
		}
	}
}
