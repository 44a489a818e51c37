/*
 * Shows a paged list of quizzes and sends a tap on one to a timed test, an external link or an
 * answer screen. Every list request takes two calls: loadCurrentTime fetches the server time, that
 * time becomes a nonce and a sign together with the stored session id, and only then is the quiz
 * list requested. onResume empties the list and loads the first page. When the footer scrolls into
 * view, a message goes to uiHandler, which loads the next page using the saved pageTime.
 * QuizListCallback serves both kinds of request, appends the entries and decides whether paging
 * stays on.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.KnowledgeContestAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.MeetingEntity;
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

//知识竞赛
public class KnowledgecontestActivity extends BaseActivity implements AbsListView.OnScrollListener {
	private TextView startTestButton, cancelButton, durationText;
	// listview的footview
	private TextView footerTitleText;
	private ProgressBar footerProgressBar;
	private RelativeLayout footerRefreshLayout;
	private View footerView;
	private ListView quizListView;
	// 竞赛列表
	private List<MeetingEntity> quizList = new ArrayList<MeetingEntity>();
	// 竞赛列表适配器
	private KnowledgeContestAdapter quizAdapter;
	// 最后一个可见item的下标
	private int lastVisibleItem;
	// 已加载的条目数
	private int quizCount = 0;
	// 是否有下一页
	private int hasMorePages = 0;
	// 获取sign需要的sessionID
	private String sessionId;

	/**
	 * Runs on the main thread. Message 1, sent from onScrollStateChanged, starts the next-page
	 * request; any other code only reaches the superclass.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loadNextQuizPage();
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 点击item弹出的dialog
	private void showStartDialog(String result, final int i) {
		// Builds the start dialog for quizList entry i. The id is read now, because onResume
		// clears and refills the list before the button may be tapped.
		final String quizId = quizList.get(i).getId();
		// Each call inflates a new layout and a new dialog, so startTestButton, cancelButton and
		// durationText always refer to the most recent dialog.
		View view = View.inflate(this, R.layout.dialog_knowledgecontest, null);
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		startTestButton = (TextView) view
				.findViewById(R.id.tv_Knowledgecontest_test);
		cancelButton = (TextView) view
				.findViewById(R.id.tv_Knowledgecontest);
		durationText = (TextView) view.findViewById(R.id.tv_duration);
		// result is shown as the minute limit. The item click handler has already turned away
		// null, "null", "--" and empty values.
		durationText.setText("本次考试限时" + result + "分钟，不可重复参加考试");
		// Closes the dialog first, then opens the test screen with the quizId captured above
		// rather than re-reading quizList.
		startTestButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("quizId", quizId);
				openActivity(KnowledgeContestTestQuestionsActivity.class,
						bundle);
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// The dialog width is 90% of the display width, truncated to int: a 1080-pixel-wide
		// display gives 972.
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		dialog.getWindow().setAttributes(p);
		dialog.show();
	}

	/**
	 * Builds the footer that holds the loading text and progress bar. It must run before
	 * initListView, which attaches footerView to the list.
	 */
	private void initFooter() {
		footerView = getLayoutInflater().inflate(R.layout.view_foot, null);
		footerView.setBackgroundResource(R.color.background);
		footerTitleText = (TextView) footerView.findViewById(R.id.tv_foot_title);
		footerProgressBar = (ProgressBar) footerView
				.findViewById(R.id.pb_foot_refreshing);
		footerRefreshLayout = (RelativeLayout) footerView
				.findViewById(R.id.rl_refresh);
	}

	// 获取时间戳后加载竞赛列表
	private void loadQuizList() {
		// The server time returned in "info" feeds both the nonce and the sign, so the list
		// request can only be built inside this callback.
		ApiClient.getInstance().loadCurrentTime(this,
				new SimpleCallback<Object>() {
					@Override
					public void onDataLoaded(CacheRequest<?> request,
							String result, DataSource dataSource) {
						super.onDataLoaded(request, result, dataSource);
						JsonWrapper jsonWrapper = JsonWrapper.parse(result);
						String code = jsonWrapper.getString("result");
						// Any result other than "0" ends the load here with only the progress
						// indicator hidden.
						if (code.equals("0")) {
							String info = jsonWrapper.getString("info");
							// 根据时间戳生成nonce
							String nonce = NonceUtil.generate(info,
									"mapi/dirQuiz.action");
							// 根据请求参数的sign值
							String sign = SignUtil.sign("sessionid="
									+ sessionId + "&timestamp=" + info
									+ "&nonce=" + nonce
									+ "/SIGN_SECRET", "utf-8");
							// Session id, timestamp, nonce and sign are joined into one string;
							// the sign covers the same session id, timestamp and nonce plus a
							// fixed suffix. The reply goes to QuizListCallback, which appends to
							// quizList.
							ApiClient.getInstance().loadQuizListBySession(
									KnowledgecontestActivity.this,
									sessionId + "&timestamp=" + info
											+ "&nonce=" + nonce + "&sign="
											+ sign, new QuizListCallback());
						} else {
							hideProgress();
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

	/**
	 * The footer is added before setAdapter, which ListView on older Android releases requires.
	 * The adapter shares quizList, so calling notifyDataSetChanged after each change redraws it.
	 */
	private void initListView() {
		quizListView = (ListView) findViewById(R.id.lv_knowledgecontest_list);
		quizListView.addFooterView(footerView);
		quizListView.setOnScrollListener(this);
		quizAdapter = new KnowledgeContestAdapter(KnowledgecontestActivity.this, quizList);
		quizListView.setAdapter(quizAdapter);
		quizListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The footer sits at position quizList.size(), so taps on it are ignored.
				if (position >= quizList.size()) {
					return;
				}
				// Routing uses the string values of getStartTime and getEndTime. Start "0" with
				// end "1" opens the timed-test dialog. Start "0" with any other end opens the
				// getPhone URI with ACTION_VIEW. Start "1" opens the answer screen. Any other
				// start value does nothing.
				if (quizList.get(position).getStartTime().equals("0")) {
					if (quizList.get(position).getEndTime().equals("1")) {
						String result = quizList.get(position).getName();
						// The getName value becomes the dialog's minute count. null, the text
						// "null", "--" and the empty string count as unset and show a toast
						// instead.
						if(result!=null&&!result.equals("null") && ! result.equals("--") && result.length()>0){
							showStartDialog(result, position);
						}else{
							ToastUtil.show(KnowledgecontestActivity.this,
									"时间设置错误，请找管理员修改");
						}
					} else {
						String url=quizList.get(position).getPhone();
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.setData(Uri.parse(url));  
						startActivity(intent);  
					}
				}else if (quizList.get(position).getStartTime().equals("1")) {
					Bundle bundle = new Bundle();
					bundle.putString("quizId", quizList.get(position).getId());
					openActivity(KnowledgeContestAnswerActivity.class, bundle);
				}
			}
		});
	}
	
	/**
	 * Paging value returned by the server. QuizListCallback replaces it only with a usable value,
	 * and loadNextQuizPage sends it with each next-page request.
	 */
	private String pageTime="";
	// 加载下一页
	private void loadNextQuizPage() {
		// Same time, nonce and sign steps as loadQuizList, but the request goes to
		// ApiClient.loadQuizList with pageTime and the fixed argument "2". The reply is appended
		// by the shared QuizListCallback.
		ApiClient.getInstance().loadCurrentTime(this,
				new SimpleCallback<Object>() {
					@Override
					public void onDataLoaded(CacheRequest<?> request,
							String result, DataSource dataSource) {
						super.onDataLoaded(request, result, dataSource);
						JsonWrapper jsonWrapper = JsonWrapper.parse(result);
						String code = jsonWrapper.getString("result");
						if (code.equals("0")) {
							String info = jsonWrapper.getString("info");
							// 根据时间戳生成nonce
							String nonce = NonceUtil.generate(info,
									"mapi/dirQuiz.action");
							// 根据请求参数的sign值
							String sign = SignUtil.sign("sessionid="
									+ sessionId + "&timestamp=" + info
									+ "&nonce=" + nonce
									+ "/SIGN_SECRET", "utf-8");
							ApiClient.getInstance().loadQuizList(
									KnowledgecontestActivity.this,
									sessionId + "&timestamp=" + info
											+ "&nonce=" + nonce + "&sign="
											+ sign, "" + pageTime, "2",
									new QuizListCallback());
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_knowledgecontest_list);
		new TitleBar(this, "知识竞赛");
		// Read once per activity instance and reused for every signed request; the default is an
		// empty string.
		sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName,
				"sessionid", "");
		// initFooter must come before initListView because the list attaches footerView.
		initFooter();
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts from an empty list and the first page, so changes made on the test or
		// answer screens appear when the user comes back. quizCount is recomputed from the list
		// size when the reply arrives.
		showProgress();
		quizList.clear();
		quizAdapter.notifyDataSetChanged();
		loadQuizList();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Counts list rows plus the footer: firstVisibleItem 5 with 6 visible rows gives 10.
		lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The footer is at index quizCount, so this fires when the footer is the last visible row,
		// paging is on and scrolling has stopped. With 10 quizzes loaded, rows 0 to 9 are quizzes
		// and row 10 is the footer, so lastVisibleItem 10 triggers a load.
		if (lastVisibleItem == quizCount && hasMorePages == 1) {
			switch (scrollState) {
			// 滑动停止
			case SCROLL_STATE_IDLE:
				// 显示加载中并请求下一页
				footerView.setVisibility(View.VISIBLE);
				footerTitleText.setText("加载中……");
				uiHandler.sendEmptyMessage(1);
				// Cleared before the reply arrives so further idle events cannot request the same
				// page again. QuizListCallback sets it back to 1 when a reply has entries and
				// totalPages is above 1.
				hasMorePages = 0;
				break;
			}
		}
	}

	@Override
	public void onNetworkChanged(int state) {
		super.onNetworkChanged(state);
	}

	/**
	 * Handles replies to both the first-page and next-page requests by appending to quizList. A
	 * fresh load therefore needs the list cleared first, which onResume does.
	 */
	private class QuizListCallback extends SimpleCallback<Object> {
		@Override
		public void onDataLoaded(CacheRequest<?> request, String result,
				DataSource dataSource) {
			super.onDataLoaded(request, result, dataSource);
			JsonWrapper jsonWrapper = JsonWrapper.parse(result);
			String code = jsonWrapper.getString("result");
			String currentPage = jsonWrapper.getString("currentPage");
			String totalRows = jsonWrapper.getString("totalRows");
			String totalPages = jsonWrapper.getString("totalPages");
			String pageSize = jsonWrapper.getString("pageSize");
			String pageTime1 = jsonWrapper.getString("pageTime");
			// The previous pageTime is kept when this reply's value is null, empty, "null" or
			// "--".
			if(pageTime1!=null&&pageTime1.length()>0&&!pageTime1.equals("null") && !pageTime1.equals("--") ){
				pageTime=pageTime1;
			}
			if (code.equals("0")) {
				JsonWrapper info = jsonWrapper.getObject("info");
				if (info != null && info.length2() > 0) {
					for (int i = 0; i < info.length2(); i++) {
						JsonWrapper json = info.getItem(i);
						String name = json.getString("quizName");//名称
						String score = json.getString("quizTotalScore");//总分
						String userScore = json.getString("userScore");//获得分数
						String quizType = json.getString("quizType");// 类型
						String organName = json.getString("organName");//组织名称
						String id = json.getString("quizId");// id
						String duration = json.getString("duration");// 时常
						String isStart = json.getString("isFinish");// 是否完成
						String startTime = json.getString("startTime");// 开始
						String endTime = json.getString("endTime");// 结束
						String issueDate = json.getString("issueDate");// 发布日期
						String examReady = json.getString("examSorts");// 类型
						String examUrl = json.getString("examUrl");// 考试链接
						MeetingEntity mEntity = new MeetingEntity(id, duration,
								name, isStart,examReady, examUrl,startTime,endTime);
						quizList.add(mEntity);
					}
					// quizCount tracks the list size so onScrollStateChanged can tell when the
					// footer, at index quizCount, has been reached.
					quizCount = quizList.size();
					// With one page or fewer, the footer is removed and paging stays off;
					// otherwise paging is turned back on for the next scroll to the footer.
					// Integer.parseInt means totalPages must be a decimal integer string.
					if (Integer.parseInt(totalPages) <= 1) {
						quizListView.removeFooterView(footerView);
					} else {
						hasMorePages = 1;
					}
				} else {
					// A reply with no entries also removes the footer, which ends paging.
					quizListView.removeFooterView(footerView);
				}
				quizAdapter.notifyDataSetChanged();
			} else if (code.equals("1")) {
				ToastUtil.show(KnowledgecontestActivity.this,
						jsonWrapper.getString("msg"));
			}
			// Reached on every successful reply whatever its code, so the progress indicator is
			// always hidden here.
			hideProgress();
		}

		@Override
		public void onError(String error) {
			super.onError(error);
			hideProgress();
		}
	}
}
