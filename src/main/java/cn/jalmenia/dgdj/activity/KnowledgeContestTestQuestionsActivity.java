/*
 * Runs a timed quiz: it downloads the questions, builds one view per question, records the user's
 * choices and posts them back to the server, either on request or when the countdown reaches zero.
 * onCreate calls loadQuizDetail, which first fetches the server time and then sends a signed
 * detail request. QuizDetailCallback starts the countdown, fills subjectContainer and appends to
 * questions in index order, so index i in questions, in selectedAnswers and in the views all refer
 * to the same question. The TimerTask counts remainingSeconds down on the Timer thread and posts
 * each value to timeHandler, which updates timeView. Confirming a submit dialog stops the timer
 * and calls submitAnswers, which signs and posts the answers; SubmitCallback then opens the answer
 * screen.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.OptionAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ChoiceOption;
import cn.jalmenia.dgdj.util.GeoUtils;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 知识问答活动
 * 答卷详情页面
 */
public class KnowledgeContestTestQuestionsActivity extends BaseActivity {

    private TextView titleView;
    private TextView timeView;
    private TextView submitButton;
    private LinearLayout subjectContainer;

    private String quizId;
    /**
     * Read from preferences in loadQuizDetail and reused by submitAnswers for its signature, so
     * the load has to run before any submit.
     */
    private String sessionId;

    //剩余考试时间
    private int remainingSeconds;
    //计时器
    private Timer timer;
    //计时任务
    private TimerTask timerTask;

    //记录所有题目（生成答案时使用）
    private final List<ChoiceOption> questions = new ArrayList<>();
    //记录所有的答案
    private Map<Integer, List<String>> selectedAnswers;
    //记录总题目数
    private int questionCount = 0;
    //考试总时间
    private int durationMinutes = 0;


    /**
     * 计时器
     */
    private Handler timeHandler = new Handler() {
        // The Handler is created while the activity is being constructed, so it is bound to the
        // main thread's looper; messages from the Timer thread are handled here, where views may
        // be changed.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // formatSeconds returns hours, minutes and seconds separated by spaces (3725
                    // gives "01 02 05"); the split pieces are joined back in that order.
                    String timer = formatSeconds(msg.arg1);
                    String[] times = timer.split(" ");
                    timeView.setText("" + times[0] + "" + times[1] + "" + times[2] + "");
                    // arg1 is the value after the decrement, so this fires on the tick that brings
                    // remainingSeconds to zero.
                    if (msg.arg1 == 0) {
                        //考试时间到，停止计时并提示交卷
                        stopTimer();
                        // Tag 0 makes the dialog non-cancelable, and its cancel button finishes
                        // the activity instead of only dismissing the dialog.
                        showSubmitDialog("考试时间到，你需要被强制交卷，确定：提交考试，取消：放弃本次考试", 0);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止截图
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_knowledgecon_test_questions);
        new TitleBar(this, "");

        // The spinner stays up until a callback of the load chain calls hideProgress, on success
        // or on failure.
        showProgress();

        //获取参数
        quizId = getStringExtra2("quizId");

        // initViews has to run first, because loadQuizDetail calls removeAllViews on
        // subjectContainer.
        initViews();
        loadQuizDetail();   //加载测试题
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops its thread, so no more tick messages are posted after the
        // activity is destroyed.
        stopTimer();
    }

    /**
     * 初始化界面组件
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_subject_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        subjectContainer = (LinearLayout) findViewById(R.id.llayout_subject_root);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        // Every path ends in the same cancellable dialog with tag 1. The loop only decides whether
        // that dialog opens at the first index whose answer list is missing or empty, or after all
        // indices have passed. With questionCount 0 the loop is skipped. The lazy map creation
        // lets get() run before any option has been tapped.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交答案前先进行检查【点击提交按钮，验证所有的题目是否都有答案】
                for (int i = 0; i < questionCount; i++) {
                    if (selectedAnswers == null) {
                        selectedAnswers = new HashMap<>();
                    }
                    if (selectedAnswers.get(i) == null) {
                        showSubmitDialog("", 1);
                        return;
                    } else {
                        if (selectedAnswers.get(i).size() == 0) {
                            showSubmitDialog("", 1);
                            return;
                        } else {
                            continue;
                        }
                    }
                }
                showSubmitDialog("", 1);
            }
        });
    }

    /**
     * 加载答卷
     */
    private void loadQuizDetail() {
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        // Clears any earlier question views before the callback adds new ones.
        subjectContainer.removeAllViews();
        // The server time is fetched first because the timestamp in its "info" field feeds both
        // the nonce and the signature of the real request.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String jsonString, DataSource source) {
                super.onDataLoaded(request, jsonString, source);
                JsonWrapper jsonWrapper = JsonWrapper.parse(jsonString);
                if (jsonWrapper.getString("result").equals("0")) {
                    String timestamp = jsonWrapper.getString("info");
                    // The nonce is derived from the timestamp and this endpoint's path;
                    // submitAnswers builds its own nonce with the path of its own endpoint.
                    String wapperString = NonceUtil.generate(timestamp, "mapi/getQuizDetail.action");
                    // The signature covers sessionid, timestamp and nonce, in that order, encoded
                    // as utf-8.
                    String sign = SignUtil.sign(
                            "sessionid=" + sessionId
                                    + "&timestamp=" + timestamp
                                    + "&nonce=" + wapperString + "", "utf-8");
                    // The session argument carries sessionId with timestamp, nonce and sign
                    // appended as query-style pairs.
                    ApiClient.getInstance().loadQuizDetail(KnowledgeContestTestQuestionsActivity.this,
                            sessionId + "&timestamp=" + timestamp
                                    + "&nonce=" + wapperString
                                    + "&sign=" + sign,
                            quizId, new QuizDetailCallback());
                } else {
                    // No second request follows a non-zero result, so the spinner is hidden here.
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String jsonString) {
                super.onError(jsonString);
                hideProgress();
                ToastUtil.show(context, "");
            }
        });
    }

    /**
     * 测试题
     */
    private class QuizDetailCallback extends SimpleCallback<Object> {
        /**
         * Builds the quiz only when result is "0"; hideProgress at the end runs in both cases.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String jsonString, DataSource source) {
            super.onDataLoaded(request, jsonString, source);
            JsonWrapper jsonWrapper = JsonWrapper.parse(jsonString);
            if (jsonWrapper.getString("result").equals("0")) {
                JsonWrapper json = jsonWrapper.getObject("info");
                String uuid = json.getString("uuid");
                String examName = json.getString("examName");
                String totalScore = json.getString("totalScore");
                // durationMinutes is kept so that SubmitCallback can compute the elapsed time.
                durationMinutes = json.getInt("duration");
                JsonWrapper question = json.getObject("question");

                titleView.setText(examName);
                // A 30-minute quiz gives 1800 seconds.
                remainingSeconds = durationMinutes * 60;
                // The countdown starts before the questions are built, even when there are none.
                // startTimer does nothing if a task already exists, so a repeated load does not
                // start a second timer.
                startTimer();
                // With a null or empty question object, questionCount keeps its old value (0 at
                // first), no views are added and the submit loops send an empty data array.
                if (question != null && question.length2() > 0) {
                    // questionCount bounds the check and the submit loops and matches the number
                    // of entries appended to questions below.
                    questionCount = question.length2();
                    for (int i = 0; i < question.length2(); i++) {
                        // Each question gets its own list, captured by its listener. A
                        // multi-select question stores this same list in selectedAnswers, so later
                        // toggles change the stored entry directly.
                        final List<String> selectedValues = new ArrayList<>();
                        final List<ChoiceOption> optionItems = new ArrayList<>();

                        View view = getLayoutInflater()
                                .inflate(R.layout.item_knowledge_contest_questions, null);
                        // This local titleView shadows the activity's field of the same name.
                        final TextView titleView = (TextView) view.findViewById(R.id.tv_subject_title);
                        MyListView listViewOption = (MyListView) view.findViewById(R.id.list_option);
                        final OptionAdapter adapterOption = new OptionAdapter(context);
                        listViewOption.setAdapter(adapterOption);

                        // questionIndex is the final copy of i that the listener needs; it is also
                        // the key in selectedAnswers and the position in questions.
                        final int questionIndex = i;
                        JsonWrapper item = question.getItem(i);
                        String title_uuid = item.getString("uuid");
                        String questionTitle = item.getString("title");
                        String type = item.getString("type");
                        String score = item.getString("score");
                        String createTime = item.getString("createTime");

                        // Types 1, 2 and 3 all get the numbered title, so index 0 titled "X" shows
                        // "1.X"; any other type leaves the title that the layout sets.
                        if (type.equals("1")) {
                            titleView.setText((i + 1) + "." + questionTitle + "");
                        } else if (type.equals("2")) {
                            titleView.setText((i + 1) + "." + questionTitle + "");
                        } else if (type.equals("3")) {
                            titleView.setText((i + 1) + "." + questionTitle + "");
                        }

                        JsonWrapper answers = item.getObject("answers");
                        //记录所有题目
                        questions.add(new ChoiceOption(title_uuid, questionTitle, type));

                        for (int j = 0; j < answers.length2(); j++) {
                            JsonWrapper answerItem = answers.getItem(j);
                            String answer_uuid = answerItem.getString("uuid");
                            String questionId = answerItem.getString("questionId");
                            String content = answerItem.getString("content");
                            String isAnswer = answerItem.getString("isAnswer");
                            String answerType = answerItem.getString("answerType");

                            // Every option starts unchecked with "0"; the listener below changes
                            // this flag.
                            optionItems.add(new ChoiceOption(answer_uuid, content, "0", answerType));
                        }
                        // The listener changes checked flags in optionItems and then calls
                        // notifyDataSetChanged to redraw the list.
                        adapterOption.setOptions(optionItems);

                        listViewOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The question's type decides the click behaviour: types 1 and 3
                                // keep one choice, type 2 toggles.
                                if (questions.get(questionIndex).getType().equals("1")) {
                                    //单选（选了option，其他所有选项全Off）
                                    List<String> contents = new ArrayList<>();
                                    //1.全部置为未选中
                                    for (int i = 0; i < optionItems.size(); i++) {
                                        optionItems.get(i).setChecked("0");
                                    }
                                    //2.指定选中
                                    optionItems.get(position).setChecked("1");
                                    if (selectedAnswers == null) {
                                        selectedAnswers = new HashMap<>();
                                    }
                                    contents.add(optionItems.get(position).getValue());
                                    // Replaces the stored entry with a new one-element list, so
                                    // only the latest choice counts.
                                    selectedAnswers.put(questionIndex, contents);
                                } else if (questions.get(questionIndex).getType().equals("2")) {
                                    //多选（选中：Off->on；非选中：On->Off）
                                    if (optionItems.get(position).getChecked().equals("0")) {
                                        optionItems.get(position).setChecked("1");
                                        selectedValues.add(optionItems.get(position).getValue());
                                    } else {
                                        optionItems.get(position).setChecked("0");
                                        selectedValues.remove(optionItems.get(position).getValue());
                                    }
                                    if (selectedAnswers == null) {
                                        selectedAnswers = new HashMap<>();
                                    }
                                    selectedAnswers.put(questionIndex, selectedValues);
                                } else if (questions.get(questionIndex).getType().equals("3")) {
                                    //判断题（选了true，其他为false）
                                    List<String> contents = new ArrayList<>();
                                    //1.全部置为未选中
                                    for (int i = 0; i < optionItems.size(); i++) {
                                        optionItems.get(i).setChecked("0");
                                    }
                                    //2.指定选中
                                    optionItems.get(position).setChecked("1");
                                    if (selectedAnswers == null) {
                                        selectedAnswers = new HashMap<>();
                                    }
                                    contents.add(optionItems.get(position).getValue());
                                    // Judgement questions behave like single choice: a new
                                    // one-element list replaces the previous entry.
                                    selectedAnswers.put(questionIndex, contents);
                                }
                                adapterOption.notifyDataSetChanged();
                            }
                        });
                        // Views are added in index order, so the on-screen order matches
                        // questions.
                        subjectContainer.addView(view);
                    }
                }
            }
            // Runs on both success and a non-zero result; onError hides the spinner separately.
            hideProgress();
        }

        @Override
        public void onError(String jsonString) {
            super.onError(jsonString);
            hideProgress();
        }
    }


    /**
     * 提交答案
     */
    private void submitAnswers() {
        // Builds {"examId": quizId, "data": [{"uuid": questionUuid, "answerList": [...]}, ...]}
        // with one entry per index below questionCount.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("examId", quizId);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < questionCount; i++) {
                JSONObject jsonObject_anwers = new JSONObject();
                jsonObject_anwers.put("uuid", questions.get(i).getUuid());
                JSONArray jsonArray_answers = new JSONArray();

                //检查是否答了
                if (selectedAnswers == null) {
                    selectedAnswers = new HashMap<>();
                }
                // A question never tapped has no entry and gets [""] below. A multi-select entry
                // toggled back to empty is present and gives an empty array.
                if (selectedAnswers.get(i) != null) {
                    List<String> contents = selectedAnswers.get(i);
                    for (int j = 0; j < contents.size(); j++) {
                        jsonArray_answers.put(contents.get(j).toString());
                    }
                    jsonObject_anwers.put("answerList", jsonArray_answers);   //answerList
                } else {
                    //当前题目没有答案，则给一个空字符串
                    jsonArray_answers.put("");
                    jsonObject_anwers.put("answerList", jsonArray_answers);
                }
                jsonArray.put(jsonObject_anwers);
            }
            jsonObject.put("data", jsonArray);   //data
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // params starts with the serialized answers; timestamp, nonce and sign are added once the
        // server time arrives.
        final Map<String, Object> params = new HashMap<>();
        params.put("data", jsonObject.toString());
        // A fresh server time is fetched because the signature depends on the current timestamp.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String jsonString, DataSource source) {
                super.onDataLoaded(request, jsonString, source);
                JsonWrapper jsonWrapper = JsonWrapper.parse(jsonString);
                if (jsonWrapper.getString("result").equals("0")) {
                    String timestamp = jsonWrapper.getString("info");
                    String wapperString = NonceUtil.generate(timestamp, "mapi/addUserExam.action");
                    String sign = SignUtil.sign(
                            "sessionid=" + sessionId
                                    + "&timestamp=" + timestamp
                                    + "&nonce=" + wapperString + "", "utf-8");

                    params.put("timestamp", timestamp);
                    params.put("nonce", wapperString);
                    params.put("sign", sign);

                    // Unlike the detail request, sessionId is passed on its own here; the signing
                    // fields travel inside params.
                    ApiClient.getInstance().addUserExam(KnowledgeContestTestQuestionsActivity.this, sessionId, params, new SubmitCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String jsonString) {
                super.onError(jsonString);
                hideProgress();
                ToastUtil.show(context, "");
            }
        });
    }

    /**
     * 提交答案
     */
    private class SubmitCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String jsonString, DataSource source) {
            super.onDataLoaded(request, jsonString, source);
            JsonWrapper jsonWrapper = JsonWrapper.parse(jsonString);
            // On success the elapsed time is passed on. For example, 30 minutes with 1500 seconds
            // left gives 1800 - 1500 = 300 seconds, formatted by GeoUtils.formatDuration. finish()
            // removes this screen from the back stack.
            if (jsonWrapper.getString("result").equals("0")) {
                Bundle bundle = new Bundle();
                bundle.putString("quizId", quizId);
                bundle.putString("time", "" + GeoUtils.formatDuration(durationMinutes * 60 - remainingSeconds));

                openActivity(KnowledgeContestAnswerActivity.class, bundle);
                finish();
            } else {
                // On failure the server's "msg" is shown and the user stays on the quiz.
                ToastUtil.show(KnowledgeContestTestQuestionsActivity.this, jsonWrapper.getString("msg"));
            }
            hideProgress();
        }

        @Override
        public void onError(String jsonString) {
            super.onError(jsonString);
            hideProgress();
        }
    }
    /**
     * -----------------------------------提交答案自定义Dialog---------------------------------------
     */

    private void showSubmitDialog(String result, final int tag) {
        // result is the message shown in the dialog. Tag 0 is the time-out case: not cancelable,
        // and cancel finishes the activity. Tag 1 is a user submit: cancelable, and cancel only
        // dismisses.
        final View view = View.inflate(this, R.layout.dialog_knowledgecontestquestion, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        TextView confirmSubmission = (TextView) view.findViewById(R.id.tv_confirm_submission);
        TextView cancelSubmission = (TextView) view.findViewById(R.id.tv_cancel_submission);
        TextView submission = (TextView) view.findViewById(R.id.tv_submission);
        submission.setText(result);

        confirmSubmission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is stopped before submitting, so remainingSeconds is frozen for the
                // elapsed-time calculation in SubmitCallback.
                stopTimer();

                submitAnswers();    //提交答案

                showProgress();
            }
        });
        cancelSubmission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (tag == 0) {
                    finish();
                }
            }
        });

        dialog.setContentView(view);
        if (tag == 0) {
            //强制执行自提交时dialog不能cancel
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        } else {
            //可cancel
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The dialog takes 90% of the display width, for example 972 px on a 1080 px wide screen.
        lp.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的9/10
        dialog.getWindow().setAttributes(lp); // 设置生效
        dialog.show();
    }

    /**
     * -----------------------------------------------计时器------------------------------------------------
     */
    private static String formatTwoDigits(long number) {
        // Pads to two digits: 5 gives "05" and 12 gives "12".
        return number < 10 ? "0" + number : "" + number;
    }

    /**
     * 格式化时间戳
     *
     * @param totalSecondCount 时间戳的秒数
     */
    public static String formatSeconds(int totalSecondCount) {
        String result = "";
        // A negative count returns an empty string.
        if (totalSecondCount >= 0) {
            long days = totalSecondCount / (60 * 60 * 24);
            // Hours come from what is left after whole days: 3725 gives 1 hour, 2 minutes and 5
            // seconds.
            long hours = (totalSecondCount % (60 * 60 * 24)) / (60 * 60);
            long minutes = (totalSecondCount % (60 * 60)) / 60;
            long seconds = totalSecondCount % 60;

            result = formatTwoDigits(hours)
                    + " " + formatTwoDigits(minutes)
                    + " " + formatTwoDigits(seconds);
        }
        return result;
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // The null check prevents a second Timer; stopTimer clears timerTask so a later call can
        // start again.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = 1;
                    // The pre-decrement means the first tick already reports duration*60 - 1.
                    message.arg1 = --remainingSeconds;
                    timeHandler.sendMessage(message);
                }
            };
            timer = new Timer();
            // The first tick comes after 100 ms and then every 1000 ms, on the Timer's own thread.
            timer.schedule(timerTask, 100, 1000);
        }
    }

    /**
     * 停止计时
     */
    private void stopTimer() {
        if (timer != null) {
            // cancel stops future runs. Nulling both fields lets startTimer create a new pair.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
    }
}
