/*
 * Lists the posts of one forum block: the block id and name come from the "id" and "name" extras.
 * One unsigned request for that block fills a holder-based list adapter item by item.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.WorkConnectHolder;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ArticleItem;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class MyCollectPlateActivity extends BaseActivity {
	private String plateId;
	private String plateName;
	private ListView listView;
	private BaseListAdapter<ArticleItem> adapter;

	private void setupAdapter() {
		adapter = new BaseListAdapter<ArticleItem>();
		// Rows are built by WorkConnectHolder, and the adapter is attached before the request, so
		// items added later show up in the list.
		adapter.setHolderClass(this, WorkConnectHolder.class);
		listView.setAdapter(adapter);
	}

	@Override
	public void onNetworkChanged(int state) {
		super.onNetworkChanged(state);

	}

	public void loadPlateBbs() {
		// Unlike the other screens, this request sends only the block id, with no timestamp, nonce
		// or signature step.
		ApiClient.getInstance().loadZgltBbsByBlock(this, plateId, new PlateBbsCallback());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_mycollectplate);
		plateId = getStringExtra2("id");
		plateName = getStringExtra2("name");
		new TitleBar(this, plateName);
		listView = (ListView) findViewById(R.id.lv_content);
		setupAdapter();
		loadPlateBbs();

	}

	class PlateBbsCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String json,
				DataSource source) {
			super.onDataLoaded(request, json, source);
			JsonWrapper result = JsonWrapper.parse(json);
			if (result.getString("result").equals("0")) {
				JsonWrapper info = result.getObject("info");
				String blockId = info.getString("blockId");
				// Posts are read from the "bbsArray" field inside "info".
				JsonWrapper jArray = info.getObject("bbsArray");
				if (jArray != null && jArray.length2() > 0) {
					for (int i = 0; i < jArray.length2(); i++) {
						JsonWrapper item = jArray.getItem(i);
						String uuid = item.getString("uuid");
						String title = item.getString("title");
						String type = item.getString("type");
						String createTime = item.getString("createTime");
						String createUserName = item
								.getString("createUserName");
						ArticleItem articleItem = new ArticleItem(uuid, title,
								type);
						// Each item is appended one at a time, with its type, to the adapter
						// already bound in setupAdapter.
						adapter.add(articleItem);

					}
				}

			} else {
				// A non-"0" result shows the server's "msg".
				ToastUtil.show(MyCollectPlateActivity.this,
						result.getString("msg"));
			}
		}

		@Override
		public void onError(String error) {
			super.onError(error);

		}
	}
}
