/*
 * Shows the result of a finished knowledge quiz: the score line, the exam time, and every question
 * with its options, the user's selections and the correct letters. onCreate reads the quizId and
 * time extras, shows progress, then requestQuizDetail fetches the server time and requests the
 * signed quiz detail. QuizDetailCallback inflates one view per question into questionContainer and
 * hides the progress. Options are lettered A, B, C and so on by their position in the answers
 * array.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.OptionAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ChoiceOption;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识竞赛答案解析 页面
 *
 */
public class KnowledgeContestAnswerActivity extends BaseActivity  {
	private TextView resultText;// 得分

	private LinearLayout questionContainer; // 题目对象

	private String sessionId;

	/**
	 * Both are set from intent extras in onCreate before requestQuizDetail runs. examTime is only
	 * displayed, while quizId selects the quiz on the server.
	 */
	private String quizId = "";
	private String examTime = "";
	private TextView timeText;

	private void initViews(){
		resultText = (TextView) findViewById(R.id.tv_subject_result);
		timeText = (TextView) findViewById(R.id.tv_subject_time);
		questionContainer = (LinearLayout) findViewById(R.id.llayout_subject_root);
	}


	private void requestQuizDetail() {
		// The session id is read fresh on each request and falls back to an empty string.
		sessionId = PrefsUtil.getString(context,PrefKeys.preferenceFileName, "sessionid", "");
		// Existing question views are removed first, so a repeated request does not duplicate
		// them.
		questionContainer.removeAllViews();
		ApiClient.getInstance().loadCurrentTime(KnowledgeContestAnswerActivity.this, new SimpleCallback<Object>(){
			@Override
			public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
				super.onDataLoaded(request, response, source);
				JsonWrapper wrapper = JsonWrapper.parse(response);
				if (wrapper.getString("result").equals("0")) {
					String time = wrapper.getString("info");
					// The nonce is tied to the quiz-detail path, so it is specific to this
					// endpoint.
					String nonce = NonceUtil.generate(time, "mapi/getMyQuizDetail.action");
					String plainText = "sessionid=" + sessionId + "&timestamp=" + time + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
					String sign = SignUtil.sign(plainText, "utf-8");

					// The signed string carries the session, time, nonce and sign, and quizId is
					// passed as its own argument.
					ApiClient.getInstance().loadMyQuizDetail(KnowledgeContestAnswerActivity.this, (sessionId + "&timestamp=" + time + "&nonce="+ nonce + "&sign=" + sign), quizId, new QuizDetailCallback());
				} else {
					hideProgress();
					ToastUtil.show(context,"请求失败，请重试");
				}
			}

			@Override
			public void onError(String error) {
				super.onError(error);
				hideProgress();
				ToastUtil.show(context,"请求失败，请重试");
			}
		});
	}
	private class QuizDetailCallback extends SimpleCallback<Object>{
		@Override
		public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
			super.onDataLoaded(request, response, source);
			JsonWrapper wrapper = JsonWrapper.parse(response);
			if (wrapper.getString("result").equals("0")) {
				JsonWrapper answerData = wrapper.getObject("info");

				String exam_name_uuid = answerData.getString("uuid");
				String exam_name = answerData.getString("examName");
				String full_score = answerData.getString("totalScore");
				String user_score = answerData.getString("score");
				// With totalScore 100 and score 85, this reads 本次考试满分为100分，您的得分为85分.
				resultText.setText("本次考试满分为"+full_score+"分，您的得分为"+user_score+"分");
				timeText.setText(examTime);

				JsonWrapper subjectDatas = answerData.getObject("question");
				if (subjectDatas != null && subjectDatas.length2() > 0) {
					// Each question gets its own inflated view, option list and OptionAdapter, so
					// the options of different questions never share state.
					for (int i = 0; i < subjectDatas.length2(); i++) {
						List<ChoiceOption> options = new ArrayList<ChoiceOption>();
						View subjectView = KnowledgeContestAnswerActivity.this.getLayoutInflater().inflate(
								R.layout.item_knowledge_contest_questions_answer, null);
						TextView subjectTitleText = (TextView)subjectView.findViewById(R.id.tv_subject_title);
						TextView subjectResultText = (TextView)subjectView.findViewById(R.id.tv_subject_right_answer);
						MyListView listView = (MyListView)subjectView.findViewById(R.id.list_option);
						OptionAdapter optionAdapter = new OptionAdapter(context);
						listView.setAdapter(optionAdapter);

						JsonWrapper subjectData = subjectDatas.getItem(i);
						String subjectUUID = subjectData.getString("uuid");
						String subjectTitle = subjectData.getString("title");
						String subjectType = subjectData.getString("type");
						String subjectScore = subjectData.getString("score");

						// Question numbers are 1-based: index 0 is shown as "1.".
						subjectTitleText.setText((i+1)+"."+subjectTitle);

						JsonWrapper answerDatas = subjectData.getObject("answers");
						StringBuilder builder = new StringBuilder();
						if (answerDatas != null && answerDatas.length2() > 0) {
							for (int j = 0; j < answerDatas.length2(); j++) {
								JsonWrapper answerData1 = answerDatas.getItem(j);
								String optionUUID = answerData1.getString("uuid");
								String optionContent = answerData1.getString("content");
								String right = answerData1.getString("isAnswer");
								String user_right = answerData1.getString("userSelect");
								String option_type = answerData1.getString("answerType");

								// The letter comes from the option index: 65 is 'A', so j=0 gives
								// A and j=2 gives C. Each correct option appends its letter and
								// "、", so A and C correct build "A、C、".
								if (right.equals("1")) {
									builder.append((char) (65 + j) + "、");
								}
								// Normalises the selection to "1" or "0" for the adapter, whatever
								// other value the server sends.
								String user_select = "0";
								if (user_right.equals("1")) {
									user_select = "1";
								}
								ChoiceOption choiceOption = new ChoiceOption(optionUUID,(char)(65+j)+"   "+optionContent,user_select,option_type);
								options.add(choiceOption);
							}
							optionAdapter.setOptions(options);
							// Cuts the string at the last separator to drop the trailing one,
							// turning "A、C、" into "A、C".
							subjectResultText.setText("正确答案："+builder.substring(0,builder.lastIndexOf("、")));
						}

						// A question is added even when it has no answers; it then shows only its
						// title.
						questionContainer.addView(subjectView);
					}
				}
			}
			// Reached after both a successful and a non-zero result, so the progress is hidden on
			// either outcome.
			hideProgress();
		}

		@Override
		public void onError(String error) {
			super.onError(error);
			hideProgress();
		}

	}
	@Override
	public void onNetworkChanged(int stateCode) {
		super.onNetworkChanged(stateCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_knowledgecon_test_questions_details);
		new TitleBar(this,"知识竞赛");
		// Hidden by QuizDetailCallback on both success and failure, or when the server-time request fails.
		showProgress();
		quizId = getStringExtra2("quizId");
		examTime = getStringExtra2("time");
		initViews();
		requestQuizDetail();
	}


}
