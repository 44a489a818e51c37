/*
 * Runs the app's home screen: it inflates the layout, loads banners, reads the saved login flag
 * and sends each tile tap to an activity, to the login screen, or to a server check whose reply
 * picks the screen. Most server calls share one pattern: fetch the server time with
 * loadCurrentTime, build a nonce and signature from it and the stored session id, then send the
 * signed request with one of the callback classes below. State is shared through PrefsUtil
 * preferences, static AppState fields and instance fields such as loggedIn, currentRoleId and
 * progressDialog, which the callbacks dismiss. onCreateView must run before onResume or any click,
 * because initViews creates the views and dialog the rest uses.
 */
package cn.jalmenia.dgdj.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.KnowledgecontestActivity;
import cn.jalmenia.dgdj.activity.LoginActivity;
import cn.jalmenia.dgdj.activity.NoticeActivity;
import cn.jalmenia.dgdj.activity.PartyBuildingActivity;
import cn.jalmenia.dgdj.activity.PartyDutyActivity;
import cn.jalmenia.dgdj.activity.PartyRoomListActivity;
import cn.jalmenia.dgdj.activity.QuestionnaireActivity;
import cn.jalmenia.dgdj.activity.ServiceActivity;
import cn.jalmenia.dgdj.activity.ServicehallActivity;
import cn.jalmenia.dgdj.activity.StatisticsNewActivity;
import cn.jalmenia.dgdj.activity.VanguardForumActivity;
import cn.jalmenia.dgdj.activity.VideoActivity;
import cn.jalmenia.dgdj.activity.VolunteerServiceRootActivity;
import cn.jalmenia.dgdj.activity.WaitTodoActivity;
import cn.jalmenia.dgdj.activity.WorkGardenActivity;
import cn.jalmenia.dgdj.activity.ZxingActivity;
import cn.jalmenia.dgdj.banner.BannerController;
import cn.jalmenia.dgdj.banner.SliderBanner;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.event.Event;
import cn.jalmenia.dgdj.event.EventPoster;
import cn.jalmenia.dgdj.event.EventType;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.http.CookieJar;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.activity.PersonalActivity;
import cn.jalmenia.dgdj.util.DensityUtil2;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.ResizableImageView;

import com.squareup.picasso.Picasso;
import com.welvatra.http.request.CookieStringRequest;
import com.welvatra.http.request.CacheRequest;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainFragment extends Fragment implements View.OnClickListener {


    private TextView nameText, departmentText;
    private Button loginButton;
    private View rootView;
    /**
     * Font level read from preferences in initViews; "0" to "3" each pick a dimension, and any
     * other value, including the empty default, falls back to large_text_size.
     */
    private String textSizeLevel = "";
    private TextView titleText;
    /**
     * Static so that the static notMemberHandler can build its dialog with it; onCreateView sets
     * it to the hosting activity, so the handler depends on onCreateView having run first.
     */
    private static Context appContext;
    private TextView loginText;
    /**
     * A copy of the saved login flag, taken in onCreateView and again in each onResume. onClick
     * reads this copy, not the preference, so a flag cleared by a callback changes tile behavior
     * only after the next resume.
     */
    private boolean loggedIn;
    private SliderBanner sliderBanner;
    private BannerController bannerController;
    /**
     * Created once in initViews and shared by every request chain in this class; each chain that
     * shows it relies on its callbacks or failure branches to dismiss it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout extraLayout15, extraLayout16;

    /**
     * Shows the not-a-member alert when it receives message 1, which ServiceCallback sends when
     * the member check result is not "0". Both buttons only dismiss the dialog; other message
     * codes fall through the switch and do nothing.
     */
    private static Handler notMemberHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The builder uses the static appContext, since this handler is static and
                    // holds no reference to a fragment instance.
                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                    builder.setMessage("您还不是驻点会员!");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setCancelable(true);
                    builder.show();
                    break;
            }
        }
    };
    /**
     * Role id from the latest successful personal-centre reply. RoleAdapter compares each list
     * entry's roleId with it to pick the green or gray icon. It starts empty, so no row is marked
     * before a reply arrives.
     */
    private String currentRoleId = "";
    private TextView scoreText;
    private TextView rankText;
    private TextView scoreYearText;
    private TextView rankYearText;
    private TextView workText;
    private TextView changeRoleText;
    private TextView roleText;
    /**
     * A new dialog is built on each showRoleDialog call; the adapter rows and RoleChangeCallback
     * dismiss whichever instance was built last.
     */
    private Dialog roleDialog;
    private ResizableImageView bannerImage;
    /**
     * Reloaded from preferences at the start of changeRole and each check method, then read inside
     * their timestamp callbacks to sign the follow-up request.
     */
    private String sessionId = "";
    SwipeRefreshLayout refreshLayout;
    /**
     * Waits 700 ms, then stops the spinner and calls refreshLoginState. The Handler is created
     * inside onRefresh, so it posts back to the thread that delivered the refresh.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    refreshLoginState();
                }
            }, 700);
        }
    };
    /**
     * Session id used only by loadPersonalCentre. It is set both in refreshLoginState and at the
     * start of loadPersonalCentre, and both read the same preference key.
     */
    private String centreSessionId = "";
    private LinearLayout videoLayout, knowledgeLayout;


    // 身份切换
    private void changeRole(final String roleId) {
        // Runs after a role-dialog row was tapped and has already shown progressDialog. The
        // session is read again from preferences here, so the signature uses whatever session the
        // last login or role change stored.
        sessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "sessionid", "");

        // The first request fetches the server time. Its "info" field becomes the timestamp that
        // both the nonce and the signature contain, so the signed request can only be built inside
        // this callback.
        ApiClient.getInstance().loadCurrentTime(getActivity(), new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);

                JsonWrapper wrapper = JsonWrapper.parse(result);
                // Any result other than "0" from the timestamp request ends the chain here. No
                // follow-up request is made; the progress dialog is dismissed and a message shown.
                if (wrapper.getString("result").equals("0")) {
                    // For example, a reply of {"result":"0","info":"t1"} gives the timestamp "t1"
                    // used below.
                    String timestamp = wrapper.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "changeRoleApp.action");
                    // The signed text is "sessionid=" + session + "&timestamp=" + timestamp +
                    // "&nonce=" + nonce, followed by a fixed suffix, encoded as utf-8. For
                    // example, session "s1", timestamp "t1" and nonce "n1" give
                    // "sessionid=s1&timestamp=t1&nonce=n1" plus the suffix. The nonce is built
                    // from the timestamp and this action's name, so each endpoint gets its own
                    // nonce for the same timestamp.
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                    // The string passed here begins with the bare session id, with no "sessionid="
                    // key. For the example above it is "s1&timestamp=t1&nonce=n1&sign=" plus the
                    // encoded signature. Every signed call in this class passes the same shape.
                    ApiClient.getInstance().loadRole(getActivity(), sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, roleId, new RoleChangeCallback());
                } else {
                    // The tapped row showed progressDialog before calling changeRole, so both
                    // failure paths of the timestamp request have to dismiss it, or it would stay
                    // on screen.
                    progressDialog.dismiss();
                    ToastUtil.show(getActivity(), "请求失败，请重试");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                progressDialog.dismiss();
                ToastUtil.show(getActivity(), "请求失败，请重试");
            }
        });
    }

    /**
     * Loads the given image address into bannerImage with Picasso. A null value, the text "null",
     * "--" or an empty string loads the bundled bg_banner_two instead, so a missing AppState
     * picture still fills the banner.
     */
    private void loadBannerImage(String ldpiImage) {
        // 横幅
        if (ldpiImage != null && !ldpiImage.equals("null") && !ldpiImage.equals("--") && ldpiImage.length() > 0) {
            Picasso.with(getContext()).load(ldpiImage).into(bannerImage);
        } else {
            Picasso.with(getContext()).load(R.mipmap.bg_banner_two).into(bannerImage);
        }
    }

    /**
     * Finds and sets up the views, so it must run after rootView is inflated and before any method
     * that reads these fields. It applies the stored font level to six text views, makes this
     * fragment the click listener of the tiles, title, login and exit controls, and creates the
     * banner controller.
     */
    private void initViews() {
        bannerImage = (ResizableImageView) rootView.findViewById(R.id.img);

        // The single progress dialog that every signed request chain below shows or dismisses.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("加载中...");

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(refreshListener);

        sliderBanner = (SliderBanner) rootView.findViewById(R.id.slider_banner);
        videoLayout = (LinearLayout) rootView.findViewById(R.id.llayout_14);
        knowledgeLayout = (LinearLayout) rootView.findViewById(R.id.llayout_13);

        changeRoleText = (TextView) rootView.findViewById(R.id.tv_change);
        roleText = (TextView) rootView.findViewById(R.id.tv_role);
        extraLayout15 = (LinearLayout) rootView.findViewById(R.id.llayout_15);
        extraLayout16 = (LinearLayout) rootView.findViewById(R.id.llayout_16);

        exitImage = (ImageView) rootView.findViewById(R.id.img_exit);
        headImage = (ImageView) rootView.findViewById(R.id.img_head);
        departmentText = (TextView) rootView.findViewById(R.id.tv_department);
        workText = (TextView) rootView.findViewById(R.id.tv_work);
        loginText = (TextView) rootView.findViewById(R.id.tv_login);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        // Read before the switch below; an unset key yields "" and takes the default branch.
        textSizeLevel = PrefsUtil.getString(getContext(), PrefKeys.preferenceFileName, PrefKeys.fontSizeKey, "");
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        scoreText = (TextView) rootView.findViewById(R.id.tv_score);
        rankText = (TextView) rootView.findViewById(R.id.tv_rank);
        scoreYearText = (TextView) rootView.findViewById(R.id.tv_score_year);
        rankYearText = (TextView) rootView.findViewById(R.id.tv_rank_year);
        // Example: a stored "2" sets all six views to big_text_size, while "" or "7" gives
        // large_text_size, the same size as "1".
        switch (textSizeLevel) {
            case "0":
                // getDimensionPixelSize returns pixels, so the unit must be COMPLEX_UNIT_PX;
                // passing the value as sp would scale it a second time.
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.medium_text_size));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.medium_text_size));
                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.medium_text_size));
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.medium_text_size));
                scoreYearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.medium_text_size));
                rankYearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.medium_text_size));
                break;
            case "1":
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                scoreYearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                rankYearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                break;
            case "2":
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.big_text_size));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.big_text_size));
                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.big_text_size));
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.big_text_size));
                scoreYearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.big_text_size));
                rankYearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.big_text_size));
                break;
            case "3":
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.too_big_text_size));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.too_big_text_size));
                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.too_big_text_size));
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.too_big_text_size));
                scoreYearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.too_big_text_size));
                rankYearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.too_big_text_size));
                break;
            default:
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                scoreYearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                rankYearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.large_text_size));
                break;
        }

        // Runs after the switch, so the title ends at 24 whatever the stored level; the
        // one-argument setTextSize takes scaled pixels (sp).
        titleText.setTextSize(24);
        newsLayout = (LinearLayout) rootView.findViewById(R.id.llayout_1);
        serviceHallLayout = (LinearLayout) rootView.findViewById(R.id.llayout_2);
        profileLayout = (LinearLayout) rootView.findViewById(R.id.llayout_3);
        notificationLayout = (LinearLayout) rootView.findViewById(R.id.llayout_5);
        scanLayout = (LinearLayout) rootView.findViewById(R.id.llayout_6);
        todoLayout = (LinearLayout) rootView.findViewById(R.id.llayout_7);
        dyzrgLayout = (LinearLayout) rootView.findViewById(R.id.llayout_8);
        vanguardLayout = (LinearLayout) rootView.findViewById(R.id.llayout_9);
        zdcyLayout = (LinearLayout) rootView.findViewById(R.id.llayout_10);
        questionnaireLayout = (LinearLayout) rootView.findViewById(R.id.llayout_11);
        statisticsLayout = (LinearLayout) rootView.findViewById(R.id.llayout_12);
        loginButton = (Button) rootView.findViewById(R.id.btn_login);

        // Every view registered here reaches onClick below, which tells them apart by view id.
        exitImage.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        serviceHallLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        notificationLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        todoLayout.setOnClickListener(this);
        dyzrgLayout.setOnClickListener(this);
        vanguardLayout.setOnClickListener(this);
        zdcyLayout.setOnClickListener(this);
        questionnaireLayout.setOnClickListener(this);
        statisticsLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        knowledgeLayout.setOnClickListener(this);
        changeRoleText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        extraLayout15.setOnClickListener(this);
        extraLayout16.setOnClickListener(this);
        // llayout_17 is looked up inline because nothing else in this class refers to it.
        rootView.findViewById(R.id.llayout_17).setOnClickListener(this);

        // Must exist before the banner reply arrives, because BannerCallback passes the list to
        // it. onCreateView calls initViews before loadBannerList, which keeps that order.
        bannerController = new BannerController(sliderBanner, getActivity());
    }

    /**
     * 角色弹出框
     */
    private void showRoleDialog() {

        // Builds a fresh bottom dialog from dialog_select_job on every call. onClick opens it only
        // when AppState.roleList holds entries, because RoleAdapter reads that list directly for
        // its row count and rows.
        View roleDialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_job, null);
        // transparentFrameWindowStyle is the dialog theme; the width and height below are set on
        // the window as well as on the content view.
        roleDialog = new Dialog(getContext(), R.style.transparentFrameWindowStyle);
        roleDialog.setContentView(roleDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView roleListView = (ListView) roleDialogView.findViewById(R.id.lv_change_role);

        // rl_dismiss is a region of the dialog layout; a tap on it closes the dialog, in addition
        // to setCanceledOnTouchOutside below.
        RelativeLayout dismissLayout = (RelativeLayout) roleDialogView.findViewById(R.id.rl_dismiss);
        // 点击外部关闭弹框
        dismissLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roleDialog.dismiss();
            }
        });
        // The adapter keeps no data of its own; each call reads AppState.roleList and the
        // currentRoleId field.
        RoleAdapter adapter = new RoleAdapter();

        roleListView.setAdapter(adapter);

        Window window = roleDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 设置窗口弹出动画style
        WindowManager.LayoutParams ll = window.getAttributes();
        ll.x = 0;
        // y is set to the full display height in pixels, which pushes the window toward the bottom
        // edge; with MATCH_PARENT width it spans the screen horizontally.
        ll.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        ll.width = WindowManager.LayoutParams.MATCH_PARENT;
        ll.height = WindowManager.LayoutParams.WRAP_CONTENT;
        roleDialog.onWindowAttributesChanged(ll);
        roleDialog.setCanceledOnTouchOutside(true);
        roleDialog.show();
    }

    /**
     * Picks a banner image by screen density: 120 to 159 uses AppState.pic360, 160 to 239 pic540,
     * 240 to 319 pic720, 320 and up pic1080, and below 120 the bundled image. For example 480
     * takes the pic1080 branch and 213 the pic540 branch. Integer.parseInt throws
     * NumberFormatException if the text is not a plain integer.
     */
    private void loadBannerByDensity() {
        int densityDpi = Integer.parseInt(DensityUtil2.getDensityDpi(getActivity()).toString());
        if (densityDpi >= 120 && densityDpi < 160) {
            loadBannerImage(AppState.pic360);
        } else if (densityDpi >= 160 && densityDpi < 240) {
            loadBannerImage(AppState.pic540);
        } else if (densityDpi >= 240 && densityDpi < 320) {
            loadBannerImage(AppState.pic720);
        } else if (densityDpi >= 320) {
            loadBannerImage(AppState.pic1080);
        } else {
            Picasso.with(getContext()).load(R.mipmap.bg_banner_two).into(bannerImage);
        }
    }

    /**
     * Starts the banner list request; BannerCallback passes a non-empty "info" object to
     * bannerController. onCreateView runs it alongside loadBannerByDensity, so the slider and the
     * static image load independently.
     */
    private void loadBannerList() {
        ApiClient.getInstance().loadPortalNewsPic(getActivity(), new BannerCallback());
    }

    /**
     * 查询是否是志愿者
     */
    private void checkUserPower() {
        // Started by the service hall tile when logged in. Unlike checkDyzrgStatus and
        // checkZdcyApp it shows no progress dialog, and a timestamp reply other than "0" ends the
        // chain without a message. VolunteerTypeCallback then opens the volunteer screen or
        // continues with checkZyfyAuth.
        sessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "sessionid", "");

        ApiClient.getInstance().loadCurrentTime(getActivity(), new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);
                JsonWrapper wrapper = JsonWrapper.parse(result);
                if (wrapper.getString("result").equals("0")) {
                    String timestamp = wrapper.getString("info");
                    // Each endpoint has its own action name in the nonce; the signed text and the
                    // query shape otherwise match changeRole.
                    String nonce = NonceUtil.generate(timestamp, "checkUserPowerApi.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                    ApiClient.getInstance().checkUserPower(getActivity(), sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, new VolunteerTypeCallback());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                progressDialog.dismiss();
                ToastUtil.show(getActivity(), "请求失败，请重试");
            }
        });
    }

    /**
     * 志愿者申请认证
     */
    private void checkZyfyAuth() {
        // 先请求时间戳，再签名请求
        sessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "sessionid", "");

        // Second step of the service hall path, called only from VolunteerTypeCallback when its
        // result is "1". VolunteerRootCallback then chooses between the volunteer screen and the
        // service hall.
        ApiClient.getInstance().loadCurrentTime(getActivity(), new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);
                JsonWrapper wrapper = JsonWrapper.parse(result);
                if (wrapper.getString("result").equals("0")) {
                    String timestamp = wrapper.getString("info");
                    // The same timestamp, nonce and sign pattern, with checkZyfyAuthForApp.action
                    // as the nonce's action name.
                    String nonce = NonceUtil.generate(timestamp, "checkZyfyAuthForApp.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                    ApiClient.getInstance().checkZyfyAuth(getActivity(), sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, new VolunteerRootCallback());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                progressDialog.dismiss();
                ToastUtil.show(getActivity(), "请求失败，请重试");
            }
        });
    }

    /**
     * 查询是否是党员
     */
    private void checkDyzrgStatus() {
        // 先请求时间戳，再签名请求
        sessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "sessionid", "");
        // The progress dialog shown here is dismissed by PartyDutyCallback or by the timestamp
        // failure handler. It is also dismissed if the timestamp result is not "0".
        progressDialog.show();

        ApiClient.getInstance().loadCurrentTime(getActivity(), new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);
                JsonWrapper wrapper = JsonWrapper.parse(result);
                if (wrapper.getString("result").equals("0")) {
                    String timestamp = wrapper.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "getDyzrgUserStatus.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                    // PartyDutyCallback turns the reply into the duty screen with level 1 or 2, a
                    // message, or a return to the login screen.
                    ApiClient.getInstance().loadDyzrgUserStatus(getActivity(), sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, new PartyDutyCallback());
                } else {
                    progressDialog.dismiss();
                    ToastUtil.show(getActivity(), "请求失败，请重试");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                progressDialog.dismiss();
                ToastUtil.show(getActivity(), "请求失败，请重试");
            }
        });
    }

    /**
     * 校验是否是驻点会员
     */
    private void checkZdcyApp() {
        // 先请求时间戳，再签名请求
        sessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "sessionid", "");
        // Shown here and dismissed by ServiceCallback, by the timestamp failure branch, or by
        // either onError.
        progressDialog.show();

        ApiClient.getInstance().loadCurrentTime(getActivity(), new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);
                JsonWrapper wrapper = JsonWrapper.parse(result);
                if (wrapper.getString("result").equals("0")) {
                    String timestamp = wrapper.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "cheakZdcyAppAction.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                    // ServiceCallback opens ServiceActivity on "0"; any other code sends message 1
                    // to notMemberHandler, which shows the not-a-member alert.
                    ApiClient.getInstance().loadCheakZdcy(getActivity(), sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, new ServiceCallback());
                } else {
                    progressDialog.dismiss();
                    ToastUtil.show(getActivity(), "请求失败，请重试");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                progressDialog.dismiss();
                ToastUtil.show(getActivity(), "请求失败，请重试");
            }
        });
    }

    /**
     * 查询用户角色列表
     */
    private void refreshLoginState() {
        // Called on pull to refresh, on a HOME_INDEX event with extra 0, and after a successful
        // role change. When logged in it shows the dialog, which the personal-centre chain
        // dismisses on every outcome, and reloads the role data. Otherwise it only swaps the
        // labels and makes no request.
        if (loggedIn) {
            progressDialog.show();
            changeRoleText.setVisibility(View.VISIBLE);
            loginText.setVisibility(View.GONE);
            centreSessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "sessionid", "");
            loadPersonalCentre();
        } else {
            changeRoleText.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
            roleText.setVisibility(View.GONE);
        }
    }

    /**
     * 个人中心
     */
    private void loadPersonalCentre() {
        // Called from refreshLoginState, which shows progressDialog first, and from onResume,
        // which does not. RoleListCallback stores the current role id, the role name and the role
        // list from the first "info" item.
        centreSessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "sessionid", "");

        ApiClient.getInstance().loadCurrentTime(getActivity(), new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);
                JsonWrapper wrapper = JsonWrapper.parse(result);
                if (wrapper.getString("result").equals("0")) {
                    String timestamp = wrapper.getString("info");
                    // loadUserInfo uses the same action name, so both calls to this endpoint build
                    // the same nonce for the same timestamp.
                    String nonce = NonceUtil.generate(timestamp, "personalCentre.action");
                    String sign = SignUtil.sign("sessionid=" + centreSessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                    ApiClient.getInstance().loadPersonalCentre(getActivity(), centreSessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, new RoleListCallback());
                } else {
                    progressDialog.dismiss();
                    ToastUtil.show(getActivity(), "请求失败，请重试");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                progressDialog.dismiss();
                ToastUtil.show(getActivity(), "请求失败，请重试");
            }
        });
    }

    private void loadUserInfo() {
        // Calls the same personal-centre endpoint as loadPersonalCentre but hands the reply to
        // UserInfoCallback, which fills the name and department fields. The session is a final
        // local captured by the callback, so later calls cannot replace it before the timestamp
        // reply.
        final String session = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "sessionid", "");

        ApiClient.getInstance().loadCurrentTime(getActivity(), new com.welvatra.http.request.callback.SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);
                JsonWrapper wrapper = JsonWrapper.parse(result);
                if (wrapper.getString("result").equals("0")) {
                    String timestamp = wrapper.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "personalCentre.action");
                    String sign = SignUtil.sign("sessionid=" + session + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER", "utf-8");

                    ApiClient.getInstance().loadPersonalCentre(getActivity(), session + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, new UserInfoCallback());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                // This chain never shows progressDialog, so failure only shows the toast.
                ToastUtil.show(getActivity(), "请求失败，请重试");
            }
        });
    }

    /**
     * 判断当前设备是否能够打开相机
     * @return boolean
     */
    private boolean isCameraAvailable() {
        // Probes the camera by opening it and writing back its own parameters. Any exception
        // counts as unavailable, including the NullPointerException raised when Camera.open
        // returns null because the device has no back-facing camera.
        Camera camera = null;
        boolean available;
        try {
            camera = Camera.open();
            camera.setParameters(camera.getParameters());
            available = true;
        } catch (Exception e) {
            available = false;
        }

        // The camera is released whenever it was opened, even if setting the parameters failed, so
        // that ZxingActivity can open it afterwards.
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return available;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; this fragment does not act on any request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id. Tiles that need the server start a signed check chain
        // whose callback opens the screen; when loggedIn is false most gated tiles open
        // LoginActivity instead, and plain tiles open their activity directly.
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_change: // 身份切换
                // 显示选择身份列表，并传入到弹出框
                if (AppState.roleList != null && AppState.roleList.length2() > 0) {
                    showRoleDialog();
                }
                break;
            // The login button, the title and the login label all open LoginActivity with no
            // extras.
            case R.id.btn_login:
                Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_title:
                Intent titleIntent = new Intent(getContext(), LoginActivity.class);
                startActivity(titleIntent);
                break;
            case R.id.tv_login:
                intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.img_exit:
                // Clears the whole preference file, including the session id and the login flag,
                // before opening the login screen; loggedIn stays unchanged until the next
                // onResume.
                PrefsUtil.clear(getActivity(), PrefKeys.preferenceFileName);
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
                break;
            case R.id.llayout_1:
                Intent intent2 = new Intent(getActivity(), PartyBuildingActivity.class);
                startActivity(intent2);
                break;
            case R.id.llayout_2:
                // Logged-in users go through the volunteer checks. Logged-out users open
                // ServicehallActivity with no extras, while VolunteerRootCallback opens it with
                // type "3".
                if (loggedIn) {
                    checkUserPower();
                } else {
                    Intent intent3 = new Intent(getActivity(), ServicehallActivity.class);
                    startActivity(intent3);
                }
                break;
            case R.id.llayout_8:
                if (loggedIn) {
                    checkDyzrgStatus();
                } else {
                    Intent intent4 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.llayout_3:
                Intent intent5 = new Intent(getActivity(), PersonalActivity.class);
                startActivity(intent5);
                break;
            case R.id.llayout_14:
                // 先判断是否登录
                if (loggedIn) {
                    Intent intent6 = new Intent(getContext(), VideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "0"); // 已登录
                    intent6.putExtras(bundle);
                    startActivity(intent6);
                } else {
                    Intent intent6 = new Intent(getActivity(), VideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");  // 未登录
                    intent6.putExtras(bundle);
                    startActivity(intent6);
                }
                break;
            case R.id.llayout_9:
                Intent intent7 = new Intent(getActivity(), VanguardForumActivity.class);
                startActivity(intent7);
                break;
            case R.id.llayout_15: // 党代表工作室: 15 预约工作室 (type "1"), 16 向党代表反映问题 (type "2")
            case R.id.llayout_16:
                startActivity(new Intent(getActivity(), PartyRoomListActivity.class).putExtra("type", v.getId() == R.id.llayout_15 ? "1" : "2"));
                break;
            case R.id.llayout_17: // 组工园地
                startActivity(new Intent(getActivity(), WorkGardenActivity.class));
                break;
            case R.id.llayout_4:
                if (loggedIn) {
                    Intent intent8 = new Intent(getActivity(), WaitTodoActivity.class);
                    startActivity(intent8);
                } else {
                    Intent intent8 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.llayout_5:
                if (loggedIn) {
                    Intent intent8 = new Intent(getActivity(), NoticeActivity.class);
                    startActivity(intent8);
                } else {
                    Intent intent8 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.llayout_13:
                if (loggedIn) {
                    Intent intent8 = new Intent(getActivity(), KnowledgecontestActivity.class);
                    startActivity(intent8);
                } else {
                    Intent intent8 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.llayout_11:
                Intent questionnaireIntent = new Intent(getActivity(), QuestionnaireActivity.class);
                startActivity(questionnaireIntent);
                break;
            case R.id.llayout_6:
                if (loggedIn) {
                    // The camera is probed first; if it cannot be opened the user sees a
                    // permission hint instead of the scanner.
                    if (isCameraAvailable()) {
                        Intent intent16 = new Intent(getActivity(), ZxingActivity.class);
                        // If a ZxingActivity is already in the task, CLEAR_TOP closes the
                        // activities above it instead of stacking a second scanner.
                        intent16.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent16);
                    } else {
                        // 打开失败
                        new AlertDialog.Builder(getActivity())
                                .setTitle("无法打开相机，请检查是否授予摄像头权限")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    // The body is empty because AlertDialog buttons close the
                                    // dialog by default.
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                } else {
                    Intent intent16 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent16);
                }
                break;
            case R.id.llayout_7:
                if (loggedIn) {
                    Intent intent8 = new Intent(getActivity(), WaitTodoActivity.class);
                    startActivity(intent8);
                } else {
                    Intent intent8 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent8);
                }
                break;
            case R.id.llayout_10:
                if (loggedIn) {
                    checkZdcyApp();
                } else {
                    Intent intent15 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent15);
                }
                break;
            case R.id.llayout_12:
                if (loggedIn) {
                    // RoleChangeCallback saves hasStaticsFun under canStatisticsKey. Only the
                    // exact text "1" opens statistics; a missing key reads as "" and shows the
                    // no-permission toast.
                    String canStatistics = PrefsUtil.getString(getContext(), PrefKeys.preferenceFileName, PrefKeys.canStatisticsKey, "");
                    if (canStatistics.equals("1")) {
                        Intent intent17 = new Intent(getActivity(), StatisticsNewActivity.class);
                        startActivity(intent17);
                    } else {
                        ToastUtil.show(getContext(), "您无操作权限");
                    }
                } else {
                    Intent intent17 = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent17);
                }
                break;
            default:
                break;
        }
    }

    // 初始化控件
    private LinearLayout newsLayout, serviceHallLayout, profileLayout, notificationLayout,
            scanLayout, todoLayout, dyzrgLayout, vanguardLayout, zdcyLayout, questionnaireLayout,
            statisticsLayout;
    private ImageView exitImage, headImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // appContext is set first so the static handler has a context. Order matters below:
        // initViews needs rootView, loadBannerList needs the controller that initViews creates,
        // and EventBus registration comes last so events arrive only after the views exist.
        appContext = getActivity();
        // Inflated with no parent, so the layout attributes on fragment_main's root are not
        // resolved against the container.
        rootView = View.inflate(getActivity(), R.layout.fragment_main, null);
        loggedIn = PrefsUtil.getBoolean(getActivity(), PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey); // 已登录
        initViews();
        loadBannerList();
        loadBannerByDensity();
        // Paired with unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice, so each onCreateView must be matched by one onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // The annotation has no threadMode, so EventBus delivers on the thread that posted; the
        // method name does not choose the thread. Only HOME_INDEX with extra 0 acts, and unboxing
        // a null extra in the switch would throw NullPointerException.
        if (event.getEventType() == EventType.HOME_INDEX) {
            switch (event.getExtraData()) {
                case 0:
                    refreshLoginState();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断是否已登录
        loggedIn = PrefsUtil.getBoolean(getActivity(), PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey);
        if (loggedIn) {
            loginText.setVisibility(View.GONE);
            changeRoleText.setVisibility(View.VISIBLE);
        } else {
            changeRoleText.setVisibility(View.GONE);
            loginText.setVisibility(View.VISIBLE);
        }

        // Both requests run on every resume while the user is logged in. Their handlers
        // deal with the "-1" result.
        if (loggedIn) {
            loadPersonalCentre();
            loadUserInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    /**
     * 横幅回调
     */
    private class BannerCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        /**
         * These pass-through overrides add nothing beyond the SimpleCallback defaults.
         */
        @Override
        public void onPrepare() {
            super.onPrepare();
        }

        @Override
        public void onCacheResult(com.welvatra.http.request.cache.CacheEntry<String> ce) {
            super.onCacheResult(ce);
        }

        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
            super.onDataLoaded(request, result, dataSource);
            // On "0", a non-empty "info" object replaces the slider's banners through setBanners.
            // The server's "msg" is shown as a toast on success and on failure alike.
            JsonWrapper jWrapper = JsonWrapper.parse(result);
            if (jWrapper.getString("result").equals("0")) {
                JsonWrapper bannerWrapper = jWrapper.getObject("info");
                if (bannerWrapper != null && bannerWrapper.length2() > 0) {
                    bannerController.setBanners(bannerWrapper, true);
                }
                ToastUtil.show(getActivity(), jWrapper.getString("msg"));
            } else {
                ToastUtil.show(getActivity(), jWrapper.getString("msg"));
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
        }

        @Override
        public void onResult(String result) {
            super.onResult(result);
        }
    }

    /**
     * 获取志愿者数据
     */
    private class VolunteerTypeCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String cachedata, com.welvatra.http.request.config.DataSource dataSource) {
            super.onDataLoaded(request, cachedata, dataSource);
            JsonWrapper jsonWrapper = JsonWrapper.parse(cachedata);
            String result = jsonWrapper.getString("result");

            // 如果是志愿者
            if (result.equals("0")) {
                Intent intent10 = new Intent(getActivity(), VolunteerServiceRootActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "1");
                intent10.putExtras(bundle3);
                startActivity(intent10);
            } else if (result.equals("1")) {
                checkZyfyAuth();
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
        }
    }

    private class VolunteerRootCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String cachedata, com.welvatra.http.request.config.DataSource dataSource) {
            super.onDataLoaded(request, cachedata, dataSource);
            JsonWrapper jsonWrapper = JsonWrapper.parse(cachedata);
            String result = jsonWrapper.getString("result");

            if (result.equals("0")) {
                Intent intent10 = new Intent(getActivity(), VolunteerServiceRootActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "2");
                intent10.putExtras(bundle3);
                startActivity(intent10);
            } else if (result.equals("1")) {
                Intent intent11 = new Intent(getActivity(), ServicehallActivity.class);
                Bundle bundle4 = new Bundle();
                bundle4.putString("type", "3");
                intent11.putExtras(bundle4);
                startActivity(intent11);
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
        }
    }

    private class PartyDutyCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String cachedata, com.welvatra.http.request.config.DataSource dataSource) {
            super.onDataLoaded(request, cachedata, dataSource);
            // Dismissed before the reply is read, so the dialog shown by checkDyzrgStatus is
            // cleared for every result code.
            progressDialog.dismiss();

            JsonWrapper jsonWrapper = JsonWrapper.parse(cachedata);
            String result = jsonWrapper.getString("result");
            if (result.equals("0")) {
                // The chained assignment sets all five AppState fields to 1 for "0" and to 2 for
                // "2". No extras go on the intent, so these static fields are all this fragment
                // hands to PartyDutyActivity.
                AppState.dutyType = AppState.userRole = AppState.userType = AppState.serviceMode = AppState.itemType = 1;
                Intent intent12 = new Intent(getActivity(), PartyDutyActivity.class);
                startActivity(intent12);

            } else if (result.equals("1")) {
                ToastUtil.show(getActivity(), jsonWrapper.getString("msg"));
            } else if (result.equals("2")) {
                AppState.dutyType = AppState.userRole = AppState.userType = AppState.serviceMode = AppState.itemType = 2;
                Intent intent12 = new Intent(getActivity(), PartyDutyActivity.class);
                startActivity(intent12);
            } else if (result.equals("-1")) {
                // Result "-1" shows the server message and opens the login screen without changing
                // the stored preferences.
                ToastUtil.show(getActivity(), jsonWrapper.getString("msg"));
                // 一些页面切换动作
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                getContext().startActivity(loginIntent);
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog.dismiss();
        }
    }

    private class ServiceCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String cachedata, com.welvatra.http.request.config.DataSource dataSource) {
            super.onDataLoaded(request, cachedata, dataSource);
            // The dialog is cleared before parsing; on "0" the service screen opens and the server
            // message is toasted, and any other code leads to the alert.
            progressDialog.dismiss();
            JsonWrapper jsonWrapper = JsonWrapper.parse(cachedata);
            if (jsonWrapper.getString("result").equals("0")) {
                Intent intent14 = new Intent(getActivity(), ServiceActivity.class);
                getContext().startActivity(intent14);
                ToastUtil.show(getActivity(), jsonWrapper.getString("msg"));
            } else {
                notMemberHandler.sendEmptyMessage(1);
            }

        }

        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog.dismiss();
        }
    }

    private class UserInfoCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        /**
         * onPrepare, onCacheResult, onError and onResult are empty and skip super, so this request
         * shows nothing on start, on cached data or on failure.
         */
        @Override
        public void onPrepare() {
        }

        @Override
        public void onCacheResult(com.welvatra.http.request.cache.CacheEntry<String> ce) {
        }

        @Override
        public void onDataLoaded(CacheRequest<?> request, String cachedata, com.welvatra.http.request.config.DataSource dataSource) {
            JsonWrapper json = JsonWrapper.parse(cachedata); // 转换成wrapper对象
            String result = json.getString("result");
            if (result.equals("0")) {
                JsonWrapper info = json.getObject("info");
                // The first element of "info" carries the profile; the organization name and code
                // are copied into static AppState fields.
                JsonWrapper infoJsonWrapper = info.getItem(0);
                String orgName = infoJsonWrapper.getString("orgName");
                String orgCode = infoJsonWrapper.getString("orgCode");
                AppState.orgName = orgName;
                AppState.orgCode = orgCode;

                String currentRoleName = infoJsonWrapper.getString("currentRoleName");
                String pic120 = infoJsonWrapper.getString("pic120");

                JsonWrapper dyInfoWrapper = infoJsonWrapper.getObject("dyInfo");
                // The real name comes from the nested dyInfo object and fills the name label; the
                // organization name fills the department label.
                String realName = dyInfoWrapper.getString("realName");
                nameText.setText(realName);
                departmentText.setText(orgName);

            } else if (result.equals("-1")) {
                // Result "-1" empties the stored session id and clears the login flag, then opens
                // the login screen with flag "1"; the loggedIn field is updated at the next
                // onResume.
                PrefsUtil.putString(getActivity(), PrefKeys.preferenceFileName, "sessionid", ""); // 清空session
                PrefsUtil.putBoolean(getActivity(), PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);

                // 一些页面切换动作
                Bundle bundle1 = new Bundle();
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                bundle1.putString("flag", "1");
                loginIntent.putExtras(bundle1);
                startActivity(loginIntent);
            }
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onResult(String result) {
        }
    }

    private class RoleListCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
            // Codes: "0" stores the role id and role list and shows the role label; "-1" clears
            // the login flag and opens login with flag "1"; "1" clears the flag and shows the
            // login label; any other code toasts "msg". The dialog is dismissed after every one of
            // them.
            super.onDataLoaded(request, result, dataSource);

            JsonWrapper json = JsonWrapper.parse(result); // 转换成wrapper对象
            String result2 = json.getString("result");
            if (result2.equals("0")) {
                // 成功
                JsonWrapper info = json.getObject("info");
                JsonWrapper infoJsonWrapper = info.getItem(0);
                // RoleAdapter compares each row's roleId with this value to mark the active role.
                currentRoleId = infoJsonWrapper.getString("currentRoleId"); // 当前currentRoleId
                String currentRoleName = infoJsonWrapper.getString("currentRoleName"); // 当前角色
                // onClick checks this list before opening the role dialog, and RoleAdapter reads
                // it for every row.
                AppState.roleList = infoJsonWrapper.getObject("getRoleNameList"); // 角色列表
                roleText.setText(currentRoleName);
                roleText.setVisibility(View.VISIBLE);
                JsonWrapper dyInfoWrapper = infoJsonWrapper.getObject("dyInfo"); //用户信息
            } else if (result2.equals("-1")) {
                // 清空相关数据
                PrefsUtil.putBoolean(getContext(), PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);

                // 一些页面切换动作
                Bundle bundle1 = new Bundle();
                Intent loginIntent = new Intent(getContext(), LoginActivity.class);
                bundle1.putString("flag", "1");
                loginIntent.putExtras(bundle1);
                startActivity(loginIntent);
            } else if (result2.equals("1")) {
                // 清空相关数据
                PrefsUtil.putBoolean(getContext(), PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);
                changeRoleText.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.show(getContext(), json.getString("msg"));
            }
            progressDialog.dismiss();
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog.dismiss();
        }

    }

    private class RoleAdapter extends BaseAdapter {
        /**
         * Reads AppState.roleList on each call rather than a copy. getCount would throw
         * NullPointerException on a null list, which the check in onClick prevents before
         * showRoleDialog runs.
         */
        @Override
        public int getCount() {
            return AppState.roleList.length2();
        }

        @Override
        public Object getItem(int position) {
            return AppState.roleList.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the rows carry no numeric key here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A local holder class caches the two child views through setTag, so recycled rows
            // skip findViewById.
            class ViewHolder {
                private TextView roleNameText;
                private ImageView roleCheckImage;
            }

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_change_role, null);
                holder = new ViewHolder();
                holder.roleNameText = (TextView) convertView.findViewById(R.id.tv_myname);
                holder.roleCheckImage = (ImageView) convertView.findViewById(R.id.img_choose);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final JsonWrapper jWrapper = AppState.roleList.getItem(position);

            holder.roleNameText.setText(jWrapper.getString("roleName"));
            String currentRoleId2 = AppState.roleList.getItem(position).getString("roleId");
            // Example: with currentRoleId "3", the row whose roleId is "3" gets the green icon and
            // every other row the gray one.
            if (currentRoleId.equals(currentRoleId2)) {
                holder.roleCheckImage.setBackgroundResource(R.mipmap.icon_information_switch_roles_green);
            } else {
                holder.roleCheckImage.setBackgroundResource(R.mipmap.icon_information_switch_roles_gray);
            }

            // A new listener is set on each bind and captures this position, so a recycled view
            // always switches to the role it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The role dialog closes and the progress dialog shows before changeRole
                    // starts; that chain's callbacks dismiss the progress dialog.
                    roleDialog.dismiss();
                    progressDialog.show();
                    String roleId = AppState.roleList.getItem(position).getString("roleId");

                    changeRole(roleId);
                }
            });

            return convertView;
        }
    }

    /**
     * 角色变换回调
     */
    private class RoleChangeCallback extends com.welvatra.http.request.callback.SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource dataSource) {
            super.onDataLoaded(request, result, dataSource);

            // Dismissed before parsing, so every result code clears the dialog; refreshLoginState
            // below shows it again on success.
            progressDialog.dismiss();
            JsonWrapper jsonWrapper = JsonWrapper.parse(result);
            String resultTag = jsonWrapper.getString("result");

            if (resultTag.equals("0")) {
                ToastUtil.show(getContext(), jsonWrapper.getString("msg"));

                // This fragment's onEventMainThread handles HOME_INDEX with extra 0 by calling
                // refreshLoginState, which also runs directly at the end of this branch.
                EventPoster.postHomeIndex(0);

                JsonWrapper infoWrapper = jsonWrapper.getObject("info");
                // 用户数据
                JsonWrapper itemWrapper = infoWrapper.getItem(0);
                String sessionid = itemWrapper.getString("sessionid");
                String approleid = itemWrapper.getString("approleid");
                String hasStaticsFun = itemWrapper.getString("hasStaticsFun");
                String uuid = itemWrapper.getString("uuid");
                String orgName = itemWrapper.getString("orgName");
                String orgType = itemWrapper.getString("orgType");
                String userName = itemWrapper.getString("userName");
                String nickName = itemWrapper.getString("nickName");
                String password = itemWrapper.getString("password");
                String currentRoleId = itemWrapper.getString("currentRoleId");

                // The request is cast to CookieStringRequest to reach its connection. The cast throws
                // ClassCastException if the request is of any other type. The cookies are saved
                // before refreshLoginState runs at the end of this branch.
                HttpURLConnection connection = ((CookieStringRequest) request).getConnection();
                CookieJar.getInstance().saveCookies(getContext(), connection);

                // The new session id replaces the stored one, so refreshLoginState and every later
                // signed call sign with it; the role id, uuid, statistics permission and
                // organization values are saved under their keys as well.
                PrefsUtil.putString(getContext(), PrefKeys.preferenceFileName, "sessionid", sessionid);
                PrefsUtil.putString(getContext(), PrefKeys.preferenceFileName, "approleid", approleid);
                PrefsUtil.putString(getContext(), PrefKeys.preferenceFileName, "uuid", uuid);
                PrefsUtil.putBoolean(getContext(), PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, true);
                PrefsUtil.putString(getContext(), PrefKeys.preferenceFileName, PrefKeys.canStatisticsKey, hasStaticsFun);
                PrefsUtil.putString(getContext(), PrefKeys.preferenceFileName, PrefKeys.orgNameKey, orgName);
                PrefsUtil.putString(getContext(), PrefKeys.preferenceFileName, PrefKeys.orgTypeKey, orgType);
                roleDialog.dismiss();
                refreshLoginState();
            } else if (resultTag.equals("-1")) {
                // Result "-1" only shows the server message; the stored session and the labels
                // stay as they were.
                ToastUtil.show(getContext(), jsonWrapper.getString("msg"));
            } else if (resultTag.equals("1")) {
                // Result "1" shows the message and switches the header to its logged-out look,
                // hiding the role and role-change labels.
                ToastUtil.show(getContext(), jsonWrapper.getString("msg"));
                loginText.setVisibility(View.VISIBLE);
                changeRoleText.setVisibility(View.GONE);
                roleText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog.dismiss();
        }
    }
}
