/*
 * Builds the user's favourites screen from two signed requests made in sequence: favourite posts
 * (type "1"), then favourite boards (type "2"). Each request is preceded by its own server-time
 * fetch, so every call gets a fresh timestamp, nonce and signature. The posts callback adds a "帖子"
 * group and then starts the boards chain. The boards callback adds a "版块" group and only then
 * creates the adapter over the shared groups and children lists and expands every group. If the
 * boards request fails, whatever has been collected so far is still shown.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.CollectExpandableAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ArticleItem;
import cn.jalmenia.dgdj.model.CollectBbsGroupEntity;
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

public class MyCollectBbsActivity extends BaseActivity {
	private ExpandableListView listView;
	/**
	 * Group entries in the order they arrive, posts first and boards second; each group is added
	 * only when its reply has items.
	 */
	private List<CollectBbsGroupEntity> groups = new ArrayList<CollectBbsGroupEntity>();
	/**
	 * Child lists shared with the adapter; the posts list and the boards list are appended here in
	 * the same order as their groups.
	 */
	private List<List<ArticleItem>> children = new ArrayList<List<ArticleItem>>();
	private String sessionId = "";
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Created only in CollectBoardCallback, on either success or error, so the list shows nothing
	 * until the boards step finishes.
	 */
	private CollectExpandableAdapter adapter;

	/**
	 * Starts the chain by fetching the server time; a non-"0" time result ends it silently, with
	 * no message.
	 */
	private void loadFavorites() {
		ApiClient.getInstance().loadCurrentTime(this,
				new SimpleCallback<Object>() {
					@Override
					public void onDataLoaded(CacheRequest<?> request,
							String json, DataSource source) {
						super.onDataLoaded(request, json, source);
						JsonWrapper job = JsonWrapper.parse(json);
						if (job.getString("result").equals("0")) {
							String timestamp = job.getString("info");
							String nonce = NonceUtil.generate(timestamp,
									"myFavorite.action");
							String key = "sessionid=" + sessionId
									+ "&timestamp=" + timestamp + "&nonce="
									+ nonce + "/SIGN_SALT_PLACEHOLDER";
							String sign = SignUtil.sign(key, "utf-8");
							String query = "&timestamp=" + timestamp + "&nonce="
									+ nonce;
							// The "1" argument selects favourite posts; the boards request further
							// on uses "2" against the same call.
							ApiClient.getInstance().loadTypedPaged(
									MyCollectBbsActivity.this,
									sessionId + query + "&sign=" + sign, 1 + "",
									"" + pageNum, "" + pageSize,
									new CollectPostCallback());
						}

					}

					@Override
					public void onError(String error) {
						super.onError(error);
						ToastUtil.show(context, "请求失败，请重试");
					}
				});
	}

	@Override
	public void onNetworkChanged(int state) {
		super.onNetworkChanged(state);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_mybbs);
		new TitleBar(this, "我的收藏");
		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName,
				"sessionid", "");
		listView = (ExpandableListView) findViewById(R.id.expand_mybbs);
		loadFavorites();

	}

	private class CollectPostCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String json,
				DataSource source) {
			super.onDataLoaded(request, json, source);
			JsonWrapper job = JsonWrapper.parse(json);
			if (job.getString("result").equals("0")) {
				JsonWrapper jo = job.getObject("info");
				List<ArticleItem> articles = new ArrayList<ArticleItem>();
				if (jo != null && jo.length2() > 0) {
					for (int i = 0; i < jo.length2(); i++) {
						JsonWrapper jw = jo.getItem(i);
						String uuid = jw.getString("uuid");
						String title = jw.getString("title");
						String type = jw.getString("type");
						String createTime = jw.getString("createTime");
						String createUserName = jw.getString("createUserName");
						// Unlike MyBbsActivity, each ArticleItem also keeps the item's "type".
						articles.add(new ArticleItem(uuid, title, type));
					}
					children.add(articles);
					// The posts group is given the shared children list itself, not a copy.
					CollectBbsGroupEntity group = new CollectBbsGroupEntity("",
							children, "帖子");
					groups.add(group);

				}
				// 板块
				ApiClient.getInstance().loadCurrentTime(
						MyCollectBbsActivity.this, new SimpleCallback<Object>() {
							@Override
							public void onDataLoaded(CacheRequest<?> request,
									String json, DataSource source) {
								super.onDataLoaded(request, json, source);
								JsonWrapper job = JsonWrapper.parse(json);
								if (job.getString("result").equals("0")) {
									String timestamp = job.getString("info");
									// A new time fetch gives the boards request its own timestamp
									// and nonce, even though it signs the same "myFavorite.action"
									// name.
									String nonce = NonceUtil.generate(
											timestamp, "myFavorite.action");
									String key = "sessionid=" + sessionId
											+ "&timestamp=" + timestamp
											+ "&nonce=" + nonce
											+ "/SIGN_SALT_PLACEHOLDER";
									String sign = SignUtil.sign(key, "utf-8");
									String query = "&timestamp=" + timestamp
											+ "&nonce=" + nonce;
									ApiClient.getInstance().loadTypedPaged(
											MyCollectBbsActivity.this,
											sessionId + query + "&sign=" + sign, 2 + "",
											"" + pageNum, "" + pageSize,
											new CollectBoardCallback());
								}

							}

							@Override
							public void onError(String error) {
								super.onError(error);
								ToastUtil.show(context, "请求失败，请重试");
							}
						});
			} else {
				// A failed posts result shows the server's "msg" and ends the chain, so the boards
				// are never requested and no adapter is set.
				ToastUtil.show(MyCollectBbsActivity.this, job.getString("msg"));
			}
		}

		@Override
		public void onError(String error) {
			super.onError(error);
			ToastUtil.show(MyCollectBbsActivity.this, "请求失败，请重试");
		}
	}

	/**
	 * Board items carry "boardName" in place of a title and are tagged with type "2".
	 */
	private class CollectBoardCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String json,
				DataSource source) {
			super.onDataLoaded(request, json, source);
			JsonWrapper job = JsonWrapper.parse(json);
			if (job.getString("result").equals("0")) {
				JsonWrapper jo = job.getObject("info");

				List<List<ArticleItem>> childLists = new ArrayList<List<ArticleItem>>();
				List<ArticleItem> articles = new ArrayList<ArticleItem>();
				if (jo != null && jo.length2() > 0) {
					for (int i = 0; i < jo.length2(); i++) {
						JsonWrapper jw = jo.getItem(i);
						String uuid = jw.getString("uuid");
						String boardName = jw.getString("boardName");
						String boardDesc = jw.getString("boardDesc");
						articles.add(new ArticleItem(uuid, boardName, "2"));
					}
					// The same boards list goes into the shared children and into a list of its
					// own that is handed to the "版块" group.
					children.add(articles);
					childLists.add(articles);
					CollectBbsGroupEntity group = new CollectBbsGroupEntity("",
							childLists, "版块");
					groups.add(group);

				}

				// Runs even when the boards reply is empty, so the posts group alone can still be
				// shown.
				adapter = new CollectExpandableAdapter(
						MyCollectBbsActivity.this, groups, children);
				listView.setAdapter(adapter);
				// Expands every collected group: zero, one or two, depending on which replies had
				// items.
				for (int i = 0; i < groups.size(); i++) {
					listView.expandGroup(i);
				}
				listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Consuming group clicks stops the default collapse, so every group stays
						// open.
						return true;
					}
				});
			} else {
				ToastUtil.show(MyCollectBbsActivity.this, job.getString("msg"));
			}
		}

		@Override
		public void onError(String error) {
			super.onError(error);
			ToastUtil.show(MyCollectBbsActivity.this, "请求失败，请重试");
			// On a boards error the posts already collected are still shown, expanded, after the
			// failure toast.
			adapter = new CollectExpandableAdapter(
					MyCollectBbsActivity.this, groups, children);
			listView.setAdapter(adapter);
			for (int i = 0; i < groups.size(); i++) {
				listView.expandGroup(i);
			}
		}
	}
}
