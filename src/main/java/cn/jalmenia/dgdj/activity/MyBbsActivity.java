/*
 * Shows one of two lists of the signed-in user's forum posts in a single expandable group, chosen
 * by the "type" extra: "1" for posts the user took part in, "2" for the user's own posts. onCreate
 * reads the stored session id and then calls loadPosts. loadPosts first fetches the server time,
 * builds a timestamp, nonce and signature from it, and only then requests the post list. The list
 * callback appends one header and one child list to the shared titles and texts lists and then
 * binds a new adapter over them.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.WorkConnectAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ArticleItem;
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

public class MyBbsActivity extends BaseActivity {
	private ExpandableListView bbsListView;
	/**
	 * Group headers for WorkConnectAdapter; kept in step with texts, which holds one child list
	 * per header.
	 */
	private List<String> titles = new ArrayList<String>();
	private List<List<ArticleItem>> texts = new ArrayList<List<ArticleItem>>();
	/**
	 * Filled in onCreate from preferences, falling back to empty, before loadPosts reads it inside
	 * the signing callbacks.
	 */
	private String sessionId = "";
	/**
	 * Only the first page of 20 is ever requested; both values are sent as decimal strings.
	 */
	private int pageNum = 1;
	private int pageSize = 20;

	/**
	 * A "type" other than "1" or "2" sets no title bar and sends no request, so the list stays
	 * empty.
	 */
	private void loadPosts() {
		if (getStringExtra2("type").equals("1")) {
			// 我参与的帖子
			new TitleBar(this, "我参与的帖子");
			// The post request needs a signature built from the server's current time, so the time
			// is fetched first and the real request is sent from its callback.
			ApiClient.getInstance().loadCurrentTime(this,
					new SimpleCallback<Object>() {
						@Override
						public void onDataLoaded(CacheRequest<?> request,
								String json, DataSource source) {
							super.onDataLoaded(request, json, source);
							JsonWrapper job = JsonWrapper.parse(json);
							if (job.getString("result").equals("0")) {
								String timestamp = job.getString("info");
								// The nonce is derived from the timestamp and the action name, so
								// each endpoint gets its own nonce for the same time.
								String nonce = NonceUtil.generate(timestamp,
										"myPartakeBbs.action");
								// With sessionId "abc", timestamp "T" and nonce "N", the signed
								// text is "sessionid=abc&timestamp=T&nonce=N" followed by the
								// fixed suffix.
								String key = "sessionid="
										+ sessionId
										+ "&timestamp="
										+ timestamp
										+ "&nonce="
										+ nonce
										+ "/SIGN_SALT_PLACEHOLDER";
								String sign = SignUtil.sign(key, "utf-8");
								String query = "&timestamp=" + timestamp
										+ "&nonce=" + nonce;
								// The session argument carries the whole signed query; with the
								// values above it becomes "abc&timestamp=T&nonce=N&sign=<sign>",
								// followed by page "1" and size "20".
								ApiClient.getInstance().loadMyPartakeBbs(
										MyBbsActivity.this,
										sessionId + query + "&sign=" + sign, ""
												+ pageNum, "" + pageSize,
										new BbsListCallback());
							} else {
								// A time response whose "result" is not "0" stops the chain here,
								// so no post request is made.
								ToastUtil.show(context, "请求失败，请重试");
							}

						}

						@Override
						public void onError(String error) {
							super.onError(error);
							ToastUtil.show(context, "请求失败，请重试");
						}
					});
		} else if (getStringExtra2("type").equals("2")) {
			// 我的帖子
			new TitleBar(this, "我的帖子");
			// Same flow as the "1" branch, but it signs for "myBbs.action", calls loadMyBbs and
			// handles the reply with BbsListRetryCallback.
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
										"myBbs.action");
								String key = "sessionid="
										+ sessionId
										+ "&timestamp="
										+ timestamp
										+ "&nonce="
										+ nonce
										+ "/SIGN_SALT_PLACEHOLDER";
								String sign = SignUtil.sign(key, "utf-8");
								String query = "&timestamp=" + timestamp
										+ "&nonce=" + nonce;
								ApiClient.getInstance().loadMyBbs(
										MyBbsActivity.this,
										sessionId + query + "&sign=" + sign, ""
												+ pageNum, "" + pageSize,
										new BbsListRetryCallback());
							} else {
								ToastUtil.show(context, "请求失败，请重试");
							}

						}

						@Override
						public void onError(String error) {
							super.onError(error);
							ToastUtil.show(context, "请求失败，请重试");
						}
					});
		}
	}

	@Override
	public void onNetworkChanged(int state) {
		super.onNetworkChanged(state);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE marks the window as secure, so its content is kept out of screenshots and
		// non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_mybbs);
		// This must run before loadPosts, because the signing callbacks read sessionId when they
		// fire.
		sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName,
				"sessionid", "");
		bbsListView = (ExpandableListView) findViewById(R.id.expand_mybbs);
		loadPosts();
	}

	/**
	 * Turns the list reply into one group: each item in "info" becomes an ArticleItem holding only
	 * its uuid and title.
	 */
	private class BbsListCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String json,
				DataSource source) {
			super.onDataLoaded(request, json, source);
			JsonWrapper job = JsonWrapper.parse(json);
			if (job.getString("result").equals("0")) {
				JsonWrapper jo = job.getObject("info");
				// The header is added as soon as the result is "0", before the item count is
				// checked.
				titles.add("所有帖子");
				List<ArticleItem> articles = new ArrayList<ArticleItem>();
				if (jo != null && jo.length2() > 0) {
					for (int i = 0; i < jo.length2(); i++) {
						JsonWrapper jw = jo.getItem(i);
						String uuid = jw.getString("uuid");
						String title = jw.getString("title");
						String type = jw.getString("type");
						String createTime = jw.getString("createTime");
						String createUserName = jw.getString("createUserName");
						articles.add(new ArticleItem(uuid, title));
					}

					// The adapter is bound only when "info" has at least one item; an empty reply
					// leaves the view without an adapter.
					texts.add(articles);
					bbsListView.setAdapter(new WorkConnectAdapter(
							MyBbsActivity.this, titles, texts));
					for (int i = 0; i < 1; i++) {
						// Only group 0 is opened, which matches the single header each load adds.
						bbsListView.expandGroup(i);
					}
					bbsListView
							.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

								@Override
								public boolean onGroupClick(
										ExpandableListView parent, View v,
										int groupPosition, long id) {
									// Returning true consumes the click, so the list's default
									// expand and collapse toggle never runs and the group stays
									// open.
									return true;
								}
							});
				}

			} else {
				// On a non-"0" result the server's "msg" text is shown instead of a fixed message.
				ToastUtil.show(MyBbsActivity.this, job.getString("msg"));
			}

		}

		@Override
		public void onError(String error) {
			super.onError(error);

		}
	}

	/**
	 * Handles the reply for the user's own posts with the same parsing and binding as
	 * BbsListCallback.
	 */
	private class BbsListRetryCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String json,
				DataSource source) {
			super.onDataLoaded(request, json, source);
			JsonWrapper job = JsonWrapper.parse(json);
			if (job.getString("result").equals("0")) {
				JsonWrapper jo = job.getObject("info");
				titles.add("所有帖子");
				List<ArticleItem> articles = new ArrayList<ArticleItem>();
				if (jo != null && jo.length2() > 0) {
					for (int i = 0; i < jo.length2(); i++) {
						JsonWrapper jw = jo.getItem(i);
						String uuid = jw.getString("uuid");
						String title = jw.getString("title");
						String type = jw.getString("type");
						String createTime = jw.getString("createTime");
						String createUserName = jw.getString("createUserName");
						articles.add(new ArticleItem(uuid, title));
					}

					texts.add(articles);
					bbsListView.setAdapter(new WorkConnectAdapter(
							MyBbsActivity.this, titles, texts));
					for (int i = 0; i < 1; i++) {
						bbsListView.expandGroup(i);
					}
					bbsListView
							.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

								@Override
								public boolean onGroupClick(
										ExpandableListView parent, View v,
										int groupPosition, long id) {
									return true;
								}
							});
				}

			} else {
				ToastUtil.show(MyBbsActivity.this, job.getString("msg"));
			}

		}

		@Override
		public void onError(String error) {
			super.onError(error);

		}
	}
}
