/*
 * Shows the member list of the user's branch in a pull-to-refresh list, with a bottom dialog to
 * filter by role and buttons that open ThreeAndOneActivity with a "num" extra. Each load first
 * fetches a server timestamp, builds a nonce and signature from it and the stored session id, and
 * then requests members with the role filter held in roleChoice. MemberListCallback fills the
 * shared members list that BranchAdapter reads, so loads must not start before initAdapter has
 * run. Tapping a member's phone row opens an SMS/call dialog, and tapping the duty text shows it
 * in a popup.
 */
package cn.jalmenia.dgdj.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import cn.jalmenia.dgdj.activity.ThreeAndOneActivity;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.ActivityEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.ScreenUtils;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.squareup.picasso.Picasso;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class MyBranchFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in initAdapter; MemberListCallback calls clear on it, so it must exist before any
     * load response arrives.
     */
    private MyBranchFragment.BranchAdapter branchAdapter;
    private Button oneButton;
    private TextView threeAndOneTextView;
    private Button twoButton;
    private Button threeButton;
    private Button fourButton;
    private ProgressDialog progressDialog;
    private ListView branchListView;
    /**
     * Session id from preferences, re-read at the start of each loadMembers so the request uses
     * the current stored value.
     */
    private String sessionId;
    private View rootView;
    private TextView sortTextView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Pull-to-refresh waits 700 ms, stops the spinner, clears the role filter and reloads, so a
     * refresh shows every role whatever was picked in the dialog.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                    roleChoice = "";
                    loadMembers();
                }
            }, 700);
        }
    };
    private TextView threeTextView;
    /**
     * Shared between BranchAdapter (reads) and MemberListCallback (clears and appends); the
     * adapter is the only view of this list.
     */
    private List<ActivityEntity> members = new ArrayList<>();
    /**
     * Role filter: "" after a refresh and "0" for the first entry both send an empty filter; "1"
     * to "5" are positions in roles and are sent as they are.
     */
    private String roleChoice = "";
    private Dialog roleDialog;
    /**
     * Shown by RoleAdapter in this order; a row's position becomes the value stored in roleChoice.
     */
    private String[] roles = {"全部", "申请人", "积极分子", "发展对象", "预备党员", "党员"};

    /**
     * Binds the views, sets up the refresh spinner and starts the first load through the refresh
     * listener, then wires the click handlers.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("加载中...");
        sortTextView = (TextView) rootView.findViewById(R.id.tv_sort);
        branchListView = (ListView) rootView.findViewById(R.id.list_mybranch);
        oneButton = (Button) rootView.findViewById(R.id.btn_one);
        twoButton = (Button) rootView.findViewById(R.id.btn_two);
        threeButton = (Button) rootView.findViewById(R.id.btn_three);
        fourButton = (Button) rootView.findViewById(R.id.btn_four);
        threeAndOneTextView = (TextView) rootView.findViewById(R.id.tv_threeandone);
        threeTextView = (TextView) rootView.findViewById(R.id.tv_three);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshlayout);
        refreshLayout.setColorSchemeResources(R.color.orange);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setDistanceToTriggerSync(100);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        refreshLayout.setProgressBackgroundColor(R.color.white); // 设定下拉圆圈的背景
        refreshLayout.setOnRefreshListener(refreshListener);
        // Posted so the spinner is switched on once the layout is attached; setting it directly
        // during onCreateView may not show it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // Calling the listener by hand starts the first load; its 700 ms delay is what lets
        // initAdapter run in onCreateView before loadMembers and its callback touch branchAdapter.
        refreshListener.onRefresh();

        oneButton.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);
        threeAndOneTextView.setOnClickListener(this);
        sortTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRoleDialog();
            }
        });
        // Same target and "num" value "1" as the tv_threeandone and btn_one cases in onClick.
        threeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        ThreeAndOneActivity.class);
                Bundle data = new Bundle();
                data.putString("num", "1");
                intent.putExtras(data);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Reuses the picture-picker dialog layout and relabels its two rows as send SMS and call; the
     * value from contact.getTime is treated as the phone number for both actions.
     */
    private void showContactOptions(final ActivityEntity contact) {
        View view = View.inflate(getContext(), R.layout.dialog_select_picture, null);
        final Dialog dialog = new Dialog(getContext(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tv_sendsms = (TextView) view.findViewById(R.id.tv_cammer);
        TextView tv_callphone = (TextView) view.findViewById(R.id.tv_gelley);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_sendsms.setText("发短信");
        tv_callphone.setText("打电话");
        tv_cancel.setTextColor(ContextCompat.getColor(getContext(), R.color.orange_normal));

        // 设置控件监听
        tv_sendsms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again here even though the phone row only opens this dialog for values
                // other than "" and "--"; a value failing StringUtils.isPhoneNumber only shows a
                // toast.
                if (StringUtils.isPhoneNumber(contact.getTime())) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.getTime()));
                    getContext().startActivity(intent);
                } else {
                    ToastUtil.show(getContext(), "手机号错误");
                }
                // The dialog is dismissed after either branch, so a bad number does not leave it
                // open.
                dialog.dismiss();
            }
        });
        tv_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isPhoneNumber(contact.getTime())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getTime()));
                    // The Intent is started through getContext, and this flag is set on the dial
                    // Intent only.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } else {
                    ToastUtil.show(getContext(), "手机号错误");
                }
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 获取窗体对象
        Window window = dialog.getWindow();
        // 设置窗体的动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 获取窗体的布局属性对象
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        // Offset set to the full screen height, with full width and wrapped height below; the same
        // window setup is used for the role dialog.
        params.y = ScreenUtils.getScreenHeight(getContext());
        // 窗体宽度占手机屏幕宽度
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);

        dialog.setCanceledOnTouchOutside(true);
        // 显示弹框
        dialog.show();
    }

    /**
     * Builds the role dialog on first use only and keeps it in roleDialog, so later calls just
     * show the same instance and its RoleAdapter.
     */
    private void showRoleDialog() {
        if (roleDialog == null) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_job, null);
            roleDialog = new Dialog(getContext(), R.style.transparentFrameWindowStyle);
            roleDialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ListView listView = (ListView) roleDialog.findViewById(R.id.lv_change_role);
            RelativeLayout dismissLayout = (RelativeLayout) roleDialog.findViewById(R.id.rl_dismiss);
            dismissLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    roleDialog.dismiss();
                }
            });
            RoleAdapter roleAdapter = new RoleAdapter();
            listView.setAdapter(roleAdapter);

            Window window = roleDialog.getWindow();
            // 设置显示动画
            window.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            // Uses the display height from the activity's window manager, where showContactOptions
            // uses ScreenUtils for the same offset.
            wl.y = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            // 以下这两句是为了保证按钮可以水平满屏
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

            // 设置窗口布局属性
            roleDialog.onWindowAttributesChanged(wl);
            // 设置点击外围解散
            roleDialog.setCanceledOnTouchOutside(true);
        }
        roleDialog.show();
    }

    private void initAdapter() {
        branchAdapter = new MyBranchFragment.BranchAdapter();
        branchListView.setAdapter(branchAdapter);
    }

    /**
     * Two chained requests: the server time is fetched first, because the nonce and signature are
     * derived from that timestamp and the action name, then the member list is requested with
     * them. The progress dialog is shown here and dismissed by whichever callback ends the chain.
     */
    private void loadMembers() {
        sessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName,
                "sessionid", "");
        progressDialog.show();

        // 获得上下文
        ApiClient.getInstance().loadCurrentTime(getActivity(), new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> cacheRequest, String json, DataSource dataSource) {
                super.onDataLoaded(cacheRequest, json, dataSource);
                JsonWrapper jw = JsonWrapper.parse(json);
                // A "result" of "0" means success; any other value ends the load with a toast and
                // no member request.
                if (jw.getString("result").equals("0")) {
                    // 根据服务器时间戳生成随机数
                    String timestamp = jw.getString("info");
                    // The action name passed here must match the member list request for the
                    // server to accept the nonce.
                    String nonce = NonceUtil.generate(timestamp, "dirAppZbcyListAction.action");
                    // The signed string joins sessionid, timestamp and nonce as key=value pairs
                    // plus a fixed suffix; the request parameter below starts with the bare
                    // session id instead and appends the signature.
                    String cookie = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce
                            + "/SIGN_SALT_PLACEHOLDER";
                    String sign = SignUtil.sign(cookie, "utf-8");
                    // 获取支部成员数据
                    if (roleChoice.equals("0")) {
                        ApiClient.getInstance().getUserTypeData(getActivity(),
                                sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, "",
                                new MyBranchFragment.MemberListCallback());
                    } else {
                        ApiClient.getInstance().getUserTypeData(getActivity(),
                                sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                                roleChoice, new MyBranchFragment.MemberListCallback());
                    }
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_threeandone:
                Intent intent = new Intent(getActivity(),
                        ThreeAndOneActivity.class);
                Bundle data = new Bundle();
                data.putString("num", "1");
                intent.putExtras(data);
                getActivity().startActivity(intent);
                break;
            case R.id.btn_one:
                Intent intentOne = new Intent(getActivity(),
                        ThreeAndOneActivity.class);
                Bundle dataOne = new Bundle();
                dataOne.putString("num", "1");
                intentOne.putExtras(dataOne);
                getActivity().startActivity(intentOne);
                break;
            case R.id.btn_two:
                Intent intentTwo = new Intent(getActivity(),
                        ThreeAndOneActivity.class);
                Bundle dataTwo = new Bundle();
                dataTwo.putString("num", "2");
                intentTwo.putExtras(dataTwo);
                getActivity().startActivity(intentTwo);
                break;
            case R.id.btn_three:
                Intent intentThree = new Intent(getActivity(),
                        ThreeAndOneActivity.class);
                Bundle dataThree = new Bundle();
                dataThree.putString("num", "3");
                intentThree.putExtras(dataThree);
                getActivity().startActivity(intentThree);
                break;
            case R.id.btn_four:
                Intent intentFour = new Intent(getActivity(),
                        ThreeAndOneActivity.class);
                Bundle dataFour = new Bundle();
                dataFour.putString("num", "4");
                intentFour.putExtras(dataFour);
                getActivity().startActivity(intentFour);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; initViews must run before initAdapter and both read views
        // from rootView.
        rootView = View.inflate(getActivity(), R.layout.fragment_mybranch, null);
        sessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName,
                "sessionid", "");
        initViews();
        initAdapter();
        // Turns the spinner off after 500 ms, before the 700 ms refresh task runs, so the progress
        // dialog is what shows during the first load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 500);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && AppState.shouldRefresh) {
            roleChoice = "";
            loadMembers();
            AppState.refreshCount++;
            if (AppState.refreshCount == 3) {
                AppState.shouldRefresh = false;
                AppState.refreshCount = 0;
            }
        }
    }

    /**
     * Lists the entries of roles in the role dialog and turns a tapped row into a new filter and
     * reload.
     */
    private class RoleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return roles.length;
        }

        @Override
        public Object getItem(int position) {
            return roles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RoleAdapter.RoleViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.item_change_role, null);
                holder = new RoleViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_myname);
                holder.iconView = (ImageView) convertView.findViewById(R.id.img_choose);
                convertView.setTag(holder);
            } else {
                holder = (RoleAdapter.RoleViewHolder) convertView.getTag();
            }
            holder.nameView.setText(roles[position]);
            // The row whose position string equals roleChoice gets the green icon; after a refresh
            // roleChoice is "", which matches no position, so every row is gray.
            if (roleChoice.equals("" + position)) {
                holder.iconView.setBackgroundResource(R.mipmap.icon_information_switch_roles_green);
            } else {
                holder.iconView.setBackgroundResource(R.mipmap.icon_information_switch_roles_gray);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 stores "0" and any other position its own number, so "0" marks
                    // the first row as chosen while loadMembers still sends no filter.
                    if (position == 0) {
                        roleChoice = "0";
                    } else {
                        roleChoice = position + "";
                    }
                    loadMembers();
                    roleDialog.dismiss();
                }
            });
            return convertView;
        }

        private class RoleViewHolder {
            private TextView nameView;
            private ImageView iconView;
        }
    }

    /**
     * Caches the row views of item_branch so BranchAdapter does not search for them on every bind.
     */
    private class MemberViewHolder {
        private LinearLayout rootLayout;
        private TextView phoneView;
        private TextView jobView;
        private ImageView headView;
        private TextView nameView;
        private RelativeLayout phoneLayout;

        public MemberViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            headView = (ImageView) view.findViewById(R.id.img_head);
            phoneView = (TextView) view.findViewById(R.id.tv_phone);
            jobView = (TextView) view.findViewById(R.id.tv_job);
            phoneLayout = (RelativeLayout) view.findViewById(R.id.rlayout_phone);
            rootLayout = (LinearLayout) view.findViewById(R.id.ll_root);
        }
    }

    /**
     * Binds each entry of members to an item_branch row: getTitle as the name, getTime as the
     * phone, getPlace as the duty and getPic as the head image.
     */
    private class BranchAdapter extends BaseAdapter {
        /**
         * Empties the shared list and redraws; MemberListCallback calls this before parsing, so a
         * failed or empty response leaves an empty list.
         */
        public void clear() {
            members.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int i) {
            return members.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyBranchFragment.MemberViewHolder holder = null;
            if (view == null) {
                view = View.inflate(getContext(), R.layout.item_branch, null);
                holder = new MemberViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (MemberViewHolder) view.getTag();
            }

            final ActivityEntity contact = members.get(i);
            // First load of the picture with a placeholder when it is non-empty; the block below
            // loads into the same view again.
            if (contact.getPic() != null && !contact.getPic().equals("")) {
                Picasso.with(getContext()).
                        load(contact.getPic()).
                        placeholder(R.mipmap.pic_people).
                        into(holder.headView);
            }

            holder.nameView.setText(contact.getTitle());
            // An empty phone value hides the phone text; MemberListCallback maps "--" to "" so
            // those members also show no number.
            if (contact.getTime().equals("")) {
                holder.phoneView.setVisibility(View.GONE);
            } else {
                holder.phoneView.setVisibility(View.VISIBLE);
                holder.phoneView.setText(contact.getTime());
            }
            holder.jobView.setText(contact.getPlace());
            // A value other than empty and "--" is loaded as the head image; "--" or empty falls
            // back to the bundled default picture.
            if (members.get(i).getPic().length() > 0 && members.get(i).getPic() != null
                    && !members.get(i).getPic().equals("--")) {
                Picasso.with(getContext()).
                        load(members.get(i).getPic()).
                        into(holder.headView);
            } else {
                Picasso.with(getContext()).
                        load(R.mipmap.pic_people).
                        into(holder.headView);
            }

            holder.jobView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Duty values that are null, empty or "--" count as missing and only show a
                    // toast; anything else opens a popup with the full text.
                    if (contact.getPlace() != null && !contact.getPlace().equals("")
                            && !contact.getPlace().equals("--")) {
                        // 生成 Dialog 对象
                        final Dialog dialog = new Dialog(getContext(),
                                R.style.transparentFrameWindowStyle);
                        // 为Dialog设置布局文件
                        dialog.setContentView(R.layout.dialog_show_duty);

                        Button closeButton = (Button) dialog.findViewById(R.id.btn_sure);
                        TextView dutyTextView = (TextView) dialog.findViewById(R.id.tv_duty);
                        dutyTextView.setText(contact.getPlace());

                        // 为Button设置监听器
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // 显示 Dialog
                        dialog.show();
                    } else {
                        ToastUtil.show(getContext(), "该联系人暂无职务");
                    }
                }
            });

            holder.phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the SMS/call dialog only for phone values other than null, "", and
                    // "--"; empty-phone rows still get this listener and show the no-number toast.
                    if (contact.getTime() != null && !contact.getTime().equals("")
                            && !contact.getTime().equals("--")) {
                        showContactOptions(contact);
                    } else {
                        ToastUtil.show(getContext(), "该联系人暂无手机号");
                    }
                }
            });
            return view;
        }
    }

    /**
     * Handles the member list response: always stops the progress dialog and the spinner, clears
     * the old list and appends one entry per item in "info".
     */
    private class MemberListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> cacheRequest, String json, DataSource dataSource) {
            super.onDataLoaded(cacheRequest, json, dataSource);
            progressDialog.dismiss();
            branchAdapter.clear();
            JsonWrapper jw = JsonWrapper.parse(json);
            // A "result" other than "0" shows the server's "msg" text; the list stays empty
            // because it was cleared above.
            if (jw.getString("result").equals("0")) {
                JsonWrapper jwobj = jw.getObject("info");
                // Items are read by index up to length2; a missing or empty "info" skips the loop
                // and leaves the list empty.
                if (jwobj != null && jwobj.length2() > 0) {
                    for (int i = 0; i < jwobj.length2(); i++) {
                        JsonWrapper cobj = jwobj.getItem(i);
                        String uuid = cobj.getString("uuid");
                        String realName = cobj.getString("realName");
                        String mobile = cobj.getString("mobile");
                        String organName = cobj.getString("organName");
                        String partyDuty = cobj.getString("partyDuty");
                        String picture = cobj.getString("picture");
                        // "--" marks a member with no mobile; storing "" makes the row hide the
                        // phone text.
                        if (mobile.equals("--")) {
                            mobile = "";
                        }
                        // Arguments passed in the order uuid, realName, mobile, partyDuty,
                        // picture.
                        ActivityEntity contact = new ActivityEntity(uuid, realName,
                                mobile, partyDuty, picture);
                        members.add(contact);
                    }
                    branchAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.show(getActivity(), jw.getString("msg"));
            }
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog.dismiss();
            refreshLayout.setRefreshing(false);
        }
    }
}
