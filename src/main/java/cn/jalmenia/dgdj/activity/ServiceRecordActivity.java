/*
 * Shows a paged list of records. onResume resets to page 1, clears the adapter, rereads the
 * session id and loads the first page, and reaching the list end loads the next page. Each load
 * first fetches a server timestamp, then requests the list with a nonce and a signature. The
 * timestamp, nonce and signature are joined onto the session id into a single string rather than
 * sent as separate params. Each returned item becomes a Questionnaire holding uuid, organ name and
 * rhTime, and is appended to the adapter.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.ServiceRecordAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ActionListener;
import cn.jalmenia.dgdj.model.Questionnaire;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.LoadMoreListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 
 * @brief 驻点日记记录
 *
 */
public class ServiceRecordActivity extends BaseActivity {

	private LoadMoreListView listView;
	private BaseListAdapter<Questionnaire> adapter;

	/**
	 * pageNo starts at 1; pageSize 20 is sent with each request, and the callback compares the
	 * number of returned items against 20.
	 */
	private int pageNo = 1, pageSize = 20;
	private String sessionId;

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (LoadMoreListView) findViewById(R.id.list_servicerecord);
		listView.setOnLoadMoreListener(new ActionListener() {

			@Override
			public void onLoadMore() {
				// The page number advances before the request; RecordListCallback.onError moves it
				// back if this page fails.
				pageNo += 1;
				loadRecords();
				adapter.notifyDataSetChanged();

			}
		});

	}

	private void initAdapter() {
		adapter = new BaseListAdapter<Questionnaire>();
		// ServiceRecordAdapter supplies the row holder for each Questionnaire.
		adapter.setHolderClass(this, ServiceRecordAdapter.class);
		listView.setAdapter(adapter);
	}

	/**
	 * 加载记录
	 */
	private void loadRecords() {
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {

			@Override
			public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
				super.onDataLoaded(request, result, source);
				JsonWrapper json = JsonWrapper.parse(result);

				if (json.getString("result").equals("0")) {

					String timestamp = json.getString("info");
					String nonce = NonceUtil.generate(timestamp, "dirAppZdfwZfjlAction.action");
					String urlE = SignUtil.sign(
							"sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "SIGN_SALT_PLACEHOLDER",
							"utf-8");

					// The first argument becomes the session id followed by
					// "&timestamp=…&nonce=…&sign=…"; pageNo and pageSize are sent as strings.
					ApiClient.getInstance().loadZdfwZfjlList(ServiceRecordActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + urlE,
							pageNo + "", pageSize + "", new RecordListCallback());
				}

			}

			@Override
			public void onError(String message) {
				super.onError(message);

				hideProgress();
				ToastUtil.show(context, "请求失败，请重试");

			}
		});
	}

	@Override
	public void onNetworkChanged(int networkType) {
		super.onNetworkChanged(networkType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_servicerecord);
		new TitleBar(this, "驻点日记记录");
		initView();
		// initAdapter needs listView from initView, and onResume, which runs after onCreate, needs
		// the adapter.
		initAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resetting the page and clearing the list on each resume makes a return to this screen
		// reload from page 1 instead of appending the same rows again.
		pageNo = 1;
		adapter.clear();

		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
		loadRecords();

	}

	private class RecordListCallback extends SimpleCallback<Object> {

		@Override
		public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
			super.onDataLoaded(request, result, source);
			JsonWrapper json = JsonWrapper.parse(result);
			String getResult = json.getString("result");
			String currentPage = json.getString("currentPage");
			String totalRows = json.getString("totalRows");
			String totalPages = json.getString("totalPages");
			String pageSize = json.getString("pageSize");

			if (getResult.equals("0")) {

				JsonWrapper info = json.getObject("info");

				// A null or empty info adds no rows.
				if (info != null && info.length2() > 0) {

					for (int i = 0; i < info.length2(); i++) {
						JsonWrapper item = info.getItem(i);

						String uuid = item.getString("uuid");
						String zdtdcyId = item.getString("zdtdcyId");
						String zdtdId = item.getString("zdtdId");
						String zdcOrganName = item.getString("zdcOrganName");
						String name = item.getString("name");
						String operId = item.getString("operId");
						String rhgbName = item.getString("rhgbName");
						String rhTime = item.getString("rhTime");
						String rhTimeYear = item.getString("rhTimeYear");
						String rhTimeMonth = item.getString("rhTimeMonth");
						String createDate = item.getString("createDate");
						String createUser = item.getString("createUser");

						// Only uuid, zdcOrganName and rhTime are kept from each item.
						Questionnaire questionnaire = new Questionnaire(uuid, zdcOrganName, rhTime);

						adapter.add(questionnaire);
					}
				}

				// A page with fewer than 20 items removes the footer. A full page of 20, matching
				// pageSize, calls enableLoadMore instead.
				if (info.length2() < 20) {

					listView.removeFooter();

				} else {

					listView.enableLoadMore();
				}

			} else {

				ToastUtil.show(ServiceRecordActivity.this, json.getString("msg"));
			}
		}

		@Override
		public void onError(String message) {
			super.onError(message);

			// Only later pages are rolled back, since page 1 is reloaded by onResume. For example,
			// if page 3 fails, pageNo returns to 2, so the next load-more asks for page 3 again.
			if (pageNo > 1) {
				pageNo -= 1;
				listView.enableLoadMore();
			}
			ToastUtil.show(ServiceRecordActivity.this, "请求失败，请重试");
		}

	}
}
