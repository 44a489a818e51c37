/*
 * Shows the signed-in user's profile with sensitive fields masked, and lets the user edit phone,
 * email, password and avatar or switch between roles. Every server call follows the same two-step
 * chain: fetch the server time, build a nonce from that time and an action name, and sign a string
 * made of the session id, timestamp and nonce. The real request is then sent with those values
 * appended to the session id. onResume reloads the profile each time the screen returns, reading
 * the session id from preferences into a field that the role switch and save requests then reuse.
 * Edit screens report new values back through onNewIntent, and a successful role switch from the
 * bottom dialog stores a fresh session and opens HomeActivity.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.event.Event;
import cn.jalmenia.dgdj.event.EventPoster;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.http.CookieJar;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.util.ImageLoader;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CookieStringRequest;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;

import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人信息页面
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Labels filled by PersonalInfoCallback; the phone, email and name labels hold masked text,
     * not the raw values.
     */
    private TextView nameView, phoneView, emailView, positionView, passwordView, sexView, birthdayView, educationView, educationDegreeView, fromView, joinTimeView, belongToView,
            isFormalView, jobView;
    private ImageView avatarView;
    /**
     * Tappable rows routed through onClick by view id; jobLayout is enabled or disabled according
     * to the user type each time the profile loads.
     */
    private LinearLayout headLayout, phoneLayout, passwordLayout, emailLayout, jobLayout, jobAddressLayout;
    private Button saveButton;

    /**
     * Read from preferences at the start of each loadProfile. switchRole and save sign with
     * whatever value it last held, so they depend on a profile load having happened first, which
     * onResume provides.
     */
    private String sessionId = "";
    /**
     * Recreated on every showJobDialog call; RoleChangeCallback dismisses it after a successful
     * switch, so a switch has to start from the dialog.
     */
    private Dialog jobDialog;
    /**
     * Role id from the last profile load; RoleAdapter compares each row's roleId with it to choose
     * the green or gray marker.
     */
    private String currentRoleId = "";
    /**
     * While true, a successful profile response is ignored and no field is filled.
     */
    private boolean loadDisabled = false;
    /**
     * Avatar address from the profile's pic120 value, handed to SetHeadActivity under "pic" and
     * loaded into avatarView when non-empty.
     */
    private String avatarUrl = "";
    /**
     * Unmasked phone and email; the views show masked versions and save sends these raw values.
     * They are set by the profile load or by onNewIntent.
     */
    private String phone = "", email = "";

    /**
     * 切换角色
     * @param role
     */
    private void switchRole(final String role)
    {
        // The server time becomes the timestamp, so the signature is built on the server's clock.
        // The role request is sent only when the time result is "0"; any other result ends the
        // callback silently.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>()
        {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource source)
            {
                super.onDataLoaded(request, result, source);
                JsonWrapper json = JsonWrapper.parse(result);
                if (json.getString("result").equals("0"))
                {
                    String date = json.getString("info");

                    // The action name passed to NonceUtil differs per request in this class:
                    // personalCentre, changeRoleApp and setAppDy.
                    String nonce = NonceUtil.generate(date, "changeRoleApp.action");
                    // The signed string is sessionid, timestamp and nonce in key=value form
                    // followed by a constant suffix. The request below repeats the same three
                    // values plus sign, so the two strings must be changed together.
                    String originStr = "sessionid=" + sessionId + "&timestamp=" + date
                            + "&nonce=" + nonce
                            + "YOUR_SIGN_SALT";
                    //签名
                    String signature = SignUtil.sign(originStr, "utf-8");
                    //开始切换角色
                    ApiClient.getInstance().loadRole(PersonalActivity.this, sessionId + "&timestamp=" + date + "&nonce=" + nonce + "&sign=" + signature, role, new RoleChangeCallback());
                }
            }

            @Override
            public void onError(String error)
            {
                super.onError(error);
                hideProgress();
                ToastUtil.show(PersonalActivity.this, "请求失败，请重试");
            }
        });
    }


    /**
     * 加载个人信息
     */
    private void loadProfile()
    {
        // Progress shown here is hidden by whichever callback ends the chain: the else branch
        // below, either onError, or PersonalInfoCallback.
        showProgress();
        // Refreshes the shared sessionId on every load, so a session stored by a role switch or
        // login is picked up the next time the screen resumes.
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>()
        {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource source)
            {
                super.onDataLoaded(request, result, source);
                JsonWrapper json = JsonWrapper.parse(result);
                if (json.getString("result").equals("0"))
                {
                    String date = json.getString("info");

                    String nonce = NonceUtil.generate(date, "personalCentre.action");
                    String originStr = "sessionid=" + sessionId + "&timestamp=" + date
                            + "&nonce=" + nonce
                            + "YOUR_SIGN_SALT";
                    //签名
                    String signature = SignUtil.sign(originStr, "utf-8");
                    // Same signing scheme as switchRole, with "personalCentre.action" as the
                    // action name.
                    ApiClient.getInstance().loadPersonalCentre(PersonalActivity.this, sessionId + "&timestamp=" + date + "&nonce=" + nonce + "&sign=" + signature,
                            new PersonalInfoCallback());
                }
                else
                {
                    // A non-zero time result ends the chain here, and hiding progress keeps the
                    // spinner from staying up.
                    hideProgress();
                }
            }

            @Override
            public void onError(String error)
            {
                super.onError(error);
                hideProgress();
                ToastUtil.show(PersonalActivity.this, "请求失败，请重试");
            }
        });
    }

    /**
     * Only defers to BaseActivity; no reload happens here on a network change.
     */
    @Override
    public void onNetworkChanged(int state)
    {
        super.onNetworkChanged(state);
    }

    /**
     * Handles the profile response: result "0" fills the screen, "-1" sends the user to login, and
     * anything else shows the server message.
     */
    private class PersonalInfoCallback extends SimpleCallback<Object>
    {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource source)
        {
            super.onDataLoaded(request, result, source);
            // Progress is hidden before parsing, so it goes away on every result branch.
            hideProgress();
            JsonWrapper json = JsonWrapper.parse(result);
            String ret = json.getString("result");
            if (ret.equals("0") && !loadDisabled)
            {
                // The profile is the first item of info; personal details sit in its nested dyInfo
                // object.
                JsonWrapper info = json.getObject("info").getItem(0);
                //用户密码
                String password = info.getString("password");
                avatarUrl = info.getString("pic120");
                //AppRoleID
                String appRoleID = info.getString("approleid");
                String userName = info.getString("userName");
                String nickName = info.getString("nickName");
                String orgName = info.getString("orgName");
                currentRoleId = info.getString("currentRoleId");
                String currentRoleName = info.getString("currentRoleName");
                String integral = info.getString("integral");
                String hasStaticsFun = info.getString("hasStaticsFun");

                JsonWrapper dyInfo = info.getObject("dyInfo");
                //党员唯一标示
                String uuid = dyInfo.getString("uuid");
                String realName = dyInfo.getString("realName");
                String userType = dyInfo.getString("userType");
                String userTypeItem = dyInfo.getString("userTypeItem");
                String sex = dyInfo.getString("sexId");
                // Gender code "1" shows as 男 and "2" as 女; any other value is shown as received.
                if (sex.equals("1"))
                {
                    sex = "男";
                }
                else if (sex.equals("2"))
                {
                    sex = "女";
                }
                String birthday = dyInfo.getString("birthday");
                String eduLevel = dyInfo.getString("eduLevel");
                String degree = dyInfo.getString("degree");
                String editDate = dyInfo.getString("editDate");
                String organName = dyInfo.getString("organName");
                String isLeader = dyInfo.getString("isLeader");
                // userType has to parse as an integer. Types up to 4 disable the role row, so it
                // ignores taps, while higher types can open the role dialog.
                if(Integer.parseInt(userType) <= 4){
                    jobLayout.setEnabled(false);
                }else{
                    jobLayout.setEnabled(true);
                }

                //组织代码
                String organCode = dyInfo.getString("organCode");
                //所属组织
                String organName1 = dyInfo.getString("organName");
                String applyPartyDate = dyInfo.getString("applyPartyDate");
                String openFlagItem = dyInfo.getString("openFlagItem");
                String mobile = dyInfo.getString("mobile");
                String email = dyInfo.getString("email");

                // Keeps the first character and replaces each remaining one with "*": "张三丰" has
                // length 3, so the loop runs twice and shows "张**". A one-character name is shown
                // unmasked.
                if (realName != null)
                {
                    if (realName.length() > 1)
                    {
                        String head = realName.substring(0, 1);
                        StringBuilder builder = new StringBuilder(head);
                        for (int i = 0; i < realName.length() - 1; i++)
                        {
                            builder.append("*");
                        }
                        nameView.setText(builder.toString());
                    }
                    else
                    {
                        nameView.setText(realName);
                    }
                }
                // Any non-empty password shows as six stars whatever its length, so the length is
                // not revealed.
                passwordView.setText(password == null || password.equals("") ? "" : "******");
                // Filled only while the label is empty, so a number just set through onNewIntent,
                // which runs before onResume starts this load, is not overwritten by the older
                // server value.
                if (phoneView.getText().toString().equals(""))
                {
                    phone = mobile;
                    // Keeps the first three and last four of eleven digits: "13812345678" becomes
                    // "138****5678". The pattern is unanchored, so an 11-digit run inside a longer
                    // string is masked the same way, and shorter numbers stay as they are.
                    mobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                    phoneView.setText(mobile);
                }
                // Same guard as the phone row, protecting an email just delivered through
                // onNewIntent.
                if (emailView.getText().toString().equals(""))
                {
                    //邮箱@前只保留首尾字符，中间用****代替
                    PersonalActivity.this.email = email;
                    email = email.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)",
                            "$1****$3$4");
                    emailView.setText(email);
                }
                //组织职务
                positionView.setText(organName);
                //岗位角色
                jobView.setText(currentRoleName);
                //性别
                sexView.setText(sex);
                //出生日期
                birthdayView.setText(birthday);
                //文化程度
                educationView.setText(eduLevel);
                //从事专业
                educationDegreeView.setText(degree);
                //加入本组织时间
                joinTimeView.setText(editDate);
                //所属组织
                belongToView.setText(organName1);
                //是否正式党员
                isFormalView.setText(isLeader);

                currentRoleId = info.getString("currentRoleId");
                // An empty address skips loading and leaves avatarView as it was.
                if (!avatarUrl.equals(""))
                {
                    ImageLoader.load(PersonalActivity.this, avatarUrl, avatarView, R.mipmap.icon_head);
                }
            }
            else if (ret.equals("-1"))
            {
                // Result "-1" clears the logged-in flag and opens LoginActivity with flag "1";
                // this activity is not finished here.
                PrefsUtil.putBoolean(context, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);
                Bundle bundle = new Bundle();
                Intent intent = new Intent(PersonalActivity.this, LoginActivity.class);
                bundle.putString("flag", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            else
            {
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String error)
        {
            super.onError(error);
            hideProgress();
        }
    }

    /**
     * 角色切换回调类
     */
    private class RoleChangeCallback extends SimpleCallback<Object>
    {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource source)
        {
            super.onDataLoaded(request, result, source);
            JsonWrapper json = JsonWrapper.parse(result);
            String ret = json.getString("result");
            // On result "0" the response carries a whole new session whose values replace the
            // stored ones below, and the user is then sent home. A result other than "0" or "-1"
            // is dropped without a message.
            if (ret.equals("0"))
            {
                ToastUtil.show(PersonalActivity.this, json.getString("msg"));
                JsonWrapper info = json.getObject("info").getItem(0);
                //会话ID
                String sessionID = info.getString("sessionid");
                //AppRoleID
                String appRoleID = info.getString("approleid");

                String hasStaticsFun = info.getString("hasStaticsFun");
                //党员唯一标示
                String uuid = info.getString("uuid");
                String orgName = info.getString("orgName");
                String type = info.getString("orgType");
                String userName = info.getString("userName");
                String nickName = info.getString("nickName");
                String password = info.getString("password");
                String roleId = info.getString("currentRoleId");

                //设置存储cookies
                HttpURLConnection connection = ((CookieStringRequest) request).getConnection();
                CookieJar.getInstance().saveCookies(context, connection);
                // The new session id replaces the old one; loadProfile reads it back on the next
                // resume.
                PrefsUtil.putString(PersonalActivity.this, PrefKeys.preferenceFileName, "sessionid", sessionID);
                PrefsUtil.putString(PersonalActivity.this, PrefKeys.preferenceFileName, "approleid", appRoleID);
                PrefsUtil.putString(PersonalActivity.this, PrefKeys.preferenceFileName, "uuid", uuid);
                PrefsUtil.putBoolean(PersonalActivity.this, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, true);
                //是否能浏览统计数据
                PrefsUtil.putString(PersonalActivity.this, PrefKeys.preferenceFileName, PrefKeys.canStatisticsKey, hasStaticsFun);
                PrefsUtil.putString(PersonalActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgNameKey, orgName);
                PrefsUtil.putString(PersonalActivity.this, PrefKeys.preferenceFileName, PrefKeys.orgTypeKey, type);

                // jobDialog is the dialog this switch was started from, closed here before leaving
                // for the home screen.
                jobDialog.dismiss();
                // Posts home index 0 through EventPoster, then opens HomeActivity.
                EventPoster.postHomeIndex(0);
                openActivity(HomeActivity.class);
            }
            else if (ret.equals("-1"))
            {
                ToastUtil.show(PersonalActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String error)
        {
            super.onError(error);
        }
    }

    /**
     * 可切换的角色列表
     */
    private class RoleAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // Row count and rows come straight from the shared AppState.roleList, so the list
            // shows whatever roles were stored there before the dialog opened.
            return AppState.roleList.length2();
        }

        @Override
        public Object getItem(int position)
        {
            return AppState.roleList.getItem(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Positions double as ids; the adapter has no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            RoleViewHolder holder;
            // A recycled row keeps its looked-up children in its tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null)
            {
                convertView = View.inflate(PersonalActivity.this, R.layout.item_change_role, null);
                holder = new RoleViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_myname);
                holder.chooseIcon = (ImageView) convertView.findViewById(R.id.img_choose);
                convertView.setTag(holder);
            }
            else
            {
                holder = (RoleViewHolder) convertView.getTag();
            }

            JsonWrapper json = AppState.roleList.getItem(position);
            holder.nameView.setText(json.getString("roleName"));

            // The marker is green for a row whose roleId equals currentRoleId and gray for every
            // other row.
            if (currentRoleId.equals(AppState.roleList.getItem(position).getString("roleId")))
            {
                holder.chooseIcon.setBackgroundResource(R.mipmap.icon_information_switch_roles_green);
            }
            else
            {
                holder.chooseIcon.setBackgroundResource(R.mipmap.icon_information_switch_roles_gray);
            }

            // The listener is set again on each bind, so a recycled row switches to the role at
            // its new position; tapping the current role still sends a switch request.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    switchRole(AppState.roleList.getItem(position).getString("roleId"));
                }
            });

            return convertView;
        }

        /**
         * Holds the two child views of item_change_role for reuse across binds.
         */
        private class RoleViewHolder
        {
            private TextView nameView;
            private ImageView chooseIcon;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and screen recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_personal);
        new TitleBar(this, "个人信息");
        // Registration pairs with unregister in onDestroy; EventBus accepts it because the class
        // declares the @Subscribe method at its end.
        EventBus.getDefault().register(this);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SECURE;
        // Views are bound here but filled only by the load started in onResume, so the labels
        // start empty, which the phone and email guards in PersonalInfoCallback rely on.
        bindViews();
    }

    /**
     * Looks up every view the screen touches and routes the six rows and the save button to
     * onClick.
     */
    private void bindViews()
    {
        sexView = (TextView) findViewById(R.id.tv_sex);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        educationView = (TextView) findViewById(R.id.tv_education);
        educationDegreeView = (TextView) findViewById(R.id.tv_education_degree);
        fromView = (TextView) findViewById(R.id.tv_from);
        joinTimeView = (TextView) findViewById(R.id.tv_join_time);
        belongToView = (TextView) findViewById(R.id.tv_belong_to);
        isFormalView = (TextView) findViewById(R.id.tv_is_formal);
        saveButton = (Button) findViewById(R.id.btn_save);

        headLayout = (LinearLayout) findViewById(R.id.ll_head);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        emailLayout = (LinearLayout) findViewById(R.id.ll_email);
        jobLayout = (LinearLayout) findViewById(R.id.ll_job);
        jobAddressLayout = (LinearLayout) findViewById(R.id.ll_jobaddress);

        jobView = (TextView) findViewById(R.id.tv_job);
        nameView = (TextView) findViewById(R.id.tv_name);
        avatarView = (ImageView) findViewById(R.id.image_avatar);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        emailView = (TextView) findViewById(R.id.tv_email);
        positionView = (TextView) findViewById(R.id.tv_position);
        passwordView = (TextView) findViewById(R.id.tv_password);

        headLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        jobAddressLayout.setOnClickListener(this);

        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returning edit screens deliver a "flag" extra, and the extras bundle and flag have to be
     * present: "0" carries a new phone, "1" a new email, and "2" a new work title for
     * positionView. The raw phone or email is kept for save while the label shows the masked form.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        String flag = bundle.getString("flag");
        if (flag.equals("0"))
        {
            String phone = intent.getExtras().getString("phone");
            this.phone = phone;
            // Same masking as in PersonalInfoCallback: "13812345678" shows as "138****5678".
            phone = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneView.setText(phone);
        }
        else if (flag.equals("1"))
        {
            //邮箱@前只保留首尾字符，中间用****代替
            String email = intent.getExtras().getString("email");
            this.email = email;
            email = email.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4");
            emailView.setText(email);
        }
        else if (flag.equals("2"))
        {
            positionView.setText(intent.getExtras().getString("work"));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on each resume, including the return from every edit screen, which also
        // refreshes sessionId.
        loadProfile();
    }

    /**
     * Shows the same "ask your unit's system administrator" toast as the job address row, and
     * takes a View so it can act as a click handler.
     */
    public void cantedit(View view)
    {
        ToastUtil.show(this, "修改请找本单位系统管理员");
    }

    @Override
    public void onClick(View v)
    {
        // Each row id leads to its editor or action; ids not listed here do nothing.
        switch (v.getId())
        {
            case R.id.ll_head:

                Bundle bundle = new Bundle();
                // The current avatar address goes to SetHeadActivity under the key "pic".
                bundle.putString("pic", avatarUrl);
                openActivity(SetHeadActivity.class, bundle);
                break;
            case R.id.ll_phone:
                openActivity(SetPhoneActivity.class);
                break;
            case R.id.ll_email:
                openActivity(SetEmailActivity.class);
                break;
            case R.id.ll_jobaddress:
                ToastUtil.show(PersonalActivity.this, "修改请找本单位系统管理员");
                break;
            case R.id.ll_password:
                openActivity(SetPasswordActivity.class);
                break;
            case R.id.ll_job:
                //可以选择的时候才显示
                showJobDialog();
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }

    /**
     * The phone and email sent are the unmasked values kept beside the masked texts shown; the job
     * is the text shown.
     */
    private void save()
    {
        // Signs with "setAppDy.action" in the same scheme, using the sessionId from the last
        // loadProfile.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>()
        {

            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource source)
            {
                super.onDataLoaded(request, result, source);
                JsonWrapper json = JsonWrapper.parse(result);
                if (json.getString("result").equals("0"))
                {
                    String date = json.getString("info");

                    String nonce = NonceUtil.generate(date, "setAppDy.action");
                    String originStr = "sessionid=" + sessionId + "&timestamp=" + date
                            + "&nonce=" + nonce
                            + "YOUR_SIGN_SALT";
                    //签名
                    String signature = SignUtil.sign(originStr, "utf-8");
                    //保存个人信息
                    ApiClient.getInstance().sendEmailMobile(PersonalActivity.this, sessionId + "&timestamp=" + date + "&nonce=" + nonce + "&sign=" + signature,
                            phone, email, jobView.getText().toString(), new SaveCallback());
                }
            }

            @Override
            public void onError(String error)
            {
                super.onError(error);
                hideProgress();
                ToastUtil.show(PersonalActivity.this, "请求失败，请重试");
            }
        });
    }

    /**
     * 保存回调
     */
    private class SaveCallback extends SimpleCallback<Object>
    {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, com.welvatra.http.request.config.DataSource source)
        {
            super.onDataLoaded(request, result, source);
            JsonWrapper json = JsonWrapper.parse(result);
            // On result "0" the screen closes and the server message is shown; any other result
            // keeps the screen open with the message so the user can try again.
            if (json.getString("result").equals("0"))
            {
                finish();
                ToastUtil.show(PersonalActivity.this, json.getString("msg"));
            }
            else
            {
                ToastUtil.show(PersonalActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String error)
        {
            super.onError(error);
        }
    }

    /**
     * Builds a new bottom panel of roles on each call and stores it in jobDialog, which
     * RoleChangeCallback later dismisses.
     */
    private void showJobDialog()
    {
        // This local jobView is the dialog layout and shadows the jobView label field.
        View jobView = getLayoutInflater().inflate(R.layout.dialog_select_job, null);
        jobDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        jobDialog.setContentView(jobView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Children are found through the dialog because the layout was set as its content just
        // above.
        ListView jobList = (ListView) jobDialog.findViewById(R.id.lv_change_role);
        RelativeLayout dismiss = (RelativeLayout) jobDialog.findViewById(R.id.rl_dismiss);
        dismiss.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                jobDialog.dismiss();
            }
        });
        jobList.setAdapter(new RoleAdapter());
        Window window = jobDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle); //添加弹出消失动画效果
        WindowManager.LayoutParams params = window.getAttributes();
        //宽度全屏
        params.x = 0;
        // A y offset equal to the display height, together with full width, places a full-width
        // panel at the bottom of the screen.
        params.y = getWindowManager().getDefaultDisplay().getHeight();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Applies the changed attributes to the dialog window before it is shown.
        jobDialog.onWindowAttributesChanged(params);
        jobDialog.setCanceledOnTouchOutside(true);
        jobDialog.show();
    }


    /**
     * Receives Event<String> posts while registered and leaves them unhandled; its presence lets
     * the EventBus registration in onCreate succeed.
     */
    @Subscribe
    public void onEventMainThread(Event<String> event)
    {


    }

}
