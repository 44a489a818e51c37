/*
 * Shows one video, passed in through intent extras, with a paged comment list under it, and lets a
 * logged-in user post a comment or a star rating or delete a comment while playback time is
 * reported to the server. Every server call takes two steps: it first asks for the server time,
 * then builds a nonce and sign from that time and sends the real request, whose callback updates
 * the list or the UI. A Timer counts seconds into watchSeconds and posts each count to
 * messageHandler, which keeps it in watchTime; stopTimer sends that value through saveWatchTime
 * and resets it. The fields pageNo, hasMorePages and lastItemCount are shared by the scroll
 * listener and CommentListCallback, and every reload to page 1 clears commentItems first because
 * the callback only appends.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.MarvellousVideoAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CommentItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;
import com.example.videolibrary.JCVideoPlayer;
import com.example.videolibrary.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 精彩视频
 */
public class MarvellousVideoActivity extends BaseActivity implements AbsListView.OnScrollListener {
    /**
     * Holds the header view (player, video info, rating and comment inputs) at position 0 and the
     * comment rows after it, so list positions run one ahead of adapter positions.
     */
    private ListView listView;
    private MarvellousVideoAdapter adapter;
    private JCVideoPlayerStandard videoPlayer;
    private TextView videoNameView;
    private TextView videoTimeView;
    private TextView videoDescView;
    private TextView pjValueView;
    private TextView submitCommentView;
    private EditText commentEdit;
    private RatingBar ratingBar;
    private TextView submitRatingView;
    private String sessionId;
    /**
     * Set only by checkCommentInput, and sent with both the comment submit and the rating submit,
     * so a rating request carries whatever text that method last stored.
     */
    private String commentContent;
    /**
     * Set by checkRating and sent as text, so a 3.5-star choice goes out as "3.5".
     */
    private float rating;
    /**
     * Read once in onCreate from preferences and not read again on resume.
     */
    private boolean loggedIn;
    private View footerView;
    private TextView footerTitleView;
    // 上拉刷新正在获取数据的图像
    private ProgressBar footerProgress;
    // 上拉刷新的布局界面
    private RelativeLayout footerRefreshLayout;

    RelativeLayout backView;
    TextView titleView;

    /**
     * The accelerometer listener playerCallback is registered in onResume and unregistered in
     * onPause and on the back button.
     */
    SensorManager sensorManager;
    JCVideoPlayer.JCAutoFullscreenListener playerCallback;
    /**
     * timer and timerTask are created together in startTimer and cleared together in stopTimer;
     * timerTask being null is the sign that no count is running.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * 消息处理器
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // watchTime is what saveWatchTime sends. It is overwritten by the next tick
                    // and reset by stopTimer after each save.
                    watchTime = msg.arg1 + "";
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Incremented on the Timer thread and reset to 0 on the main thread by the lifecycle and
     * player handlers before each new count.
     */
    private int watchSeconds = 0;

    /**
     * 启动定时任务
     */
    private void startTimer() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = Message.obtain();
                    message.what = 1;
                    // The post-increment sends the value before adding one: ticks at 0.1 s, 1.1 s
                    // and 2.1 s post 0, 1 and 2, so watchTime reads "2" after about two seconds of
                    // play.
                    message.arg1 = watchSeconds++;
                    messageHandler.sendMessage(message);
                }
            };
            timer = new Timer();
            // First tick after 100 ms, then one every 1000 ms, on the Timer's own thread; the
            // Handler moves each value back to the main thread.
            timer.schedule(timerTask, 100, 1000);
        }
    }

    /**
     * 停止定时任务
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        messageHandler.removeMessages(1);
        saveWatchTime();
        watchTime = "0";
    }

    /**
     * Shared with the adapter; it is cleared and appended in place, and each change needs
     * notifyDataSetChanged before the list shows it.
     */
    private List<CommentItem> commentItems = new ArrayList<>();
    /**
     * Filled from the "uuid" extra in onCreate and sent as the video key by the comment, rating,
     * list and watch-time requests.
     */
    private String videoId = "";
    private int unusedCounter = 0;
    private int unusedIndex = 0;
    private String watchTime = "0";
    /**
     * The next page to request; starts at 1 and rises only when a page comes back with 20 or more
     * items.
     */
    private int pageNo = 1;
    /**
     * 1 means the last page was full and another may follow; the scroll listener sets it back to 0
     * as it requests that page, so one scroll stop asks for one page only.
     */
    private int hasMorePages = 0;
    /**
     * Adapter item count after the last list response, compared with the last visible list index
     * to detect the bottom.
     */
    private int lastItemCount = 0;
    private int lastVisibleIndex = 0;

    /**
     * 检查评论输入，已登录时读取评论内容，否则提示登录
     */
    private boolean checkCommentInput() {
        if (loggedIn) {
            commentContent = commentEdit.getText().toString().trim();
            if (StringUtils.isEmpty(commentContent)) {
                ToastUtil.show(context, "请输入评论内容");
                return false;
            }
            if (StringUtils.containsEmoji(commentContent)) {
                ToastUtil.show(MarvellousVideoActivity.this, "评论内容不能含有表情!");
                return false;
            }
        } else if (!loggedIn) {
            ToastUtil.show(MarvellousVideoActivity.this, "尚未登录，请登录");
            return false;
        }
        return true;
    }

    /**
     * Reads the bar into rating. It returns false when the user is not logged in, or when no star
     * is chosen (0.0). In every other case it returns true.
     */
    private boolean checkRating() {
        if (loggedIn) {
            rating = ratingBar.getRating();
            if (rating == 0.0f) {
                ToastUtil.show(MarvellousVideoActivity.this, "请选择评价等级");
                return false;
            }
        }
        // Checked after the rating branch, so a logged-out user gets the toast and is also taken
        // to LoginActivity.
        if (!loggedIn) {
            ToastUtil.show(MarvellousVideoActivity.this, "尚未登录，请登录");
            Intent intent = new Intent(MarvellousVideoActivity.this, LoginActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * 初始化布局控件
     */
    private void initViews() {
        final String type = getStringExtra2("type");
        final String title = getStringExtra2("title");
        final String videoDesc = getStringExtra2("videoDesc");  //描述
        final String createDate = getStringExtra2("createDate");    //上传日期
        final String videoPath = getStringExtra2("videoPath");  //视频地址
        final String pjValue = getStringExtra2("pjValue");  //视频评价

        listView = findViewById(R.id.list_message);
        adapter = new MarvellousVideoAdapter(context, commentItems);

        View headerView = View.inflate(this, R.layout.view_marvellousvideo, null);

        videoPlayer = headerView.findViewById(R.id.jc_video);
        videoNameView = headerView.findViewById(R.id.tv_videoname);
        videoTimeView = headerView.findViewById(R.id.tv_videotime);
        videoDescView = headerView.findViewById(R.id.tv_videoDesc);
        pjValueView = headerView.findViewById(R.id.tv_pjValue);
        submitCommentView = headerView.findViewById(R.id.tv_submit);
        ratingBar = headerView.findViewById(R.id.bar_star);
        submitRatingView = headerView.findViewById(R.id.tv_submit_pjValue);
        commentEdit = headerView.findViewById(R.id.et_videoassess);

        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // A non-empty value other than "--" counts as an existing rating: "4" shows four locked
        // stars and hides the submit button, while "" or "--" leaves an editable bar at zero with
        // the button shown.
        if (pjValue.length() > 0 && pjValue != null && !pjValue.equals("--")) {
            ratingBar.setRating(Float.parseFloat(pjValue));
            submitRatingView.setVisibility(View.GONE);
            ratingBar.setIsIndicator(true);
        } else {
            submitRatingView.setVisibility(View.VISIBLE);
            ratingBar.setRating(0.0f);
            ratingBar.setIsIndicator(false);
        }

        videoNameView.setText(title);
        videoTimeView.setText(createDate);
        videoDescView.setText(" 视频简介：" + videoDesc);

        // Only a type other than "2" makes the player visible and loads videoPath into it; for "2"
        // the player keeps its layout state.
        if (!type.equals("2")) {
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.setUp(videoPath, 0, "");
        }

        // Rating submit: the same signed two-step flow as the comment submit, but with pjValue
        // filled; CommentSubmitCallback(true) locks the bar after a successful reply.
        submitRatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkRating()) {
                    showProgress();

                    // Built before the time request; timestamp, nonce and sign are added inside
                    // the callback once the server time is known.
                    final Map<String, Object> params = new HashMap<>();
                    params.put("sessionid", getSessionId());
                    params.put("videoId", videoId);
                    params.put("content", commentContent);
                    params.put("pjValue", rating + "");

                    // The server time comes back in "info" when result is "0"; any other result or
                    // a network error hides the progress and shows a retry toast.
                    ApiClient.getInstance().loadCurrentTime(MarvellousVideoActivity.this, new SimpleCallback<Object>() {
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String responseString, DataSource source) {
                            super.onDataLoaded(request, responseString, source);
                            JsonWrapper jsonWrapper = JsonWrapper.parse(responseString);
                            if (jsonWrapper.getString("result").equals("0")) {
                                final String info = jsonWrapper.getString("info");
                                final String nonce = NonceUtil.generate(info, "addVideoComment.action");
                                // The signed string is
                                // "sessionid=<id>&timestamp=<time>&nonce=<nonce>" with a fixed
                                // suffix, passed through SignUtil.sign with UTF-8; the nonce
                                // depends on both the time and the action name.
                                String sign = "sessionid=" + getSessionId() + "&timestamp=" + info + "&nonce=" + nonce
                                        + "/YOUR_SIGN_SALT";
                                sign = SignUtil.sign(sign, "utf-8");

                                params.put("timestamp", info);
                                params.put("nonce", nonce);
                                params.put("sign", sign);

                                ApiClient.getInstance().addVideoComment(MarvellousVideoActivity.this, params, new CommentSubmitCallback(true));
                            } else {
                                hideProgress();
                                ToastUtil.show(context, "请求失败，请重试");
                            }
                        }

                        @Override
                        public void onError(String failString) {
                            super.onError(failString);
                            hideProgress();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }
            }
        });

        // Comment submit: same flow as the rating submit but with an empty pjValue, and
        // CommentSubmitCallback(false) leaves the rating bar as it is.
        submitCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCommentInput()) {
                    showProgress();

                    final Map<String, Object> params = new HashMap<>();
                    params.put("sessionid", getSessionId());
                    params.put("videoId", videoId);
                    params.put("content", commentContent);
                    params.put("pjValue", "");

                    ApiClient.getInstance().loadCurrentTime(MarvellousVideoActivity.this, new SimpleCallback<Object>() {
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String responseString, DataSource source) {
                            super.onDataLoaded(request, responseString, source);
                            JsonWrapper jsonWrapper = JsonWrapper.parse(responseString);
                            if (jsonWrapper.getString("result").equals("0")) {
                                final String info = jsonWrapper.getString("info");
                                final String nonce = NonceUtil.generate(info, "addVideoComment.action");
                                String sign = "sessionid=" + getSessionId() + "&timestamp=" + info + "&nonce=" + nonce
                                        + "/YOUR_SIGN_SALT";
                                sign = SignUtil.sign(sign, "utf-8");

                                params.put("timestamp", info);
                                params.put("nonce", nonce);
                                params.put("sign", sign);

                                ApiClient.getInstance().addVideoComment(MarvellousVideoActivity.this, params, new CommentSubmitCallback(false));
                            } else {
                                hideProgress();
                                ToastUtil.show(context, "请求失败，请重试");
                            }
                        }

                        @Override
                        public void onError(String failString) {
                            super.onError(failString);
                            hideProgress();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }
            }
        });

        // Called by the adapter for a row's delete action; the request uses the row's uuid and
        // DeleteCommentCallback reloads the list from page 1.
        adapter.setListener(new ItemClickListener<CommentItem>() {
            @Override
            public void onItemClick(CommentItem item, int position) {
                item.isDelFlag();
                deleteComment(item.getUuid());
                showProgress();
            }
        });

        // Shows a toast once the text held by temp is 150 characters or longer.
        commentEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable edt) {
                if (temp.length() > 149) {
                    ToastUtil.show(MarvellousVideoActivity.this, "输入的字数已经到极限");
                }
            }
        });
    }

    /**
     * Inflates the footer layout and keeps references to its title, progress bar and refresh
     * layout.
     */
    private void initFooterView() {
        footerView = getLayoutInflater().inflate(R.layout.view_foot, null);
        footerView.setBackgroundResource(R.color.background);
        footerTitleView = footerView.findViewById(R.id.tv_foot_title);
        footerProgress = footerView.findViewById(R.id.pb_foot_refreshing);
        footerRefreshLayout = footerView.findViewById(R.id.rl_refresh);
    }

    /**
     * Signed request sent by the player start events to record a view of this video; its reply
     * goes to WatchTimeCallback. A non-zero result on the time call sends nothing and shows
     * nothing.
     */
    private void updateWatchTimes() {
        final Map<String, Object> params = new HashMap<>();
        params.put("sessionid", getSessionId());
        params.put("videoId", videoId);

        ApiClient.getInstance().loadCurrentTime(MarvellousVideoActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String responseString, DataSource source) {
                super.onDataLoaded(request, responseString, source);

                JsonWrapper jsonWrapper = JsonWrapper.parse(responseString);
                if (jsonWrapper.getString("result").equals("0")) {
                    final String info = jsonWrapper.getString("info");
                    final String nonce = NonceUtil.generate(info, "updateVideoWatchTimesForApp.action");
                    String sign = "sessionid=" + getSessionId() + "&timestamp=" + info + "&nonce=" + nonce
                            + "/YOUR_SIGN_SALT";
                    sign = SignUtil.sign(sign, "utf-8");

                    params.put("timestamp", info);
                    params.put("nonce", nonce);
                    params.put("sign", sign);

                    ApiClient.getInstance().updateVideoWatchTimes(MarvellousVideoActivity.this, params, new WatchTimeCallback());
                }
            }

            @Override
            public void onError(String failString) {
                super.onError(failString);
                hideProgress();

                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Sends the current watchTime for this video; the value is copied into the map now, so
     * stopTimer can reset watchTime right after this call without changing what is sent.
     */
    private void saveWatchTime() {
        final Map<String, Object> params = new HashMap<>();
        params.put("sessionid", getSessionId());
        params.put("videoId", videoId);
        params.put("watchTime", watchTime);

        ApiClient.getInstance().loadCurrentTime(MarvellousVideoActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String responseString, DataSource source) {
                super.onDataLoaded(request, responseString, source);

                JsonWrapper jsonWrapper = JsonWrapper.parse(responseString);
                if (jsonWrapper.getString("result").equals("0")) {
                    final String info = jsonWrapper.getString("info");
                    final String nonce = NonceUtil.generate(info, "saveUserWatchTimeForApp.action");
                    String sign = "sessionid=" + getSessionId() + "&timestamp=" + info + "&nonce=" + nonce
                            + "/YOUR_SIGN_SALT";
                    sign = SignUtil.sign(sign, "utf-8");

                    params.put("timestamp", info);
                    params.put("nonce", nonce);
                    params.put("sign", sign);

                    ApiClient.getInstance().saveUserWatchTime(MarvellousVideoActivity.this, params, new WatchTimeCallback());
                }
            }

            @Override
            public void onError(String failString) {
                super.onError(failString);
                hideProgress();

                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Signed delete request for one comment uuid; on a failed time call the progress that the item
     * listener showed is hidden again.
     */
    private void deleteComment(final String uuid) {
        final Map<String, Object> params = new HashMap<>();
        params.put("sessionid", getSessionId());
        params.put("uuid", uuid);

        ApiClient.getInstance().loadCurrentTime(MarvellousVideoActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String responseString, DataSource source) {
                super.onDataLoaded(request, responseString, source);
                JsonWrapper jsonWrapper = JsonWrapper.parse(responseString);
                if (jsonWrapper.getString("result").equals("0")) {
                    final String info = jsonWrapper.getString("info");
                    final String nonce = NonceUtil.generate(info, "delVideoCommontForApp.action");
                    String sign = "sessionid=" + getSessionId() + "&timestamp=" + info + "&nonce=" + nonce
                            + "/YOUR_SIGN_SALT";
                    sign = SignUtil.sign(sign, "utf-8");

                    params.put("timestamp", info);
                    params.put("nonce", nonce);
                    params.put("sign", sign);

                    ApiClient.getInstance().delVideoComment(MarvellousVideoActivity.this, params, new DeleteCommentCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String failString) {
                super.onError(failString);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int state) {
        super.onNetworkChanged(state);
    }

    @Override
    public void onBackPressed() {
        // When backPress() returns true, the back press is consumed here and the activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Asks for the page pageNo holds when the time reply arrives, not when this is called. After
     * signing, the sign variable is reused to hold the query text of session id, timestamp, nonce
     * and sign, which getVideoPage sends with videoId, pageNo and page size "20"; that size must
     * stay in step with the threshold of 20 in CommentListCallback.
     */
    public void loadComments() {
        ApiClient.getInstance().loadCurrentTime(MarvellousVideoActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String responseString, DataSource source) {
                super.onDataLoaded(request, responseString, source);
                JsonWrapper jsonWrapper = JsonWrapper.parse(responseString);
                if (jsonWrapper.getString("result").equals("0")) {
                    final String info = jsonWrapper.getString("info");
                    final String nonce = NonceUtil.generate(info, "dirVideoCommentListForApp.action");
                    String sign = "sessionid=" + getSessionId() + "&timestamp=" + info + "&nonce=" + nonce
                            + "/YOUR_SIGN_SALT";
                    sign = SignUtil.sign(sign, "utf-8");
                    // 获取评论列表
                    sign = getSessionId() + "&timestamp=" + info + "&nonce=" + nonce + "&sign=" + sign;
                    ApiClient.getInstance().getVideoPage(MarvellousVideoActivity.this, sign, videoId, pageNo, "20",
                            new CommentListCallback());
                }
            }

            @Override
            public void onError(String failString) {
                super.onError(failString);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        ActionBar actionBar = com.example.videolibrary.JCUtils.getAppCompActivity(context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.hide();
        }
        setContentView(R.layout.activity_marvellous_video);

        //布局
        backView = findViewById(R.id.rl_back);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("精彩视频");
        showProgress();

        initFooterView();
        // videoId and the login state are read here, before initViews, since the header setup and
        // its listeners use them.
        videoId = getStringExtra2("uuid");
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        loggedIn = PrefsUtil.getBoolean(context, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);
        initViews();
        // Repeats the visibility choice that initViews made from pjValue, now keyed on the bar's
        // actual rating.
        if (ratingBar.getRating() > 0) {
            submitRatingView.setVisibility(View.GONE);
        } else {
            submitRatingView.setVisibility(View.VISIBLE);
        }
        // The player's user-action hook is held statically by the library; onDestroy sets it to
        // null so it stops pointing at this activity.
        JCVideoPlayer.setJcUserAction(new PlayerCallback());

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        playerCallback = new JCVideoPlayer.JCAutoFullscreenListener();

        // The back button runs the same teardown as onPause (reset count, save watch time,
        // unregister sensor, release players) before finishing.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchSeconds = 0;
                stopTimer();
                sensorManager.unregisterListener(playerCallback);
                JCVideoPlayer.releaseAllVideos();

                ActionBar actionBar = com.example.videolibrary.JCUtils.getAppCompActivity(context).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setShowHideAnimationEnabled(false);
                    actionBar.hide();
                }

                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        JCVideoPlayer.setJcUserAction(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // watchSeconds is reset before stopTimer; that does not change watchTime, which already
        // holds the last tick, so the save still sends the time watched.
        watchSeconds = 0;
        stopTimer();
        sensorManager.unregisterListener(playerCallback);
        JCVideoPlayer.releaseAllVideos();

        ActionBar actionBar = com.example.videolibrary.JCUtils.getAppCompActivity(context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.hide();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        ActionBar actionBar = com.example.videolibrary.JCUtils.getAppCompActivity(context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        ActionBar actionBar = com.example.videolibrary.JCUtils.getAppCompActivity(context).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setShowHideAnimationEnabled(false);
            actionBar.hide();
        }
        // Registered on every resume and paired with the unregister in onPause; the listener lets
        // the player react to device movement.
        Sensor sensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(playerCallback, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);

        // Every resume, the first one too, restarts the list at page 1 and reloads it, so
        // returning from LoginActivity or another screen shows fresh comments. hideProgress runs
        // before the async reply arrives; CommentListCallback hides it again when the reply
        // arrives.
        pageNo = 1;
        commentItems.clear();
        adapter.notifyDataSetChanged();
        loadComments();
        hideProgress();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index of the last visible list row, header included: first 5 and 6 visible gives 10.
        lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With one header row, a full first page of 20 comments puts the last row at list index 20
        // while lastItemCount is 20, so the two match exactly at the bottom. The next page loads
        // only when the scroll comes to rest there and the last page was full.
        if (lastVisibleIndex == lastItemCount && hasMorePages == 1) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    scrollHandler.sendEmptyMessage(1);
                    hasMorePages = 0;
                    break;
            }
        }
    }

    /**
     * Runs loadComments from a posted message, so the list request starts on the main thread after
     * the scroll event returns.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loadComments();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Event codes 0, 2 and 101 reset the count, start the timer and report a view; 4 resets and
     * starts without reporting; 1 and 3 stop and save; 6 resets and then stops, which still saves
     * the last watchTime. Other codes are ignored.
     */
    class PlayerCallback implements com.example.videolibrary.JCUserAction {
        // 根据播放器事件开始或停止观看计时
        @Override
        public void onEvent(int type, String url, int screen, Object... objects) {
            switch (type) {
                case 0:
                    watchSeconds = 0;
                    startTimer();
                    updateWatchTimes();
                    break;
                case 1:
                    stopTimer();
                    break;
                case 2:
                    watchSeconds = 0;
                    startTimer();
                    updateWatchTimes();
                    break;
                case 3:
                    stopTimer();
                    break;
                case 4:
                    watchSeconds = 0;
                    startTimer();
                    break;
                case 6:
                    watchSeconds = 0;
                    stopTimer();
                    break;
                case 101:
                    watchSeconds = 0;
                    startTimer();
                    updateWatchTimes();
                    break;
            }
        }
    }

    /**
     * Shared by updateWatchTimes and saveWatchTime: shows the server message on result "0" and
     * hides the progress in every case.
     */
    private class WatchTimeCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String responseString, DataSource source) {
            super.onDataLoaded(request, responseString, source);
            JsonWrapper responseObject = JsonWrapper.parse(responseString);
            String result = responseObject.getString("result");
            if (result.equals("0")) {
                ToastUtil.show(MarvellousVideoActivity.this, responseObject.getString("msg"));
            }
            hideProgress();
        }

        @Override
        public void onError(String failString) {
            super.onError(failString);
            hideProgress();
        }
    }

    /**
     * 获取评论列表接口返回
     */
    private class CommentListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String responseString, DataSource source) {
            super.onDataLoaded(request, responseString, source);
            JsonWrapper responseObject = JsonWrapper.parse(responseString);
            String result = responseObject.getString("result");
            String currentPage = responseObject.getString("currentPage");
            String totalRows = responseObject.getString("totalRows");
            String totalPages = responseObject.getString("totalPages");
            String pageSize = responseObject.getString("pageSize");
            String pageStr = responseObject.getString("pageStr");
            if (result.equals("0")) {
                JsonWrapper commentObject = responseObject.getObject("info");
                // length2() is used as the item count for both the check and the loop below.
                if (commentObject.length2() > 0 && commentObject != null) {

                    for (int i = 0; i < commentObject.length2(); i++) {
                        JsonWrapper commentObj = commentObject.getItem(i);
                        String uuid = commentObj.getString("uuid");
                        String content = commentObj.getString("content");
                        String username = commentObj.getString("username");
                        String replyCount = commentObj.getString("replyCount");
                        String picUrl = commentObj.getString("picUrl");
                        boolean delFlag = commentObj.getBoolean("delFlag");
                        String issueDate = commentObj.getString("issueDate");

                        CommentItem item = new CommentItem(uuid, picUrl, username, issueDate, delFlag, content, replyCount);
                        commentItems.add(item);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (pageNo == 1) {
                        commentItems.clear();
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(context, "暂无数据");
                    }
                }
                lastItemCount = adapter.getCount();
                // 若获取的数据正好为MAX，说明有下一页数据
                // 否则说明已获取完所有数据
                if (commentObject.length2() >= 20) {
                    adapter.notifyDataSetChanged();
                    // 若还有更多数据
                    hasMorePages = 1;
                    pageNo++;
                }
            } else if (result.equals("1")) {
                ToastUtil.show(MarvellousVideoActivity.this, responseObject.getString("msg"));
            }
            hideProgress();
        }

        @Override
        public void onError(String failString) {
            super.onError(failString);
            hideProgress();
        }
    }

    /**
     * 提交评论接口返回
     */
    private class CommentSubmitCallback extends SimpleCallback<Object> {
        /**
         * True for the rating submit, so a success hides the rating button and locks the bar;
         * false for a plain comment.
         */
        private final boolean rated;

        CommentSubmitCallback(boolean rated) {
            this.rated = rated;
        }

        @Override
        public void onDataLoaded(CacheRequest<?> request, String responseString, DataSource source) {
            super.onDataLoaded(request, responseString, source);
            JsonWrapper responseObject = JsonWrapper.parse(responseString);
            String result = responseObject.getString("result");
            // On success the input is cleared and the list restarts at page 1; commentItems is
            // cleared before loadComments, since the list callback only appends.
            if (result.equals("0")) {
                commentEdit.setText("");
                ToastUtil.show(MarvellousVideoActivity.this, responseObject.getString("msg"));
                if (rated) {
                    submitRatingView.setVisibility(View.GONE);
                    ratingBar.setIsIndicator(true);
                }

                commentItems.clear();
                pageNo = 1;
                loadComments();
            } else if (result.equals("1")) {
                ToastUtil.show(MarvellousVideoActivity.this, responseObject.getString("msg"));
            }

            adapter.notifyDataSetChanged();
            hideProgress();
        }

        @Override
        public void onError(String failString) {
            super.onError(failString);
            hideProgress();
        }
    }

    /**
     * 删除评论接口返回
     */
    private class DeleteCommentCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String responseString, DataSource source) {
            super.onDataLoaded(request, responseString, source);
            JsonWrapper responseObject = JsonWrapper.parse(responseString);
            String result = responseObject.getString("result");
            // On success the list is cleared at once, so the deleted row disappears before the
            // page 1 reload answers.
            if (result.equals("0")) {
                pageNo = 1;
                commentItems.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.show(MarvellousVideoActivity.this, responseObject.getString("msg"));
                loadComments();
            } else if (result.equals("1")) {
                ToastUtil.show(MarvellousVideoActivity.this, responseObject.getString("msg"));
            }
            hideProgress();
        }

        @Override
        public void onError(String failString) {
            super.onError(failString);
            hideProgress();
        }
    }
}
