/*
 * Shows a paged list of service activities and opens a detail screen for the tapped one. Each page
 * load first asks the server for its current time, builds a nonce and signature from that time and
 * the session id, then requests the page; ServiceListCallback appends the parsed rows to items,
 * which the adapter shares. A footer row doubles as the load-more indicator: scroll callbacks
 * track the last visible row, and when the list settles on it while hasMorePages is 1, the handler
 * starts the next page load. The footer is removed once a page returns fewer than 20 rows.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.ServiceHallAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ProfileActivity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class ServicehallActivity extends BaseActivity implements OnScrollListener {

	private ListView listView;

	/**
	 * Backing list shared with the adapter; rows are only ever appended, and the adapter learns of
	 * them through notifyDataSetChanged.
	 */
	private List<ProfileActivity> items = new ArrayList<ProfileActivity>();
	private ServiceHallAdapter adapter;

	private View footerView;
	private ProgressBar footerProgress;
	private TextView footerText;
	private RelativeLayout footerRefreshLayout;

	// url请求拼接的sessionId
	private String sessionId = "";
	// 当前加载的页
	private int currentPage = 1;
	// 每页多少条
	private int pageSize = 20;

	/**
	 * Read from the launching intent and forwarded unchanged to the detail screen.
	 */
	private String type = "";
	// 最后一条数字角标
	private int lastItemCount = 0;
	// ListView滚动的最后一个item
	private int lastVisibleIndex;
	// 是否有更多数据
	private int hasMorePages = 0;

	@Override
	public void onNetworkChanged(int status) {
		super.onNetworkChanged(status);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		getWindow().setFlags(LayoutParams.FLAG_SECURE,
				LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_servicehall);
		new TitleBar(this, "服务大厅");

		type = getStringExtra2("type");

		showProgress();

		sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName,
				"sessionid", "");

		initFooterView();
		initListView();

		loadServiceList();
	}

	/**
	 * 初始化底部加载更多布局
	 */
	private void initFooterView() {
		footerView = getLayoutInflater().inflate(R.layout.view_foot, null);
		footerView.setBackgroundResource(R.color.background);

		footerText = (TextView) footerView.findViewById(R.id.tv_foot_title);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.pb_foot_refreshing);
		footerRefreshLayout = (RelativeLayout) footerView
				.findViewById(R.id.rl_refresh);
	}

	/**
	 * 初始化ListView
	 */
	private void initListView() {

		listView = (ListView) findViewById(R.id.lv_Servicehall);
		// Added before setAdapter, an order that older Android releases require for footers.
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		adapter = new ServiceHallAdapter(this, items);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {

				// The footer sits at position items.size(), so taps on it are ignored.
				if (position >= items.size()) {
					return;
				}
				// 传递id
				Bundle bundle = new Bundle();
				bundle.putString("uuid", items.get(position).getUuid());
				bundle.putString("type", type);
				openActivity(VolunteerServicedetalisActivity.class, bundle);
			}
		});
	}

	/**
	 * 加载服务列表数据
	 */
	private void loadServiceList() {
		// The server time is fetched first because the timestamp, the nonce and the signature of
		// the page request are all derived from it.
		ApiClient.getInstance().loadCurrentTime(this,
				new SimpleCallback<Object>() {

					@Override
					public void onDataLoaded(CacheRequest<?> request, String result,
							DataSource dataSource) {
						super.onDataLoaded(request, result, dataSource);

						JsonWrapper object = JsonWrapper.parse(result);
						String code = object.getString("result");
						if (code.equals("0")) {
							String time = object.getString("info");

							String nonce = NonceUtil.generate(time,
									"serviceListApi.action");

							// The signed text joins sessionid, timestamp and nonce in query form
							// plus a fixed suffix, and SignUtil.sign turns it into the sign value.
							String sign = "sessionid=" + getSessionId()
									+ "&timestamp=" + time + "&nonce=" + nonce
									+ "/YOUR_SIGN_SECRET";
							sign = SignUtil.sign(sign, "utf-8");

							// The extra query parameters are carried inside the session argument
							// as sessionid&timestamp=…&nonce=…&sign=…, while currentPage and
							// pageSize are passed as strings.
							ApiClient.getInstance().loadServiceListApi(
									ServicehallActivity.this,
									getSessionId() + "&timestamp=" + time
											+ "&nonce=" + nonce + "&sign="
											+ sign, currentPage + "", pageSize
											+ "", new ServiceListCallback());
						} else {
							ToastUtil.show(context, "请求失败，请重试");
							hideProgress();
						}
					}

					@Override
					public void onError(String message) {
						super.onError(message);
						ToastUtil.show(context, "请求失败，请重试");
						hideProgress();
					}
				});
	}

	private class ServiceListCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String message,
				DataSource dataSource) {
			super.onDataLoaded(request, message, dataSource);

			JsonWrapper json = JsonWrapper.parse(message);
			String result = json.getString("result");
			String page = json.getString("currentPage");
			String totalRows = json.getString("totalRows");
			String totalPages = json.getString("totalPages");
			String size = json.getString("pageSize");
			String pages = json.getString("pageStr");

			if (result.equals("0")) {
				JsonWrapper info = json.getObject("info");

				// A missing or empty info array means there are no more rows, so the footer is
				// dropped.
				if (info != null && info.length2() > 0) {
					for (int i = 0; i < info.length2(); i++) {
						JsonWrapper object = info.getItem(i);

						String uuid = object.getString("uuid");
						String activityName = object.getString("activityName");
						String date = object.getString("issueDate");
						String statusCode = object.getString("statusCode");
						// This local type shadows the activity field, so each row stores its own
						// type, while taps still forward the field's value.
						String type = object.getString("type");
						String issueUserId = object.getString("operId");
						String status = object.getString("status");
						String orgName = object.getString("oranName");
						String getEditSwitch = object.getString("getEditSwitch");
						String getPingJunZhi = object.getString("getPingJunZhi");

						ProfileActivity activity = new ProfileActivity(uuid,
								activityName, type);
						items.add(activity);
					}

					// For example, after one full page the count is 20. If the adapter counts only
					// data rows, index 20 is the footer, so loading begins when the footer comes
					// into view.
					lastItemCount = adapter.getCount();
					// A short page is treated as the last one. A full page of 20 re-arms loading
					// and advances currentPage, for example from 1 to 2.
					if (info.length2() < 20) {
						listView.removeFooterView(footerView);
					} else {
						hasMorePages = 1;
						currentPage += 1;
					}

				} else

					listView.removeFooterView(footerView);

				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.show(context, json.getString("msg"), Toast.LENGTH_SHORT);
			}
			hideProgress();
		}

		@Override
		public void onError(String message) {
			super.onError(message);
			hideProgress();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Index of the last visible row, footer included. For example, a first index of 10 with 11
		// rows visible gives 20.
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Loading starts only when scrolling stops on the tracked last row and another page is
		// expected.
		if (lastVisibleIndex == lastItemCount && hasMorePages == 1)// 滑动到最后一条并且还有数据时
		{
			switch (scrollState) {

			case SCROLL_STATE_IDLE:// 屏幕停止滚动时

				footerView.setVisibility(View.VISIBLE);
				footerText.setText("加载中……");

				handler.sendEmptyMessage(1);// 加载

				// Cleared at once so that later idle events cannot queue duplicate loads. Only a
				// full page in ServiceListCallback sets it back to 1.
				hasMorePages = 0;
				break;

			default:
				break;
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:// 加载
				// loadServiceList returns before any data arrives, so this call only redraws the
				// current rows; new rows appear through the callback's own notify.
				loadServiceList();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
