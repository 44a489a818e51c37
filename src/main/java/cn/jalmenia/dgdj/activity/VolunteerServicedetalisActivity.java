/*
 * Shows the details of one volunteer service, its comment list, a sign-up button and controls to
 * add or delete comments. onCreate reads the "uuid" and "type" extras, builds the views with the
 * details block as a header above the comment ListView, and loads the details; onResume reloads
 * the login state and the comments. Every server request takes two steps: it fetches the server
 * time, derives a nonce and a sign from it, and then makes the real call, whose inner callback
 * class updates the views. The comments list backing the adapter and the status strings taken from
 * the details response are shared by these callbacks and updateStatusView.
 */
package cn.jalmenia.dgdj.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.VolunteerServiceDetailsAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CommentItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.ApiCallback;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the scroll listener, so onScroll records the last visible row and
 * onScrollStateChanged uses it to decide whether to reload comments when scrolling stops.
 */
public class VolunteerServicedetalisActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private TextView titleView;// 标题
    private TextView releaseCenterView;// 发布中心
    private TextView descriptionView;// 简介
    private TextView locationView; // 活动地点
    private TextView eventTimeView; // 发起时间
    private TextView serviceDateView;// 服务时间
    private TextView contactsView;// 联系人
    private TextView maxPeopleView;// 最大人数
    private TextView endTimeView;// 结束时间
    private TextView contactPhoneView;// 联系人电话
    private TextView deadlineView;// 截至时间
    private TextView signupButton;// 报名按钮
    private TextView nameChangeButton;//无显示按钮
    private EditText commentEdit;// 评论框
    private TextView submitButton;// 提交按钮

    private ListView listView;
    private VolunteerServiceDetailsAdapter commentAdapter;
    /**
     * Backing list shared with commentAdapter. CommentListCallback only appends to it, so every
     * reload path clears it and notifies the adapter first; otherwise the same comments would
     * appear twice.
     */
    private List<CommentItem> comments = new ArrayList<CommentItem>();

    /**
     * Refreshed in onResume from the preferences file. The request builders read getSessionId()
     * rather than this field.
     */
    private String sessionId = "";
    private String commentContent = "";
    /**
     * Comes from the "type" extra. The value "3" hides both the sign-up and status buttons
     * whatever the service status is.
     */
    private String serviceType ="";
    private String serviceUuid = "";
    private String registerCode = "";//是否报名，表示志愿服务是否可以报名
    /**
     * Empty until DetailCallback fills it. updateStatusView does nothing for an empty value,
     * because no case matches and the default branch returns.
     */
    private String statusCode = "";//判断服务的当前状态
    /**
     * Filled from the same "applyStatus" key as applyStatus. updateStatusView reads this copy; the
     * values "2", "6" and "7" count as already signed up.
     */
    private String applyState = ""; // 申请状态
    private String applyStatus = ""; // 报名状态
    private boolean loggedIn;

    /**
     * Scroll-driven reload state. onScrollStateChanged reloads only when lastVisibleItem equals
     * footerCount and loadingFlag is 1, and then resets the flag to 0.
     */
    private int page = 1;
    private int loadingFlag = 0;
    private int lastVisibleItem;
    private int footerCount = 0;

    /**
     * Created as a field initializer while the activity is constructed, so it is bound to the main
     * thread's looper. Message 1 reloads the comments, which keeps loadComments on the UI thread
     * when the scroll listener triggers it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    loadComments();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Four progress dots. updateStatusView paints exactly one red for status "1" to "4" and the
     * rest grey.
     */
    private View dot1;
    private View dot2;
    private View dot3;
    private View dot4;

    /**
     * These two views are shown only when the details report type "1", and hidden for any other
     * type.
     */
    private View rootView2;
    private LinearLayout releaseLayout;

    /**
     * Adds nothing to the base behaviour; network changes do not trigger a reload here.
     */
    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_volunteerservicedetails);
        // 设置标题栏标题
        TitleBar titleBar = new TitleBar(this, "志愿服务");

        // 显示进度框
        showProgress();
        // The extras must be read before initViews and loadDetails, because the request parameters
        // and the sign-up visibility depend on serviceUuid and serviceType.
        serviceUuid = getStringExtra2("uuid");
        serviceType = getStringExtra2("type");
        // initViews has to run before loadDetails, since DetailCallback writes into the views it
        // looks up, and onResume needs the adapter it creates.
        initViews();
        loadDetails();
        // Hides sign-up at once for type "3", before any details arrive. updateStatusView applies
        // the same rule again once the status is known.
        if (serviceType.equals("3")){
            signupButton.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        // Re-reading login state on each resume means that returning from LoginActivity shows the
        // logged-in buttons without recreating the activity.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        loggedIn = PrefsUtil.getBoolean(context, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);

        // Cleared before the reload because CommentListCallback appends. Without this step, each
        // resume would duplicate the list.
        comments.clear();
        // 通知adapter更新数据
        commentAdapter.notifyDataSetChanged();

        loadComments();
        // On the first resume statusCode is still empty, so this call changes nothing. On later
        // resumes it reapplies the button rules with the fresh loggedIn value.
        updateStatusView(statusCode);
        super.onResume();
    }

    /**
     * 删除评论
     *
     * @param uuid 需要删除的评论的uuid
     */
    private void deleteComment(final String uuid) {
        // 获取时间戳
        ApiCallback callback = new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);

                // A result of "0" means the time request succeeded and "info" holds the server
                // timestamp. Any other result ends the flow with a failure toast and hides the
                // progress box.
                JsonWrapper j = JsonWrapper.parse(data);
                String resultCode = j.getString("result");
                if (resultCode.equals("0")) {
                    String timestamp = j.getString("info");
                    // The nonce is derived from the server timestamp and the action name. Each
                    // request type passes its own action string, so a nonce made for one call is
                    // not reused for another.
                    String nonce = NonceUtil.generate(timestamp, "delServiceCommontApi.action");
                    // The signed text is "sessionid=<id>&timestamp=<ts>&nonce=<n>" followed by a
                    // fixed suffix. The request must carry the same timestamp and nonce that went
                    // into the sign.
                    String sign = SignUtil.sign("sessionid=" + getSessionId() + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET", "utf-8");
                    DeleteCallback callback2 = new DeleteCallback();
                    // The session id, timestamp, nonce and sign go in one string joined with
                    // "&timestamp=", "&nonce=" and "&sign=". Keep this order in step with the
                    // string that was signed.
                    ApiClient.getInstance().delServiceCommentApi(VolunteerServicedetalisActivity.this, getSessionId() + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, uuid, callback2);
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // 隐藏进度显示框
                hideProgress();
                // 提示请求失败信息
                ToastUtil.show(context, "请求失败，请重试");
            }
        };

        // The first step only asks for the server time. The delete request itself is sent from the
        // callback above once the time arrives.
        ApiClient.getInstance().loadCurrentTime(this, callback);
    }

    /**
     * 更新UI
     *
     * @param status 根据服务状态显示对应的按钮
     */
    private void updateStatusView(String status) {
        // Handles the four known status codes; any other value, including the empty string, leaves
        // the views unchanged. For example, status "2" with loggedIn true, serviceType "1",
        // registerCode "1" and applyState "6" turns dot2 red, hides sign-up and shows the text
        // "registration closed, you have signed up".
        switch (status) {
            case "1":
                dot1.setBackgroundResource(R.drawable.dotshape_red);
                dot2.setBackgroundResource(R.drawable.dotshape_grey);
                dot3.setBackgroundResource(R.drawable.dotshape_grey);
                dot4.setBackgroundResource(R.drawable.dotshape_grey);
                // When registerCode is "0", only the sign-up button is made visible and
                // nameChangeButton keeps whatever visibility it already had.
                if (loggedIn) {
                    // 已登录
                    if (serviceType.equals("3")) {
                        signupButton.setVisibility(View.GONE);
                        nameChangeButton.setVisibility(View.GONE);
                    } else if (registerCode.equals("0")) {
                        signupButton.setVisibility(View.VISIBLE);
                    } else if (registerCode.equals("1")) {
                        signupButton.setVisibility(View.GONE);
                        // 显示按钮,但不可点击
                        if (applyState.equals("2") || applyState.equals("6") || applyState.equals("7")) {
                            nameChangeButton.setVisibility(View.VISIBLE);
                            nameChangeButton.setText("您已报名");
                        } else {
                            nameChangeButton.setVisibility(View.VISIBLE);
                            // When registerCode is "1" but applyState is not 2, 6 or 7, this text
                            // says the service was published by the user's own organization.
                            nameChangeButton.setText("该服务由本组织发布");
                        }

                    }
                } else if (!loggedIn) {
                    // 未登录
                    signupButton.setVisibility(View.GONE);

                }

                break;
            case "2":
                dot1.setBackgroundResource(R.drawable.dotshape_grey);
                dot2.setBackgroundResource(R.drawable.dotshape_red);
                dot3.setBackgroundResource(R.drawable.dotshape_grey);
                dot4.setBackgroundResource(R.drawable.dotshape_grey);
                // From status "2" onward sign-up is always hidden, whatever the login state is;
                // only the status button can still show, and only for logged-in users with
                // registerCode "1".
                signupButton.setVisibility(View.GONE);
                if (loggedIn) {
                    // 已登录
                    if (serviceType.equals("3")) {
                        signupButton.setVisibility(View.GONE);
                        nameChangeButton.setVisibility(View.GONE);
                    } else if (registerCode.equals("1")) {
                        // 显示按钮,但不可点击
                        if (applyState.equals("2") || applyState.equals("6") || applyState.equals("7")) {
                            nameChangeButton.setVisibility(View.VISIBLE);
                            // Status "2" and "3" share the same two messages; only the red dot
                            // differs between them.
                            nameChangeButton.setText("报名已结束，您已报名");
                        } else {
                            nameChangeButton.setVisibility(View.VISIBLE);
                            nameChangeButton.setText("报名已结束，您未报名");
                        }
                    }
                } else if (!loggedIn) {
                    // 未登录

                }

                break;
            case "3":
                dot1.setBackgroundResource(R.drawable.dotshape_grey);
                dot2.setBackgroundResource(R.drawable.dotshape_grey);
                dot3.setBackgroundResource(R.drawable.dotshape_red);
                dot4.setBackgroundResource(R.drawable.dotshape_grey);
                signupButton.setVisibility(View.GONE);
                if (loggedIn) {
                    // 已登录
                    if (serviceType.equals("3")) {
                        signupButton.setVisibility(View.GONE);
                        nameChangeButton.setVisibility(View.GONE);
                    } else if (registerCode.equals("1")) {
                        // 显示按钮，不可点击
                        if (applyState.equals("2") || applyState.equals("6") || applyState.equals("7")) {
                            nameChangeButton.setVisibility(View.VISIBLE);
                            nameChangeButton.setText("报名已结束，您已报名");
                        } else {
                            nameChangeButton.setVisibility(View.VISIBLE);
                            nameChangeButton.setText("报名已结束，您未报名");
                        }
                    }

                } else if (!loggedIn) {
                    // 未登录

                }
                break;
            case "4":
                dot1.setBackgroundResource(R.drawable.dotshape_grey);
                dot2.setBackgroundResource(R.drawable.dotshape_grey);
                dot3.setBackgroundResource(R.drawable.dotshape_grey);
                dot4.setBackgroundResource(R.drawable.dotshape_red);
                signupButton.setVisibility(View.GONE);
                if (loggedIn) {
                    // 已登录
                    if (serviceType.equals("3")) {
                        signupButton.setVisibility(View.GONE);
                        nameChangeButton.setVisibility(View.GONE);
                    } else if (registerCode.equals("1")) {
                        // 显示按钮，不可点击
                        if (applyState.equals("2") || applyState.equals("6") || applyState.equals("7")) {
                            nameChangeButton.setVisibility(View.VISIBLE);
                            // Status "4" uses "service ended" wording instead of "registration
                            // closed".
                            nameChangeButton.setText("服务已结束，您已报名");
                        } else {
                            nameChangeButton.setVisibility(View.VISIBLE);
                            nameChangeButton.setText("服务已结束，您未报名");
                        }
                    }

                } else if (!loggedIn) {
                    // 未登录

                }
                break;
            default:
                break;

        }
    }

    /**
     * 校验评论的内容是否正确
     *
     * @return 是否通过校验
     */
    private boolean validateComment() {
        boolean passed = false; // 校验通过标识
        // Stores the trimmed text in commentContent, which submitComment later sends, so
        // validation must run before each submit. For example, "  hi  " is stored as "hi", and
        // input of only spaces trims to "" and is rejected.
        commentContent = commentEdit.getText().toString().trim(); // 获取评论内容
        if (TextUtils.isEmpty(commentContent)) {
            ToastUtil.show(this, "请输入评论内容");
        } else if (containsInvalidChar(commentContent)) {
            ToastUtil.show(this, "评论内容不能含有表情!");

        } else {
            passed = true;
        }
        return passed;
    }

    /**
     * 初始化界面显示和控件
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_volunteerservicedetails_list);

        // The adapter wraps the shared comments list itself, so changing the list and calling
        // notifyDataSetChanged is how the screen is refreshed.
        commentAdapter = new VolunteerServiceDetailsAdapter(context, comments);
        // The details, comment box and buttons all sit in one inflated view that becomes the list
        // header, so the details scroll together with the comments.
        View infoView = View.inflate(context, R.layout.view_volunteerservicedetails, null);
        releaseLayout = (LinearLayout) infoView.findViewById(R.id.llayout_root);
        rootView2 = (View) infoView.findViewById(R.id.view_root);
        titleView = (TextView) infoView.findViewById(R.id.tv_activitytitle);
        releaseCenterView = (TextView) infoView.findViewById(R.id.tv_ReleaseCenter);
        descriptionView = (TextView) infoView.findViewById(R.id.tv_ActivityDescription);
        locationView = (TextView) infoView.findViewById(R.id.tv_EventLocation);
        eventTimeView = (TextView) infoView.findViewById(R.id.tv_EventTime);
        serviceDateView = (TextView) infoView.findViewById(R.id.tv_Servicedate);
        contactsView = (TextView) infoView.findViewById(R.id.tv_Contacts);
        maxPeopleView = (TextView) infoView.findViewById(R.id.tv_MaximumPeople);
        endTimeView = (TextView) infoView.findViewById(R.id.tv_EndTime);
        contactPhoneView = (TextView) infoView.findViewById(R.id.tv_ContactPhoneNum);
        deadlineView = (TextView) infoView.findViewById(R.id.tv_Deadline);
        signupButton = (TextView) infoView.findViewById(R.id.tv_SignupButton);
        commentEdit = (EditText) infoView.findViewById(R.id.et_Comment);
        submitButton = (TextView) infoView.findViewById(R.id.tv_SubmitButton);
        nameChangeButton = (TextView) infoView.findViewById(R.id.tv_changename);

        commentEdit.addTextChangedListener(new TextWatcher() {
            // Keeps the sequence passed to beforeTextChanged so that afterTextChanged can check
            // its length.
            private CharSequence text;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires whenever the captured text holds more than 149 characters, so at
                // 150 or more. It only warns the user and does not cut the text.
                if (text.length() > 149) {
                    ToastUtil.show(VolunteerServicedetalisActivity.this, "输入的字数已经到极限");
                }
            }
        });
        // 4个灰点
        dot1 = infoView.findViewById(R.id.dot_1_1);
        dot2 = infoView.findViewById(R.id.dot_2_1);
        dot3 = infoView.findViewById(R.id.dot_3_1);
        dot4 = infoView.findViewById(R.id.dot_4_1);

        // The header is added before setAdapter, so the ListView counts it as position 0 and the
        // scroll positions include it.
        listView.addHeaderView(infoView);
        listView.setAdapter(commentAdapter);

        // 确认评论
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // showProgress runs only after validation passes; a rejected comment shows its
                // toast and sends nothing.
                boolean passed = validateComment();
                if (passed) {
                    showProgress();
                    submitComment();
                }
            }
        });

        // 删除评论监听
        commentAdapter.setClickListener(new ItemClickListener<CommentItem>() {
            @Override
            public void onItemClick(final CommentItem item, int itemposition) {
                // The dialog opens only for comments that the server marked deletable through
                // "delFlag". Taps on any other comment are ignored.
                if (comments.get(itemposition).canDelete()) {
                    AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(VolunteerServicedetalisActivity.this);
                    builder.setMessage("确认删除吗？");

                    builder.setTitle("提示");

                    builder.setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showProgress();
                                    // Deletion uses the uuid of the tapped item. DeleteCallback
                                    // then clears the list and reloads it rather than removing a
                                    // single row.
                                    deleteComment(item.getUuid());
                                }
                            });

                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            }
        });

        // 报名按钮监听
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are not logged in are sent to LoginActivity. onResume then re-reads
                // the login state when they come back.
                if (loggedIn) {
                    showProgress();
                    applyService();// 申请服务
                } else if (!loggedIn) {
                    ToastUtil.show(VolunteerServicedetalisActivity.this, "您尚未登录，请登录");
                    openActivity(LoginActivity.class);
                }
            }
        });

        // 报名状态按钮监听
        nameChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get the login prompt. Logged-in users have the button disabled,
                // so it stays as a label showing the sign-up state.
                if (loggedIn) {
                } else if (!loggedIn) {
                    ToastUtil.show(VolunteerServicedetalisActivity.this, "您尚未登录，请登录");
                    openActivity(LoginActivity.class);
                }
                if(loggedIn){
                    nameChangeButton.setClickable(false);
                    nameChangeButton.setEnabled(false);
                }
            }
        });

    }

    /**
     * 加载评论列表
     */
    private void loadComments() {
        // The progress box stays until CommentListCallback or one of the failure branches hides
        // it.
        showProgress();
        // 获取时间戳
        ApiCallback callback = new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);

                JsonWrapper j = JsonWrapper.parse(data);
                String resultCode = j.getString("result");
                if (resultCode.equals("0")) {
                    String timestamp = j.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "getServiceCommentApi.action");
                    String sign = SignUtil.sign("sessionid=" + getSessionId() + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET", "utf-8");
                    CommentListCallback callback2 = new CommentListCallback();
                    // As in deleteComment, the session id, timestamp, nonce and sign are joined
                    // into one string argument, in the same order in which they were signed.
                    ApiClient.getInstance().loadServiceCommentApi(VolunteerServicedetalisActivity.this, getSessionId() + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, serviceUuid, callback2);
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // 隐藏进度显示框
                hideProgress();
                // 提示请求失败信息
                ToastUtil.show(context, "请求失败，请重试");
            }
        };

        ApiClient.getInstance().loadCurrentTime(this, callback);
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // The map is final so that the time callback can add the timestamp, nonce and sign to it
        // before the comment is posted.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionid", getSessionId());
        params.put("itemId", serviceUuid);
        // commentContent is the trimmed text saved by validateComment; calling this without
        // validating first would send stale or empty text.
        params.put("content", commentContent);

        // 获取时间戳
        ApiCallback callback = new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);

                JsonWrapper j = JsonWrapper.parse(data);
                String resultCode = j.getString("result");
                if (resultCode.equals("0")) {
                    String timestamp = j.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "addServiceCommentApi.action");
                    String sign = SignUtil.sign("sessionid=" + getSessionId() + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    SubmitCommentCallback callback2 = new SubmitCommentCallback();
                    ApiClient.getInstance().addServiceCommentApi(VolunteerServicedetalisActivity.this, params, callback2);
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // 隐藏进度显示框
                hideProgress();
                // 提示请求失败信息
                ToastUtil.show(context, "请求失败，请重试");
            }
        };

        ApiClient.getInstance().loadCurrentTime(this, callback);

    }

    /**
     * 申请志愿服务
     */
    private void applyService() {
        // Only the session and the service uuid go in at first. The signing fields are added once
        // the server time has arrived.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("sessionid", getSessionId());
        params.put("serviceId", serviceUuid);

        // 获取时间戳
        ApiCallback callback = new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);

                JsonWrapper j = JsonWrapper.parse(data);
                String resultCode = j.getString("result");
                if (resultCode.equals("0")) {
                    String timestamp = j.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "applyServiceApi.action");
                    String sign = SignUtil.sign("sessionid=" + getSessionId() + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    ApplyCallback callback2 = new ApplyCallback();
                    ApiClient.getInstance().applyServiceApi(VolunteerServicedetalisActivity.this, params, callback2);
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // 隐藏进度显示框
                hideProgress();
                // 提示请求失败信息
                ToastUtil.show(context, "请求失败，请重试");
            }
        };

        ApiClient.getInstance().loadCurrentTime(this, callback);
    }

    /**
     * 加载志愿服务详细信息
     */
    private void loadDetails() {
        // Called once from onCreate. Status, register and apply state are therefore only refreshed
        // when the activity is recreated; onResume reloads comments only.
        showProgress();
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", serviceUuid);
        params.put("sessionid", getSessionId());

        // 获取时间戳
        ApiCallback callback = new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);

                JsonWrapper j = JsonWrapper.parse(data);
                String resultCode = j.getString("result");
                if (resultCode.equals("0")) {
                    String timestamp = j.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "getServiceDetailsApi.action");
                    String sign = SignUtil.sign("sessionid=" + getSessionId() + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET", "utf-8");
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    DetailCallback callback2 = new DetailCallback();
                    ApiClient.getInstance().postServiceDetails(VolunteerServicedetalisActivity.this, params, callback2);
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                // 隐藏进度显示框
                hideProgress();
                // 提示请求失败信息
                ToastUtil.show(context, "请求失败，请重试");
            }
        };

        ApiClient.getInstance().loadCurrentTime(this, callback);
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both conditions must hold before an idle scroll triggers a reload. Clearing loadingFlag
        // afterwards means that one more idle event does not send a second reload.
        if (lastVisibleItem == footerCount && loadingFlag == 1) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 加载更多数据
                    handler.sendEmptyMessage(1);
                    loadingFlag = 0;
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // This is the adapter position of the last visible row, with the header counted. For
        // example, firstVisibleItem 3 and visibleItemCount 5 give 3 + 5 - 1 = 7.
        lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
    }

    //评论列表 代码
    private class CommentListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
            super.onDataLoaded(request, data, dataSource);
            JsonWrapper j = JsonWrapper.parse(data);
            String result = j.getString("result");
            // The paging values are read from the response but do not change the list; each reload
            // replaces the whole list after the caller clears it.
            String currentPage = j.getString("currentPage");
            String totalRows = j.getString("totalRows");
            String totalPages = j.getString("totalPages");
            String pageSize = j.getString("pageSize");
            String pageStr = j.getString("pageStr");

            if (result.equals("0")) {
                // 正确的到了数据
                JsonWrapper info = j.getObject("info");
                // 服务评论数据
                if (info.length2() > 0 && info != null) {

                    // Each entry in "info" becomes one CommentItem appended to the shared list. A
                    // result other than "0", or an empty "info", leaves the list as it was.
                    for (int i = 0; i < info.length2(); i++) {
                        JsonWrapper obj = info.getItem(i);

                        String cuuid = obj.getString("uuid");
                        String content = obj.getString("content");
                        String name = obj.getString("username");
                        String iconurl = obj.getString("picUrl");
                        // "delFlag" becomes canDelete on the item, which decides whether tapping
                        // the comment opens the delete dialog.
                        boolean canDel = obj.getBoolean("delFlag");
                        String time = obj.getString("issueDate");

                        CommentItem item = new CommentItem(cuuid, iconurl, name, time, canDel, content);
                        comments.add(item);
                    }
                    // 通知adapter更新数据
                    commentAdapter.notifyDataSetChanged();
                }
            }
            // Runs on every outcome, so the progress box never stays up after the comment request
            // returns.
            hideProgress();
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            hideProgress();
        }
    }

    // 提交评论代码
    private class SubmitCommentCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
            super.onDataLoaded(request, data, dataSource);
            JsonWrapper j = JsonWrapper.parse(data);
            String result = j.getString("result");

            if (result.equals("0")) {
                // The comment box is cleared only when the server reports success. On result "1"
                // the text stays so the user can edit it and retry.
                commentEdit.setText("");
                String msg = j.getString("msg");
                ToastUtil.show(VolunteerServicedetalisActivity.this, msg);
                // 清空评论列表
                comments.clear();
                // 通知adapter更新数据
                commentAdapter.notifyDataSetChanged();

                // The whole list is reloaded so the new comment shows with the name, time and
                // delete flag the server gives it.
                loadComments();

            } else if (result.equals("1")) {
                String msg = j.getString("msg");
                ToastUtil.show(VolunteerServicedetalisActivity.this, msg);
            }
            hideProgress();
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            hideProgress();
        }
    }

    // 申请代码
    private class ApplyCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
            super.onDataLoaded(request, data, dataSource);
            JsonWrapper j = JsonWrapper.parse(data);
            String result = j.getString("result");

            if (result.equals("0")) {
                String msg = j.getString("msg");
                ToastUtil.show(VolunteerServicedetalisActivity.this, msg);
                // Only the button text changes here. The status fields are not reloaded, so
                // updateStatusView still uses the values from the earlier details response.
                signupButton.setText("您已报名");
            } else if (result.equals("1")) {
                String msg = j.getString("msg");
                ToastUtil.show(VolunteerServicedetalisActivity.this, msg);
            }
            hideProgress();
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            hideProgress();
        }
    }

    // 详情代码
    private class DetailCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
            super.onDataLoaded(request, data, dataSource);
            JsonWrapper j = JsonWrapper.parse(data);
            String result = j.getString("result");

            // "info" holds an object whose "talk" array carries the service record, and only its
            // first element is read.
            JsonWrapper jj = j.getObject("info");
            if (result.equals("0")) {
                JsonWrapper array = jj.getObject("talk");
                JsonWrapper item = array.getItem(0);

                String uuid = item.getString("uuid");
                String activityName = item.getString("activityName");
                String activityContent = item.getString("activityContent");
                String issueDate = item.getString("issueDate");
                String releaseCenter = item.getString("releaseCenter");
                String releaseCenterDetail = item.getString("releaseCenterDetail");
                String type = item.getString("type");
                String activityAddressCity = item.getString("activityAddressCity");
                String activityAddressStreet = item.getString("activityAddressStreet");
                String activityAddressVillage = item.getString("activityAddressVillage");
                String activityTime = item.getString("activityTime");
                String activityStartDate = item.getString("activityStartDate");
                String activityEndDate = item.getString("activityEndDate");
                String name = item.getString("name");
                String phone = item.getString("phone");
                String deadlineDate = item.getString("deadlineDate");
                // These four fields are the state that updateStatusView reads. They must be set
                // before the call below, or the buttons would reflect the old values.
                statusCode = item.getString("statusCode");
                applyStatus = item.getString("applyStatus");
                registerCode = item.getString("registerCode");
                applyState = item.getString("applyStatus");

                // 赋值
                titleView.setText(activityName);
                releaseCenterView.setText(releaseCenterDetail);
                descriptionView.setText(activityContent);
                serviceDateView.setText(activityStartDate);
                // Only the village part of the address is shown, and the release center line uses
                // releaseCenterDetail.
                locationView.setText(activityAddressVillage);
                eventTimeView.setText(activityTime);
                contactsView.setText(name);
                endTimeView.setText(activityEndDate);
                contactPhoneView.setText(phone);
                deadlineView.setText(deadlineDate);

                // This call runs once per details response. onResume calls it again later with the
                // same stored fields but the current login state.
                updateStatusView(statusCode);
                // Type "1" shows the release block and its separator view; any other value,
                // including an empty one, hides both.
                if (type.equals("1")) {
                    releaseLayout.setVisibility(View.VISIBLE);
                    rootView2.setVisibility(View.VISIBLE);
                } else {
                    releaseLayout.setVisibility(View.GONE);
                    rootView2.setVisibility(View.GONE);
                }
            } else if (result.equals("1")) {
                String msg = j.getString("msg");
                ToastUtil.show(VolunteerServicedetalisActivity.this, msg);
            }
            hideProgress();
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            hideProgress();
        }
    }

    // 删除评论代码
    private class DeleteCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
            super.onDataLoaded(request, data, dataSource);
            JsonWrapper j = JsonWrapper.parse(data);
            String result = j.getString("result");

            // On success the whole list is cleared and reloaded, so the deleted comment disappears
            // and positions match the server again.
            if (result.equals("0")) {
                String msg = j.getString("msg");
                ToastUtil.show(VolunteerServicedetalisActivity.this, msg);
                // 清空评论列表
                comments.clear();
                // 通知adapter更新数据
                commentAdapter.notifyDataSetChanged();

                loadComments();

            } else if (result.equals("1")) {
                String msg = j.getString("msg");
                ToastUtil.show(VolunteerServicedetalisActivity.this, msg);
            }
            // Hides the progress box shown when deletion was confirmed, whether the result was
            // "0", "1" or anything else.
            hideProgress();
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            hideProgress();
        }
    }
}
