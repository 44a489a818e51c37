/*
 * Shows three rows (private letters, notices, system news), each with an unread count, and opens a
 * second-level screen when a row is tapped. Each onResume reads the stored session id and starts a
 * two-step request: first the server time, then a signed tips request built from that time.
 * NoticeCountCallback writes the three counts and ends the progress that onCreate showed. A result
 * of "-1" from the tips request sends the user to LoginActivity.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 通知公告
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout letterLayout;
    private LinearLayout noticeLayout;
    private LinearLayout systemNewsLayout;

    private TextView newsCountView;
    private TextView noticeCountView;
    private TextView systemCountView;

    /**
     * Starts empty and is re-read from preferences in each onResume, before requestCounts builds
     * the signed strings from it.
     */
    private String sessionId = "";

    /**
     * Only delegates; network changes trigger no reload on this screen.
     */
    @Override
    public void onNetworkChanged(int state) {
        super.onNetworkChanged(state);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Must run after setContentView, because findViewById only searches the inflated layout.
        letterLayout = (LinearLayout) findViewById(R.id.ll_letter);
        newsCountView = (TextView) findViewById(R.id.tv_news_num);

        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        noticeCountView = (TextView) findViewById(R.id.tv_notice_count);

        systemNewsLayout = (LinearLayout) findViewById(R.id.ll_systemnews);
        systemCountView = (TextView) findViewById(R.id.tv_system_count);
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        letterLayout = (LinearLayout) findViewById(R.id.ll_letter);
        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        systemNewsLayout = (LinearLayout) findViewById(R.id.ll_systemnews);

        // All three rows share this activity as listener and onClick tells them apart by view id.
        letterLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        systemNewsLayout.setOnClickListener(this);
    }

    /**
     * 请求消息数量
     */
    private void requestCounts() {
        // The server time comes first so the timestamp, and the nonce made from it and the action
        // name, match the server's clock. The signed tips request is only sent from inside this
        // callback.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);
                JsonWrapper jw = JsonWrapper.parse(data);
                String result = jw.getString("result");
                // Only result "0" goes on to the signed request. Any other result hides the
                // progress and shows a message.
                if (result.equals("0")) {
                    String timestamp = jw.getString("info");
                    String urlName = "dirTipsApp.action";
                    String nonce = NonceUtil.generate(timestamp, urlName);
                    // The signed text is not what gets sent. It starts with "sessionid=" and ends
                    // with a suffix that never goes out. Only the resulting sign travels in the
                    // query.
                    String body = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                    String sign = SignUtil.sign(body, "utf-8");
                    // This is the session id with the query fields appended, e.g.
                    // "abc&timestamp=123&nonce=N&sign=S".
                    ApiClient.getInstance().loadTips(NoticeActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, new NoticeCountCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }

            }

            // A failed time request ends the chain here, so the progress must be hidden or it
            // stays up.
            @Override
            public void onError(String data) {
                super.onError(data);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one screen; any other id does nothing.
        switch (v.getId()) {
            case R.id.ll_letter:
                openActivity(PrivateLetterActivity.class);
                break;
            case R.id.ll_notice:
                openActivity(NoticeSecondActivity.class);
                break;
            case R.id.ll_systemnews:
                openActivity(NoticeSecondSystemActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);      // 设置禁止截屏

        setContentView(R.layout.activity_notice);

        initViews();
        new TitleBar(this, "通知公告");
        // Progress is shown only here, so later resumes refresh the counts without a spinner. One
        // of the callbacks must call hideProgress.
        showProgress();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so a new session stored by another screen is used on return.
        // Falls back to an empty string when nothing is stored.
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        requestCounts();
    }


    /**
     * 通知数量回调
     */
    private class NoticeCountCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
            super.onDataLoaded(request, data, source);
            JsonWrapper jw = JsonWrapper.parse(data);
            String result = jw.getString("result");
            if (result.equals("0")) {
                // "info" holds several totals, but only "letter", "notice" and "totalinfo" reach
                // the screen.
                JsonWrapper json1 = jw.getObject("info");
                String totalNews = json1.getString("totalnew");
                String letter = json1.getString("letter");//私信总数
                String notice = json1.getString("notice");
                String systemNews = json1.getString("totalinfo");

                String deleteLetter = json1.getString("letter");
                String email = json1.getString("email");//邮箱总数
                String deleteNews = json1.getString("totalinfo");
                String governInfo = json1.getString("developinfo");//发展党员信息总数
                String relationInfo = json1.getString("organshiftinfo");//党组织关系转移信息
                String meetingNews = json1.getString("meetinginfo");//会议信息总数

                // The text "null", "0" and the empty string all show as "0". For example, "null"
                // becomes "0" and "7" stays "7".
                if (letter.equals("null") || letter.equals("0") || letter.equals("")) {
                    newsCountView.setText("0");
                } else {
                    newsCountView.setText(letter);
                }

                if (notice.equals("null") || notice.equals("0") || notice.equals("")) {
                    noticeCountView.setText("0");
                } else {
                    noticeCountView.setText(notice);
                }

                if (systemNews.equals("null") || systemNews.equals("0") || systemNews.equals("")) {
                    systemCountView.setText("0");
                } else {
                    systemCountView.setText(systemNews);
                }

            } else if (result.equals("-1")) {
                ToastUtil.show(NoticeActivity.this, jw.getString("msg"));
                Intent intent = new Intent(NoticeActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.show(NoticeActivity.this, jw.getString("msg"));
            }
            // Runs after every result branch, so the spinner ends whatever the server answered.
            hideProgress();
        }

        /**
         * A network failure here hides the progress but shows no message, unlike a failed time
         * request.
         */
        @Override
        public void onError(String msg) {
            super.onError(msg);
            hideProgress();
        }
    }

}
