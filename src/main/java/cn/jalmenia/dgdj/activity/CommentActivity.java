/*
 * Shows the comments for one item and lets the user post a new one. onCreate takes title and
 * itemId from the intent, sets up the list adapter and loads the comments. Loading and posting
 * both fetch the server time first, sign session id, timestamp and a nonce for the action, then
 * call the real endpoint. A successful post calls loadComments again, and LoadCommentsCallback
 * clears and refills the adapter before emptying the input box. The progress dialog is created
 * only when a comment is submitted.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.CommentItem;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.CommentItem2;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

import java.util.HashMap;
import java.util.Map;

public class CommentActivity extends BaseActivity {

	private Button commentButton;
	private EditText contentInput;
	private TextView countView;
	/**
	 * The item whose comments are listed; it is also sent as the itemId field of a new comment.
	 */
	private String itemId;
	private TextView titleView;
	private String title;
	private MyListView commentList;
	private BaseListAdapter<CommentItem2> adapter;
	/**
	 * Null until the first submit; SubmitCommentCallback only runs after a submit, so it dismisses
	 * this without a check.
	 */
	private ProgressDialog progressDialog6;
	private String sessionId;


	@Override
	public void onNetworkChanged(int networkType) {
		super.onNetworkChanged(networkType);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_comment);
		new TitleBar(this, "");

		// Read once here and shared by the list request and the submit parameters.
		sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid");
		title = getStringExtra2("title");
		itemId = getStringExtra2("itemId");

		// Order matters: initViews must find commentList before setupList attaches the adapter,
		// and setupList must create the adapter before the callback of loadComments clears and
		// fills it.
		initViews();

		setupList();

		loadComments();
	}

	private void initViews() {
		commentButton = (Button) findViewById(R.id.btn_comment);
		countView = (TextView) findViewById(R.id.tv_num);
		titleView = (TextView) findViewById(R.id.tv_threeanonedetails_title);
		titleView.setText(title);

		commentList = (MyListView) findViewById(R.id.list_comment);
		commentList.setFocusable(false);
		contentInput = (EditText) findViewById(R.id.et_comment_content);
		contentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remaining characters out of 140, recomputed from the whole text on every change;
				// with 30 characters typed it shows 110.
				int i = 140 - contentInput.getText().toString().length();
				countView.setText(i + "");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		contentInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the parent from intercepting touches, so drags inside the input scroll its
				// text and not the enclosing view; returning false lets the EditText still handle
				// the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before the check, so input made only of spaces counts as empty and is
				// rejected.
				final String content = contentInput.getText().toString().trim();
				if (StringUtils.isEmpty(content)) {
					ToastUtil.show(context, "请输入评论内容");
				} else if (containsInvalidChar(content)) {
					ToastUtil.show(context, "评论内容不能含有表情!");
				} else {
					// A new dialog is made for each submit and kept in the field, so the callbacks
					// dismiss the one shown for this post.
					progressDialog6 = new ProgressDialog(CommentActivity.this);
					progressDialog6.setMessage("正在提交中...");
					progressDialog6.show();
					// Holds content before the time lookup; timestamp, nonce and sign are added
					// inside the callback once the time arrives.
					final Map<String, Object> params = new HashMap<>();
					params.put("sessionid", sessionId);
					params.put("itemId", itemId);
					params.put("content", content);
					ApiClient.getInstance().loadCurrentTime(CommentActivity.this, new SimpleCallback<Object>() {
						@Override
						public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
							super.onDataLoaded(request, data, dataSource);
							final JsonWrapper jo = JsonWrapper.parse(data);
							String result = jo.getString("result");
							if (result.equals("0")) {
								String time = jo.getString("info");
								final String nonce = NonceUtil.generate(time, "addShykCommentAction.action");
								final String s = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/cssdjy523!!!***";
								final String sign = SignUtil.sign(s, "utf-8");
								params.put("timestamp", time);
								params.put("nonce", nonce);
								// Unlike the list request, these values go as separate map
								// entries, not as a pre-joined string.
								params.put("sign", sign);
								ApiClient.getInstance().addShykComment(CommentActivity.this, params, new SubmitCommentCallback());
							} else {
								progressDialog6.dismiss();
								ToastUtil.show(context, "请求失败，请重试");
							}
						}

						@Override
						public void onError(String msg) {
							super.onError(msg);
							progressDialog6.dismiss();
							ToastUtil.show(context, "请求失败，请重试");
						}
					});
				}
			}
		});
	}


	private void loadComments() {
		ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
			@Override
			public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
				super.onDataLoaded(request, data, dataSource);
				final JsonWrapper jo = JsonWrapper.parse(data);
				String result = jo.getString("result");
				if (result.equals("0")) {
					final String time = jo.getString("info");
					final String nonce = NonceUtil.generate(time, "dirAppshykCommentAction.action");
					final String s = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/cssdjy523!!!***";
					final String sign = SignUtil.sign(s, "utf-8");
					// Session id, timestamp, nonce and sign go as one joined string, with itemId
					// as a separate argument.
					ApiClient.getInstance().loadShykCommentList(CommentActivity.this, sessionId + "&timestamp=" + time + "&nonce=" + nonce + "&sign=" + sign, itemId, new LoadCommentsCallback());
				}

			}

			@Override
			public void onError(String msg) {
				super.onError(msg);
				// the dialog only exists once a comment has been submitted
				if (progressDialog6 != null) {
					progressDialog6.dismiss();
				}
				ToastUtil.show(context, "请求失败，请重试");
			}
		});
	}

	private class SubmitCommentCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
			super.onDataLoaded(request, data, dataSource);
			JsonWrapper jo = JsonWrapper.parse(data);
			String result = jo.getString("result");
			if (result.equals("0")) {
				// Both branches dismiss the dialog and show the server msg; only success reloads,
				// and that reload clears the input through LoadCommentsCallback.
				progressDialog6.dismiss();
				ToastUtil.show(context, jo.getString("msg"));
				loadComments();//评论之后,刷新评论列表
			} else {
				progressDialog6.dismiss();
				ToastUtil.show(context, jo.getString("msg"));
			}

		}

		@Override
		public void onError(String msg) {
			super.onError(msg);
			progressDialog6.dismiss();
		}
	}


	private class LoadCommentsCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
			super.onDataLoaded(request, data, dataSource);
			// Cleared before the result is checked, so a failed or expired-session reply leaves
			// the list empty instead of showing the old comments.
			adapter.clear();
			JsonWrapper jo = JsonWrapper.parse(data);
			String result = jo.getString("result");
			if (result.equals("0")) {
				JsonWrapper info = jo.getObject("info");
				if (info != null && info.length2() > 0) {
					for (int i = 0; i < info.length2(); i++) {
						JsonWrapper item = info.getItem(i);
						String uuid = item.getString("uuid");
						String content = item.getString("content");
						String username = item.getString("username");
						String picUrl=item.getString("picUrl");
						String issueDate = item.getString("issueDate");
						// The constructor takes uuid, picUrl, username, issueDate, content, an
						// order that differs from the order the fields are read above.
						CommentItem2 commentItem = new CommentItem2(uuid,picUrl,username, issueDate, content);
						adapter.add(commentItem);
					}
				}
				// Cleared only on a successful load; after a post this removes the text just
				// submitted.
				contentInput.setText("");
			} else if (result.equals("-1")) {
				// On an expired session the logged-in flag is set false before LoginActivity opens
				// with flag "1".
				PrefsUtil.putBoolean(context, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);//需要重新登录
				Bundle bundle = new Bundle();
				Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
				bundle.putString("flag", "1");
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				ToastUtil.show(context, jo.getString("msg"));
			}

		}

		@Override
		public void onError(String msg) {
			// Failures of the list request reach only the base callback; the user is shown
			// nothing.
			super.onError(msg);
		}
	}

	private void setupList() {
		adapter = new BaseListAdapter<>();
		// Rows are built through the CommentItem holder class.
		adapter.setHolderClass(this, CommentItem.class);
		commentList.setAdapter(adapter);
	}

}
