/*
 * Runs an online appointment registration form for one studio, whose id and name arrive as launch
 * extras. The user picks a date, sex, problem type and problem category through dialogs, requests
 * a verification code for the phone number, then submits. A successful code reply stores the
 * returned session id and code. It also starts a Timer whose ticks reach the main thread through
 * the handler, which drives the button's 60-second countdown. validateForm fills the shared fields
 * that the submit listener then sends. A successful submit opens PartyRoomOrderResultActivity with
 * the acceptance number and closes this screen.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.DateWheelDialog;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;
import cn.jalmenia.dgdj.json.JsonWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网上预约登记表
 *
 */
public class PartyRoomOrderOneActivity extends BaseActivity {

    /**
     * Only decides which option the sex dialog highlights: "1" for 男 and "2" for 女. The value
     * submitted is the label text in tvSex, not this code.
     */
    private String sexValue = "";
    private TextView tvProblemType;
    private TextView tvProblemSort;
    private TextView tvPartyroomName;
    private EditText etName;
    private TextView tvSex;
    private EditText etAge;

    private EditText etPoliticalLandscape;

    private EditText etProblem;
    private Button btnGetCode;
    private Button btnCommit;

    /**
     * Stays empty until the date dialog has been dismissed once, and validateForm rejects the form
     * while it is empty.
     */
    private String appointmentDate = "";
    private ProgressDialog getCodeDialog;
    private ProgressDialog submitDialog;
    /**
     * Filled by validateForm (phone also by validatePhone) just before they are read, so they hold
     * the trimmed input from the latest check.
     */
    private String peopleName;
    private String phone;
    private String code;
    private String problemText;
    /**
     * Code and session id returned by the code request. verifyCode stays null until a request
     * succeeds, so validateForm rejects every entered code before that.
     */
    private String verifyCode;
    private String verifyCodeSessionId;
    private LinearLayout llSex;
    private Dialog sexDialog;
    private DateWheelDialog dateDialog;
    private TextView tvDate;
    private EditText etCode;
    private EditText etPhone;
    /**
     * Shared by whichever option dialog was opened last: showOptionDialog clears and refills it,
     * and OptionAdapter reads it directly.
     */
    private List<CodeNameEntity> options = new ArrayList<>();
    private Dialog typeDialog;
    private OptionAdapter optionAdapter;
    /**
     * Codes of the chosen problem type and category, set by option clicks. Empty means nothing has
     * been chosen yet and blocks submission.
     */
    private String problemType = "";
    private String problemSort = "";
    /**
     * Both are non-null only while a countdown runs, and startCountdown treats a null task as the
     * sign that no timer is active.
     */
    private TimerTask countdownTask;
    private Timer countdownTimer;
    private String studioId; //工作室id
    private String studioName; //工作室name

    @Override
    public void onNetworkChanged(int curNetType) {
        super.onNetworkChanged(curNetType);
    }

    /**
     * 显示类型选择弹框
     * @param optionType 1: 问题类型; 2: 问题分类
     */
    private void showOptionDialog(int optionType){
        //先清空数据,因为每次显示的数据可能不同
        options.clear();

        // Type 1 fills ten problem types and type 2 fills four categories. Their codes are the
        // strings "1" upward, and those codes are what gets submitted. Any other value leaves the
        // list empty.
        if(optionType == 1){
            CodeNameEntity entity1 = new CodeNameEntity("1", "党的建设");
            CodeNameEntity entity2 = new CodeNameEntity("2", "经济发展");
            CodeNameEntity entity3 = new CodeNameEntity("3", "创新创业");
            CodeNameEntity entity4 = new CodeNameEntity("4", "文化教育");
            CodeNameEntity entity5 = new CodeNameEntity("5", "环境卫生");
            CodeNameEntity entity6 = new CodeNameEntity("6", "就业保障");
            CodeNameEntity entity7 = new CodeNameEntity("7", "交通运输");
            CodeNameEntity entity8 = new CodeNameEntity("8", "社会治安");
            CodeNameEntity entity9 = new CodeNameEntity("9", "土地房屋");
            CodeNameEntity entity10 = new CodeNameEntity("10", "其他");
            options.add(entity1);
            options.add(entity2);
            options.add(entity3);
            options.add(entity4);
            options.add(entity5);
            options.add(entity6);
            options.add(entity7);
            options.add(entity8);
            options.add(entity9);
            options.add(entity10);
        } else if(optionType == 2){
            CodeNameEntity entity1 = new CodeNameEntity("1", "建议");
            CodeNameEntity entity2 = new CodeNameEntity("2", "咨询");
            CodeNameEntity entity3 = new CodeNameEntity("3", "投诉");
            CodeNameEntity entity4 = new CodeNameEntity("4", "其他");
            options.add(entity1);
            options.add(entity2);
            options.add(entity3);
            options.add(entity4);
        }

        // A new dialog and adapter are built on every call and replace the previous reference in
        // typeDialog, so the row click handlers dismiss the dialog just shown.
        View typeRoot = getLayoutInflater().inflate(R.layout.dialog_select_job, null);
        typeDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        typeDialog.setContentView(typeRoot, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = (TextView) typeDialog.findViewById(R.id.tv_title);
        if(optionType == 1){
            tvTitle.setText("选择问题类型");
        } else if(optionType == 2){
            tvTitle.setText("选择问题分类");
        }

        ListView lvOptions = (ListView) typeDialog.findViewById(R.id.lv_change_role);
        RelativeLayout rlDismiss = (RelativeLayout) typeDialog.findViewById(R.id.rl_dismiss);
        //点击空白处关闭弹框
        rlDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typeDialog.dismiss();
            }
        });

        // The adapter keeps optionType to know which selection field to highlight and to update on
        // a click.
        optionAdapter = new OptionAdapter(optionType);
        lvOptions.setAdapter(optionAdapter);

        Window window = typeDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Full width, with y set to the display height, places the window at the bottom edge as a
        // full-width sheet using the menu animation.
        wl.x = 0;
        wl.y = getWindowManager().getDefaultDisplay().getHeight();

        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        typeDialog.onWindowAttributesChanged(wl);
        typeDialog.setCanceledOnTouchOutside(true);
        typeDialog.show();
    }

    /**
     * Lists the current contents of options and writes the tapped option back into the activity's
     * selection fields.
     */
    private class OptionAdapter extends BaseAdapter{
        private int optionType;
        public OptionAdapter(int optionType){
            this.optionType = optionType;
        }
        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Rows are inflated once and reused through the ViewHolder tag; only the text, icon
            // and click handler are rebound.
            if(convertView == null){
                convertView = View.inflate(PartyRoomOrderOneActivity.this, R.layout.item_change_role, null);
                vh = new ViewHolder();
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                vh.imgChoose = (ImageView) convertView.findViewById(R.id.img_choose);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.tvName.setText(options.get(position).getName());

            // The green icon marks the row whose code equals the current selection, so reopening
            // the dialog shows the earlier choice. An empty selection matches no row.
            if(optionType == 1){
                if(problemType.equals(options.get(position).getCode())){
                    vh.imgChoose.setBackgroundResource(R.mipmap.icon_information_switch_roles_green);
                } else {
                    vh.imgChoose.setBackgroundResource(R.mipmap.icon_information_switch_roles_gray);
                }
            } else if(optionType == 2){
                if(problemSort.equals(options.get(position).getCode())){
                    vh.imgChoose.setBackgroundResource(R.mipmap.icon_information_switch_roles_green);
                } else {
                    vh.imgChoose.setBackgroundResource(R.mipmap.icon_information_switch_roles_gray);
                }
            }

            // The listener is replaced on each bind because it captures position; a recycled view
            // would otherwise keep a listener for another row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(optionType == 1){
                        // Stores the code for submission and shows the name to the user, then
                        // closes the dialog.
                        problemType = options.get(position).getCode();
                        tvProblemType.setText(options.get(position).getName());
                    } else if(optionType == 2){
                        problemSort = options.get(position).getCode();
                        tvProblemSort.setText(options.get(position).getName());
                    }

                    typeDialog.dismiss();
                }
            });

            return convertView;
        }

        private class ViewHolder{
            private TextView tvName;
            private ImageView imgChoose;
        }
    }

    /**
     * Seconds left in the verification-code wait. It is decremented on the Timer thread and reset
     * to 60 by stopCountdown.
     */
    private int countdownSeconds = 60;
    /**
     * 启动计时器
     */
    private void startCountdown(){
        // Called only after a successful code reply, so the fetch progress dialog is closed here
        // rather than in the callback.
        getCodeDialog.dismiss();
        // A non-null task means a countdown is already running, so a second call does not start
        // another timer.
        if(countdownTask == null){
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so it only posts the new value, and
                    // the handler updates the button on the main thread. Starting from 60, the
                    // first tick about 100 ms later posts 59 and the sixtieth posts 0.
                    Message msg = new Message();
                    msg.what = 1;
                    countdownSeconds -= 1;
                    msg.arg1 = countdownSeconds;
                    handler.sendMessage(msg);
                }
            };
            countdownTimer = new Timer();
            //延迟100毫秒后执行, 然后每隔1000毫秒执行一次
            countdownTimer.schedule(countdownTask, 100, 1000);
        }


    }
    /**
     *停止计时器
     */
    private void stopCountdown(){
        // Cancelling the timer stops further ticks, and clearing the task lets the next
        // startCountdown schedule a fresh one.
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if(countdownTask != null){
            countdownTask = null;
        }
        countdownSeconds = 60;
        // Message 0 restores the button's label, text color and clickability.
        handler.sendEmptyMessage(0);
    }

    /**
     * Created on the main thread while the activity is constructed, so its messages are handled
     * there, where views may be touched.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // The state after a countdown ends: clickable, with black text.
                case 0:
                    btnGetCode.setText("重新获得验证码");
                    btnGetCode.setTextColor(getResources().getColor(R.color.black));
                    btnGetCode.setClickable(true);
                    break;
                // Each tick shows the remaining seconds and keeps the button disabled, so no new
                // code can be requested during the wait.
                case 1:
                    btnGetCode.setText(msg.arg1+"秒后重新获取");
                    btnGetCode.setClickable(false);
                    // At zero, stopCountdown resets the counter and queues message 0. That message
                    // is handled after this one, so its black text color and reset label are what
                    // finally remain.
                    if(msg.arg1 == 0){
                        stopCountdown();
                        btnGetCode.setTextColor(getResources().getColor(R.color.white));
                        btnGetCode.setClickable(true);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Must run after setContentView, since every lookup searches the current layout.
     */
    private void bindViews() {
        tvProblemType = (TextView) findViewById(R.id.tv_problem_type);
        tvProblemSort = (TextView) findViewById(R.id.tv_problem_sort);
        tvPartyroomName = (TextView) findViewById(R.id.tv_partyroom_name);
        etName = (EditText) findViewById(R.id.edit_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvDate = (TextView) findViewById(R.id.tv_date);
        etPhone = (EditText) findViewById(R.id.edit_phone);
        btnGetCode = (Button) findViewById(R.id.btn_get_code);
        etCode = (EditText) findViewById(R.id.edit_code);
        etAge = (EditText) findViewById(R.id.edit_age);
        etPoliticalLandscape = (EditText) findViewById(R.id.edit_plitical_landscape);
        etProblem = (EditText) findViewById(R.id.edit_problem);
        btnCommit = (Button) findViewById(R.id.btn_commit);
        llSex = (LinearLayout) findViewById(R.id.llayout_sex);
    }

    private void bindListeners() {
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date dialog is created once and reused. Its dismiss listener copies the
                // chosen date into appointmentDate on every close, including a back-key close.
                if(dateDialog == null){
                    dateDialog = new DateWheelDialog(PartyRoomOrderOneActivity.this, R.style.transparentFrameWindowStyle);
                    dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            appointmentDate = dateDialog.getDate();
                            tvDate.setText(appointmentDate);
                        }
                    });
                }
                dateDialog.show();
            }
        });

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validatePhone also stores the trimmed number in phone, which the request below
                // sends.
                if(!validatePhone()){
                    return;
                }
                // This progress dialog is closed by startCountdown on success, or by
                // SendCodeCallback on a failure reply or an error.
                getCodeDialog = new ProgressDialog(PartyRoomOrderOneActivity.this);
                getCodeDialog.setMessage("正在获取...");
                getCodeDialog.show();

                //向服务器发送请求验证码
                ApiClient.getInstance().sendDdbVerifyCode(PartyRoomOrderOneActivity.this, phone, "1", new SendCodeCallback());
            }
        });


        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm both checks the input and fills peopleName, phone, code and
                // problemText, which are read below.
                if(!validateForm()){
                    return;
                }
                // Dismissed by SubmitCallback on either a reply or an error.
                submitDialog.show();

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("ddbStudioId", studioId);                        //工作室ID
                params.put("peopleName", peopleName);            //用户姓名
                // Sex is sent as the displayed label. Age and political status are not checked, so
                // they may be sent empty.
                params.put("peopleSex", tvSex.getText().toString().trim());//用户性别
                params.put("peoplePhone", phone);           //联系电话
                params.put("peopleAge", etAge.getText().toString().trim());              //年龄
                params.put("politicsStatus", etPoliticalLandscape.getText().toString().trim());//政治面貌
                params.put("reason", problemText);                  //遇到问题
                // Pairs the entered code with the session returned by the last successful code
                // request.
                params.put("verifyCodeSessionId", verifyCodeSessionId); //验证码Id
                params.put("code", code);
                params.put("wtlx", problemType);           //问题类型
                params.put("wtfl", problemSort);          //问题分类
                params.put("appointmentDate", appointmentDate);//预约时间

                ApiClient.getInstance().addAppointmentToStudio(PartyRoomOrderOneActivity.this, params, new SubmitCallback());
            }
        });

        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sex dialog is built once and later taps only show it again. Its highlight
                // colors are set here from sexValue, then kept in step by the two click handlers.
                if(sexDialog == null){
                    sexDialog = new Dialog(PartyRoomOrderOneActivity.this, R.style.transparentFrameWindowStyle);
                    View sexRoot = View.inflate(PartyRoomOrderOneActivity.this, R.layout.dialog_sex, null);
                    sexDialog.setContentView(sexRoot);

                    final TextView tvMan = (TextView) sexDialog.findViewById(R.id.tv_man);
                    final TextView tvWomen = (TextView) sexDialog.findViewById(R.id.tv_women);

                    if(sexValue.equals("1")){
                        tvMan.setTextColor(getResources().getColor(R.color.orange));
                        tvWomen.setTextColor(getResources().getColor(R.color.black));
                    } else if(sexValue.equals("2")){
                        tvMan.setTextColor(getResources().getColor(R.color.black));
                        tvWomen.setTextColor(getResources().getColor(R.color.orange));
                    }

                    tvMan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sexValue = "1";
                            tvSex.setText("男");
                            tvMan.setTextColor(getResources().getColor(R.color.orange));
                            tvWomen.setTextColor(getResources().getColor(R.color.black));
                            sexDialog.dismiss();
                        }
                    });

                    tvWomen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sexValue = "2";
                            tvSex.setText("女");
                            tvMan.setTextColor(getResources().getColor(R.color.black));
                            tvWomen.setTextColor(getResources().getColor(R.color.orange));
                            sexDialog.dismiss();
                        }
                    });

                    Window window = sexDialog.getWindow();
                    window.setWindowAnimations(R.style.main_menu_animstyle);
                    WindowManager.LayoutParams wl = window.getAttributes();
                    wl.x = 0;
                    wl.y = getWindowManager().getDefaultDisplay().getHeight();

                    wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                    wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    sexDialog.onWindowAttributesChanged(wl);
                    // Outside touches do not close it; the back key is handled by the listener
                    // below, which dismisses it.
                    sexDialog.setCanceledOnTouchOutside(false);
                    sexDialog.show();

                    sexDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if(keyCode == KeyEvent.KEYCODE_BACK){
                                dialog.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                } else {
                    sexDialog.show();
                }
            }
        });

        tvProblemType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog(1);
            }
        });

        tvProblemSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptionDialog(2);
            }
        });
    }

    /**
     * 验证手机号
     */
    private boolean validatePhone(){
        // Trims the input and stores it in phone. An empty or malformed number shows a toast and
        // returns false.
        phone = etPhone.getText().toString().trim();
        if(StringUtils.isEmpty(phone)){
            ToastUtil.show(this, "请输入手机号");
            return false;
        }
        if(!StringUtils.isPhoneNumber(phone)){
            ToastUtil.show(this, "请输入正确的手机号");
            return false;
        }

        return true;
    }
    /**
     * 验证表单内容
     */
    private boolean validateForm(){
        // Checks run in a fixed order, and the first failure shows its toast and returns false, so
        // the user sees one problem at a time. The four fields read first stay set even when
        // validation fails.
        peopleName = etName.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        code = etCode.getText().toString().trim();
        problemText = etProblem.getText().toString().trim();

        if(StringUtils.isEmpty(appointmentDate)){
            ToastUtil.show(this, "请选择预约时间");
            return false;
        }
        if(StringUtils.isEmpty(peopleName)){
            ToastUtil.show(this, "请输入姓名");
            return false;
        }
        if(StringUtils.isEmpty(phone)){
            ToastUtil.show(this, "请输入手机号");
            return false;
        }
        if(!StringUtils.isPhoneNumber(phone)){
            ToastUtil.show(this, "请输入正确的手机号");
            return false;
        }
        if(StringUtils.isEmpty(code)){
            ToastUtil.show(this, "请输入验证码");
            return false;
        }
        if(StringUtils.isEmpty(problemText)){
            ToastUtil.show(this, "请输入问题");
            return false;
        }
        // verifyCode is null before any successful code request, and equals then returns false, so
        // submission is refused until a code has been fetched and matched.
        if(!code.equals(verifyCode)){
            ToastUtil.show(this, "请输入正确的验证码");
            return false;
        }
        if(StringUtils.isEmpty(problemType)){
            ToastUtil.show(this, "请选择问题类型");
            return false;
        }
        if(StringUtils.isEmpty(problemSort)){
            ToastUtil.show(this, "请选择问题分类");
            return false;
        }
        return true;
    }

    /**
     * Handles the verification-code reply. Result "0" stores the session id and code from info and
     * starts the countdown; result "1" closes the progress dialog and shows the server message.
     */
    private class SendCodeCallback extends SimpleCallback<Object>{
        @Override
        public void onDataLoaded(CacheRequest<?> request, String resultJson, DataSource dataSource) {
            super.onDataLoaded(request, resultJson, dataSource);
            JsonWrapper json = JsonWrapper.parse(resultJson);

            String result = json.getString("result");
            if(result.equals("0")){
                JsonWrapper info = json.getObject("info");
                verifyCodeSessionId = info.getString("verifyCodeSessionId");
                verifyCode = info.getString("code");
                startCountdown();
            } else if(result.equals("1")){
                getCodeDialog.dismiss();
                ToastUtil.show(PartyRoomOrderOneActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            // A request failure only closes the progress dialog; the button stays clickable, so
            // the user can try again.
            getCodeDialog.dismiss();
        }
    }

    /**
     * Handles the submit reply. The progress dialog is closed first, so it is gone whichever
     * branch follows.
     */
    private class SubmitCallback extends SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> request, String resultJson, DataSource dataSource) {
            super.onDataLoaded(request, resultJson, dataSource);
            submitDialog.dismiss();
            JsonWrapper json = JsonWrapper.parse(resultJson);

            String result = json.getString("result");
            if(result.equals("0")){
                // On success, the acceptance number and a title are passed under the keys the
                // result screen reads. This form then finishes, so back does not return to it.
                String acceptanceNumber = json.getString("acceptanceNumber");
                Bundle bundle = new Bundle();
                bundle.putString("acceptanceNumber", acceptanceNumber);
                bundle.putString("title", "预约成功");
                PartyRoomOrderOneActivity.this.openActivityWithExtras(PartyRoomOrderResultActivity.class, bundle);
                PartyRoomOrderOneActivity.this.finish();
            } else if(result.equals("1")){
                // On result "1" the form stays open with its input, so the user can correct it and
                // resubmit.
                ToastUtil.show(PartyRoomOrderOneActivity.this, json.getString("msg"));
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            submitDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window content out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_partyroom_order_one);

        // Views must be bound before the title, extras and listeners below use them.
        bindViews();

        submitDialog = new ProgressDialog(context);
        submitDialog.setMessage("正在提交...");
        submitDialog.setCanceledOnTouchOutside(false);

        new TitleBar(this, "网上预约登记表");
        // The studio id is sent as ddbStudioId on submit; the name is only shown.
        studioId = getStringExtra2("id");
        studioName = getStringExtra2("name");

        tvPartyroomName.setText(studioName);
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer and clearing queued messages stops ticks and handler updates from
        // touching views after the screen is gone.
        if(countdownTimer != null){
            countdownTimer.cancel();
            countdownTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
