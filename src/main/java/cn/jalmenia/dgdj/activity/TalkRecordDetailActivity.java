/*
 * Shows and submits one of three forms, picked by the intent's "type" extra: a talk record (7), an
 * opinion on becoming a probationary member (321, 311), or an opinion on becoming a full member
 * (454, 455, 453). onCreate reads the user's id, name and session id from preferences and shows a
 * loading dialog. setupByType then inflates the matching layout, and a bind method wires its
 * views. The two opinion forms first load the reviewed person's details, which fill the views and
 * set auditId and operId for the later submit. Every server call is chained behind
 * loadCurrentTime, whose returned server time seeds a nonce and signature for the real request,
 * and one shared progress dialog spans each chain.
 */
package cn.jalmenia.dgdj.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.EducationAdapter;
import cn.jalmenia.dgdj.adapter2.EducationOptionHolder;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.config.TextViewRegistry;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.DateWheelDialog;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谈话记录
 */

public class TalkRecordDetailActivity extends BaseActivity {
    //标题
    private TextView titleView;
    //内容标题
    private EditText titleEdit;
    //谈话内容
    private EditText contentEdit;
    //选择发展对象
    TextView developLevelView;
    //时间选择
    private TextView issueDateView;
    //取消
    private Button cancelButton;
    //确定
    private Button sureButton;

    //转预备党员
    //谁的意见
    private TextView prepareWhoView;
    //类型
    private TextView prepareTypeView;
    //被评对象
    private TextView prepareObjectView;
    //意见内容
    private EditText prepareContentEdit;
    //总支（党支部）
    private TextView prepareDepartmentView;
    //日期
    private EditText prepareDateEdit;
    //取消
    private Button prepareCancelButton;
    //确定
    private Button prepareSureButton;

    //转正 谁的意见
    private TextView formalWhoView;
    //类型
    private TextView formalTypeView;
    //对象
    private TextView formalObjectView;
    //意见内容
    private EditText formalContentEdit;
    //情况
    private LinearLayout positiveSituationLayout;
    //转正情况
    private RelativeLayout formalConditionLayout;
    /**
     * Shows the name of the chosen full-membership condition; validateFormalInput checks this
     * text, while the matching code goes into formalConditionCode.
     */
    private TextView formalConditionView;
    //总支
    private TextView formalDepartmentView;
    //转正时间选择
    private RelativeLayout formalTimeLayout;
    //时间选择
    private EditText formalDateEdit;
    //取消
    private Button formalCancelButton;
    //确定
    private Button formalSureButton;
    //时间选择器
    DateWheelDialog prepareDatePicker;
    /**
     * Created on the first tap of the formal date field and reused afterwards; its dismiss
     * listener copies the picked date into formalDateEdit.
     */
    DateWheelDialog formalDatePicker;

    //进度条
    private ProgressDialog progressDialog33;
    //用户信息
    private String userId = "";
    /**
     * Sent as talkerName with a talk record; it stays "" if the preference is missing.
     */
    private String userName = "";
    /**
     * Used in two ways: it is the first part of every signed string, and it is passed to each
     * ApiClient request.
     */
    private String sessionId;
    //意见类型
    private String auditType;
    //操作id
    private String operId;
    //发展对象
    String developLevel = "";
    //审批id
    private String auditId = "";
    //转正审批情况编码
    private String formalConditionCode ="";
    //转正审批情况列表
    private List<CodeNameEntity> conditionItems = new ArrayList<>();

    /**
     * Only delegates to BaseActivity; no network-state handling is added here.
     */
    @Override
    public void onNetworkChanged(int status) {
        super.onNetworkChanged(status);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before any layout exists. The talk-record form hides it at once in
        // bindBasicViews; the opinion forms leave it up until their detail callback or an error
        // closes it.
        progressDialog33 = new ProgressDialog(this);
        progressDialog33.setMessage("加载中...");
        progressDialog33.show();
        userId = PrefsUtil.getString(this , PrefKeys.preferenceFileName, "uuid", "");
        userName = PrefsUtil.getString(this , PrefKeys.preferenceFileName, "name", "");
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays for the
        // whole life of the activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // The layout is set later, inside setupByType, so no view exists until this call returns.
        readIntentExtras();
    }
    //接收参数
    private void readIntentExtras() {
        // Both "type" and "id" must be present; with no extras nothing is inflated or bound.
        Bundle bundle = getIntent().getExtras();
        if(bundle !=  null && bundle.size() > 0){
            auditType = bundle.getString("type");
            operId = bundle.getString("id");
            // The type string decides the layout, and it is also kept in auditType, which the
            // opinion submits send back as "auditType".
            setupByType(auditType);
        }
    }
    /**
     * 事项类型
     * 7 谈话记录
     * 321 转预备党委意见
     * 311 转预备总支意见
     * 454 转正党委意见
     * 455 转正总支意见
     * 453 转正支部意见
     */
    private void setupByType(String type) {
        // Each case follows the same order: setContentView, then the bind method, then setText.
        // The bind method assigns the view fields, so calling setText before it would hit a null
        // field. A type not listed here inflates nothing.
        switch (type) {
            case "7":
                // Only this layout uses bindBasicViews; the other five types share one of two
                // opinion layouts and differ only in title and label text.
                setContentView(R.layout.activity_talk_record_detail);
                bindBasicViews();
                new TitleBar(TalkRecordDetailActivity.this, "谈话记录");
                titleView.setText("谈话记录");
                break;
            case "321":
                setContentView(R.layout.activity_switch_prepare_advice);
                bindPrepareViews();
                new TitleBar(TalkRecordDetailActivity.this, "转预备党委意见");
                prepareWhoView.setText("党委意见");
                prepareTypeView.setText("转预备党委意见");
                break;
            case "311":
                setContentView(R.layout.activity_switch_prepare_advice);
                bindPrepareViews();
                new TitleBar(TalkRecordDetailActivity.this, "转预备总支意见");
                prepareWhoView.setText("总支意见");
                prepareTypeView.setText("转预备总支意见");
                break;
            case "454":
                setContentView(R.layout.activity_switch_formal_advice);
                bindFormalViews();
                new TitleBar(TalkRecordDetailActivity.this, "转正党委意见");
                formalWhoView.setText("党委意见");
                formalTypeView.setText("转正党委意见");
                break;
            case "455":
                setContentView(R.layout.activity_switch_formal_advice);
                bindFormalViews();
                new TitleBar(TalkRecordDetailActivity.this, "转正总支意见");
                formalWhoView.setText("总支意见");
                formalTypeView.setText("转正总支意见");
                break;
            case "453":
                setContentView(R.layout.activity_switch_formal_advice);
                bindFormalViews();
                new TitleBar(TalkRecordDetailActivity.this, "转正支部意见");
                formalWhoView.setText("支部意见");
                formalTypeView.setText("转正支部意见");
                break;
        }
    }
    //绑定控件
    private void bindBasicViews() {
        // The talk-record form needs no initial download, so the loading dialog opened in onCreate
        // is closed here.
        progressDialog33.dismiss();
        //标题
        titleView = (TextView)findViewById(R.id.tv_type);
        //内容标题
        titleEdit = (EditText)findViewById(R.id.et_title);
        //谈话内容
        contentEdit = (EditText)findViewById(R.id.et_content);
        //选择发展对象
        developLevelView = (TextView)findViewById(R.id.et_develop);
        // The picker dialog is built on the first tap and kept in the listener's own field, so
        // later taps reopen the same dialog with the same list.
        developLevelView.setOnClickListener(new View.OnClickListener() {
            Dialog dialog;
            @Override
            public void onClick(View v) {
                if (dialog ==null){
                    dialog = new Dialog(TalkRecordDetailActivity.this, R.style.transparentFrameWindowStyle);
                    View view = View.inflate(TalkRecordDetailActivity.this,R.layout.dialog_education,null);
                    ListView education = (ListView)view.findViewById(R.id.lv_education);
                    //采用教育培训的页面 该处使用列表表达即可
                    TextView typeTextView = (TextView)view.findViewById(R.id.tv_type);
                    typeTextView.setText("选择培养人");
                    // BaseListAdapter is raw-typed here; the holder class passed to setHolderClass
                    // decides how each CodeNameEntity row is drawn.
                    final BaseListAdapter adapter = new BaseListAdapter<CodeNameEntity>();
                    adapter.setHolderClass(this, EducationAdapter.class);
                    // setListener is static on EducationAdapter, so it applies to the class as a
                    // whole; onDestroy also resets EducationAdapter.selectedPosition.
                    EducationAdapter.setListener(new ItemClickListener<CodeNameEntity>() {

                        @Override
                        public void onItemClick(CodeNameEntity item, int position) {
                            adapter.notifyDataSetChanged();
                            // The code ("1" to "5") is what gets submitted as developLevel, while
                            // only the name is shown. validateBasicInput checks the shown text,
                            // not this code.
                            developLevel = item.getCode();
                            developLevelView.setText(item.getName());
                            dialog.dismiss();
                        }
                    });

                    education.setAdapter(adapter);
                    //数据
                    CodeNameEntity codeNameEntity = new CodeNameEntity("1", "申请人");
                    CodeNameEntity codeNameEntity2 = new CodeNameEntity("2", "积极分子");
                    CodeNameEntity codeNameEntity3 = new CodeNameEntity("3", "发展对象");
                    CodeNameEntity codeNameEntity4 = new CodeNameEntity("4", "预备党员");
                    CodeNameEntity codeNameEntity5 = new CodeNameEntity("5", "党员");
                    adapter.add(codeNameEntity);
                    adapter.add(codeNameEntity2);
                    adapter.add(codeNameEntity3);
                    adapter.add(codeNameEntity4);
                    adapter.add(codeNameEntity5);
                    // The window is stretched to full width with its y offset set to the display
                    // height, and it uses the menu animation style, so it acts as a sheet anchored
                    // low on the screen.
                    dialog.setContentView(view);
                    Window window = dialog.getWindow();
                    window.setWindowAnimations(R.style.main_menu_animstyle);
                    WindowManager.LayoutParams wl = window.getAttributes();
                    wl.x = 0;
                    wl.y = getWindowManager().getDefaultDisplay().getHeight();
                    wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    dialog.onWindowAttributesChanged(wl);
                    // Tapping outside does not close it; the dialog only goes away when an item is
                    // picked or by back.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }else{
                    dialog.show();
                }
            }
        });
        //时间选择
        issueDateView = (TextView)findViewById(R.id.et_time);
        // Like the stage picker, the date dialog is created once and cached in the listener.
        issueDateView.setOnClickListener(new View.OnClickListener() {
            DateWheelDialog dialog;
            @Override
            public void onClick(View v) {

                if (dialog == null) {
                    dialog = new DateWheelDialog(TalkRecordDetailActivity.this,
                            R.style.transparentFrameWindowStyle);
                    // Any dismissal writes dialog.getDate() into the field, so closing the picker
                    // always overwrites the previous date text.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            issueDateView.setText(dialog.getDate());
                        }
                    });
                }
                dialog.show();
            }
        });
        //取消
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        //确定
        sureButton = (Button)findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateBasicInput shows its own toast on the first empty field it finds, so a
                // false result needs no message here.
                if (validateBasicInput()) {
                    // The JSON keys here must match what the addTalkNotes endpoint reads. talkerId
                    // and talkerName come from preferences, and operId comes from the intent.
                    JSONObject objectA = new JSONObject();
                    try {
                        objectA.put("operId",operId);
                        objectA.put("talkerId",userId);
                        objectA.put("talkerName",userName);
                        objectA.put("developLevel",developLevel);
                        objectA.put("title",titleEdit.getText().toString());
                        objectA.put("content",contentEdit.getText().toString());
                        objectA.put("issueDate",issueDateView.getText().toString());
                    } catch (JSONException e) {
                        // A JSONException only prints; the request still goes out with whatever
                        // keys were put before the failure.
                        e.printStackTrace();
                    }
                    progressDialog33.setMessage("保存中...");
                    progressDialog33.show();
                    // Declared final so the time callback can add timestamp, nonce and sign to it.
                    // The whole form travels as the single "jsonStr" value.
                    final Map<String,Object> params = new HashMap<String, Object>();
                    params.put("jsonStr",objectA.toString());
                    // Saving takes two requests. The first only fetches the server time; the
                    // signed save request goes out from its success branch. Only result "0"
                    // continues; any other result closes the dialog with a failure toast.
                    ApiClient.getInstance().loadCurrentTime(TalkRecordDetailActivity.this, new SimpleCallback<Object>() {
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String message, DataSource source) {
                            super.onDataLoaded(request, message, source);
                            //保存谈话记录
                            JsonWrapper jsonWrapper = JsonWrapper.parse(message);
                            String result = jsonWrapper.getString("result");
                            if(result.equals("0")){
                                String time = jsonWrapper.getString("info");
                                String nonce = NonceUtil.generate(time,"addAppTalkNotesAction.action");
                                // The string that gets signed is built as
                                // sessionid=S&timestamp=T&nonce=N followed by the fixed suffix.
                                // The nonce must be made from the same time T and the same action
                                // name as the endpoint called below, or the two will not match.
                                String token = "sessionid="+sessionId+"&timestamp="+time+"&nonce="+
                                        nonce+"/SIGN_SECRET_PLACEHOLDER";
                                // SignUtil.sign runs over the full string in UTF-8, and its output
                                // goes out as the "sign" parameter. For time T and nonce N the
                                // input is "sessionid=S&timestamp=T&nonce=N" plus the fixed
                                // suffix.
                                token = SignUtil.sign(token,"utf-8");
                                // The same T and N used in the signed string go out as plain
                                // parameters, so the receiver can rebuild that string.
                                params.put("timestamp",time);
                                params.put("nonce",nonce);
                                params.put("sign",token);
                                // ApproveResultCallback closes the progress dialog and, if the
                                // result is "0", finishes the activity.
                                ApiClient.getInstance().addTalkNotes(TalkRecordDetailActivity.this, sessionId, params, new ApproveResultCallback());
                            }else{
                                progressDialog33.dismiss();
                                ToastUtil.show(TalkRecordDetailActivity.this, "请求失败，请重试");
                            }
                        }
                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            progressDialog33.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }
            }
        });
        // Leaves without saving; nothing typed is kept.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    //绑定控件
    private void bindPrepareViews() {
        //谁的意见
        prepareWhoView = (TextView)findViewById(R.id.tv_who);
        //类型
        prepareTypeView = (TextView)findViewById(R.id.tv_type);
        //被评对象
        prepareObjectView = (TextView)findViewById(R.id.tv_object);
        //意见内容
        prepareContentEdit = (EditText)findViewById(R.id.et_content);
        //总支
        prepareDepartmentView= (TextView)findViewById(R.id.tv_department);
        //日期
        prepareDateEdit = (EditText) findViewById(R.id.et_time);
        // The picker is kept in a field rather than in the listener, so onDestroy can call
        // clearCaches on it.
        prepareDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prepareDatePicker == null) {
                    prepareDatePicker = new DateWheelDialog(TalkRecordDetailActivity.this,
                           R.style.transparentFrameWindowStyle);
                    prepareDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            prepareDateEdit.setText(prepareDatePicker.getDate());
                        }
                    });
                }
                prepareDatePicker.show();
            }
        });
        //取消
        prepareCancelButton = (Button)findViewById(R.id.btn_cancel);
        //确定
        prepareSureButton = (Button)findViewById(R.id.btn_sure);
        //取消
        prepareCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //确定
        prepareSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validatePrepareInput only checks content and date. auditId may still be "" if
                // the detail load has not finished or failed.
                if(validatePrepareInput()){
                    progressDialog33.setMessage("提交中...");
                    progressDialog33.show();
                    // dyAuditId and operId come from the detail loaded by
                    // FormalAuditDetailCallback, content and auditDate from the form, and
                    // auditType from the intent's type.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("operId",operId);
                        object.put("dyAuditId",auditId);
                        object.put("content",prepareContentEdit.getText().toString());
                        object.put("auditDate",prepareDateEdit.getText().toString());
                        object.put("auditType",auditType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final Map<String,Object> params = new HashMap<String, Object>();
                    // The opinion endpoints expect the JSON under "parameter", while the
                    // talk-record save uses "jsonStr".
                    params.put("parameter",object.toString());
                    ApiClient.getInstance().loadCurrentTime(TalkRecordDetailActivity.this, new SimpleCallback<Object>() {
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String message, DataSource source) {
                            super.onDataLoaded(request, message, source);
                            JsonWrapper jsonWrapper = JsonWrapper.parse(message);
                            String result = jsonWrapper.getString("result");
                            if(result.equals("0")){
                                String time = jsonWrapper.getString("info");
                                // The action name fed to the nonce names the endpoint that
                                // savePdoPartyCommunityView calls. Each request pairs its own
                                // action name with the time it just received.
                                String nonce = NonceUtil.generate(time,"saveOrUpdateAppPdoPartyCommunityView.action");
                                String token = "sessionid="+sessionId+"&timestamp="+time+"&nonce="+
                                        nonce+"/SIGN_SECRET_PLACEHOLDER";
                                token = SignUtil.sign(token,"utf-8");
                                params.put("timestamp",time);
                                params.put("nonce",nonce);
                                params.put("sign",token);
                                // SubmitResultCallback finishes the activity only when the result
                                // is "0"; otherwise it just shows the server's msg.
                                ApiClient.getInstance().savePdoPartyCommunityView(TalkRecordDetailActivity.this, sessionId, params, new SubmitResultCallback());
                            }else{
                                progressDialog33.dismiss();
                                ToastUtil.show(TalkRecordDetailActivity.this, "请求失败，请重试");
                            }
                        }
                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            progressDialog33.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }
            }
        });
        //加载被评审对象详情
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            // This load starts as soon as the views are bound, while the loading dialog from
            // onCreate is still showing. Its callbacks are the only place that dismisses that
            // dialog for this form.
            @Override
            public void onDataLoaded(CacheRequest<?> request, String message, DataSource source) {
                super.onDataLoaded(request, message, source);
                JsonWrapper jsonWrapper = JsonWrapper.parse(message);
                String result = jsonWrapper.getString("result");
                if(result.equals("0")){
                    String time = jsonWrapper.getString("info");
                    String nonce = NonceUtil.generate(time,"getAppPdoPartyCommunityView.action");
                    String token = "sessionid="+sessionId+"&timestamp="+time+"&nonce="+
                            nonce+"/SIGN_SECRET_PLACEHOLDER";
                    // For this GET the signature is not sent as map entries. It is packed after
                    // the session id into one string, "S&timestamp=T&nonce=N&sign=X", which
                    // auditOperation receives as its session argument, together with operId and
                    // auditType.
                    token = SignUtil.sign(token,"utf-8");
                    //获取意见详情
                    ApiClient.getInstance().auditOperation(TalkRecordDetailActivity.this,
                            sessionId+"&timestamp="+time+"&nonce="+nonce+"&sign="+token,operId,auditType,new FormalAuditDetailCallback());
                }else{
                    progressDialog33.dismiss();
                    ToastUtil.show(TalkRecordDetailActivity.this, "请求失败，请重试");
                }
            }
            @Override
            public void onError(String error) {
                super.onError(error);
                progressDialog33.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }
    //绑定控件
    private void bindFormalViews() {
        //谁的意见
        formalWhoView = (TextView)findViewById(R.id.tv_who3);
        //类型
        formalTypeView = (TextView)findViewById(R.id.tv_type);
        //被评对象
        formalObjectView = (TextView)findViewById(R.id.tv_object);
        //备注
        formalContentEdit = (EditText)findViewById(R.id.et_content);
        //情况
        positiveSituationLayout = (LinearLayout)findViewById(R.id.ll_positive_situation);
        //转正情况
        formalConditionLayout = (RelativeLayout)findViewById(R.id.rl_choose_formal_condition);
        //转正情况
        formalConditionView = (TextView)findViewById(R.id.tv_formal_condition);
        //支部
        formalDepartmentView = (TextView)findViewById(R.id.tv_department);
        //选择时间
        formalTimeLayout = (RelativeLayout)findViewById(R.id.rl_choose_time);
        //时间选择
        formalDateEdit = (EditText) findViewById(R.id.et_time);
        // Works like the prepare date field. The detail callback may already have set a date,
        // which a new pick replaces on dismiss.
        formalDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lazy creation keeps one dialog, so its wheels keep the last position between
                // taps.
                if (formalDatePicker == null) {
                    formalDatePicker = new DateWheelDialog(TalkRecordDetailActivity.this,
                            R.style.transparentFrameWindowStyle);
                    formalDatePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            formalDateEdit.setText(formalDatePicker.getDate());
                        }
                    });
                }
                formalDatePicker.show();
            }
        });
        //取消
        formalCancelButton = (Button)findViewById(R.id.btn_cancel);
        //确定
        formalSureButton = (Button)findViewById(R.id.btn_sure);
        //选择转正情况
        positiveSituationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载转正情况下拉列表
                final Dialog dialog = new Dialog(TalkRecordDetailActivity.this, R.style.transparentFrameWindowStyle);
                // Unlike the stage picker, this dialog is rebuilt on every tap. That way it always
                // lists the current conditionItems, which arrive only once the detail callback has
                // run.
                View mView = View.inflate(TalkRecordDetailActivity.this, R.layout.dialog_education, null);
                ListView education = (ListView) mView.findViewById(R.id.lv_education);
                //采用教育培训的页面 该处使用列表表达即可
                TextView typeTextView = (TextView) mView.findViewById(R.id.tv_type);
                typeTextView.setText("转正情况");
                final BaseListAdapter listAdapter = new BaseListAdapter<CodeNameEntity>();
                // setHolderClass receives the click listener here rather than the activity,
                // because inside this anonymous class "this" refers to the listener.
                listAdapter.setHolderClass(this, EducationOptionHolder.class);
                // setClickListener is static on EducationOptionHolder, so each tap replaces the
                // handler, and the handler dismisses only the dialog built by this tap.
                EducationOptionHolder.setClickListener(new ItemClickListener<CodeNameEntity>() {
                    @Override
                    public void onItemClick(CodeNameEntity item, int position) {
                        // The code is sent as "zzqk" when submitting; the name is only for display
                        // and for validateFormalInput.
                        formalConditionCode = item.getCode();
                        formalConditionView.setText(item.getName());
                        dialog.dismiss();
                    }
                });
                education.setAdapter(listAdapter);
                //数据
                listAdapter.addAll(conditionItems);
                dialog.setContentView(mView);
                Window window = dialog.getWindow();
                window.setWindowAnimations(R.style.main_menu_animstyle);
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.x = 0;
                wl.y = getWindowManager().getDefaultDisplay().getHeight();
                wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.onWindowAttributesChanged(wl);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // The key listener is set after show(); it still takes effect, because it only
                // handles later key events.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        // Returning true consumes every key, not only back, so the dialog handles
                        // all key input while it is open.
                        return true;
                    }
                });
            }
        });
        //取消
        formalCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提交
        formalSureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateFormalInput checks content, date and the shown condition name, in that
                // order.
                if(validateFormalInput()){
                    JSONObject object = new JSONObject();
                    try {
                        object.put("operId",operId);
                        object.put("dyAuditId",auditId);
                        object.put("content",formalContentEdit.getText().toString());
                        object.put("auditDate",formalDateEdit.getText().toString());
                        object.put("auditType",auditType);
                        // formalConditionCode stays "" until an item is picked; the shown name is
                        // what the validation checks.
                        object.put("zzqk",formalConditionCode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressDialog33.setMessage("保存中...");
                    progressDialog33.show();
                    final Map<String,Object> params = new HashMap<String, Object>();
                    // Same "parameter" wrapping as the prepare submit, but sent to a different
                    // endpoint with its own action name.
                    params.put("parameter",object.toString());
                    ApiClient.getInstance().loadCurrentTime(TalkRecordDetailActivity.this, new SimpleCallback<Object>() {
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String message, DataSource source) {
                            super.onDataLoaded(request, message, source);
                            JsonWrapper jsonWrapper = JsonWrapper.parse(message);
                            String result = jsonWrapper.getString("result");
                            if(result.equals("0")){
                                String time = jsonWrapper.getString("info");
                                // This action name must match the endpoint called by
                                // savePpmPartyCommunityInspect below, for the same reason as the
                                // other nonces.
                                String nonce = NonceUtil.generate(time,"saveOrUpdateAppPpmPartyCommunityInspect.action");
                                String token = "sessionid="+sessionId+"&timestamp="+time+"&nonce="+
                                        nonce+"/SIGN_SECRET_PLACEHOLDER";
                                token = SignUtil.sign(token,"utf-8");
                                //提交转正意见
                                params.put("timestamp",time);
                                params.put("nonce",nonce);
                                params.put("sign",token);
                                // SaveResultCallback finishes the activity on result "0".
                                ApiClient.getInstance().savePpmPartyCommunityInspect(TalkRecordDetailActivity.this, sessionId, params, new SaveResultCallback());
                            }else{
                                progressDialog33.dismiss();
                                ToastUtil.show(TalkRecordDetailActivity.this, "请求失败，请重试");
                            }
                        }
                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            progressDialog33.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }
            }
        });
        //加载被评审对象详情
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            // Loads the formal-opinion detail as soon as the views are bound. AuditDetailCallback
            // fills the views and the condition list that the picker shows.
            @Override
            public void onDataLoaded(CacheRequest<?> request, String message, DataSource source) {
                super.onDataLoaded(request, message, source);
                JsonWrapper jsonWrapper = JsonWrapper.parse(message);
                String result = jsonWrapper.getString("result");
                if(result.equals("0")){
                    String time = jsonWrapper.getString("info");
                    String nonce = NonceUtil.generate(time,"getAppPpmPartyCommunityInspect.action");
                    String token = "sessionid="+sessionId+"&timestamp="+time+"&nonce="+
                            nonce+"/SIGN_SECRET_PLACEHOLDER";
                    token = SignUtil.sign(token,"utf-8");
                    // The signature is packed into the session string in the same way as the
                    // prepare detail load.
                    ApiClient.getInstance().auditPpmPartyCommunityInspect(TalkRecordDetailActivity.this,
                            sessionId+"&timestamp="+time+"&nonce="+nonce+"&sign="+token,operId,auditType,new AuditDetailCallback());
                }else{
                    progressDialog33.dismiss();
                    ToastUtil.show(TalkRecordDetailActivity.this, "请求失败，请重试");
                }
            }
            @Override
            public void onError(String error) {
                super.onError(error);
                progressDialog33.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }
    /**
     * Checks the fields in a fixed order and stops at the first empty one. For example, a title
     * "A" with empty content shows "请输入内容" and returns false, even if the date is empty too.
     */
    private boolean validateBasicInput() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        String develop = developLevelView.getText().toString();
        String issueDate = issueDateView.getText().toString();
        // StringUtils.isEmpty is applied to the raw text, with no trimming here.
        if(StringUtils.isEmpty(title)){
            ToastUtil.show(this,"请输入标题");
        }else if(StringUtils.isEmpty(content)){
            ToastUtil.show(this,"请输入内容");
        }else if(StringUtils.isEmpty(develop)){
            ToastUtil.show(this,"请选择发展过程");
        }else if(StringUtils.isEmpty(issueDate)){
            ToastUtil.show(this,"请选择日期");
        }else{
            return true;
        }
        return false;
    }
    /**
     * 验证输入合法行
     * @return true：合法；否则：false
     */
    private boolean validatePrepareInput() {
        // Only the free-text opinion and the date are required; the opinion holder and type labels
        // are set by setupByType.
        String content = prepareContentEdit.getText().toString();
        String date = prepareDateEdit.getText().toString();
        if(StringUtils.isEmpty(content)){
            ToastUtil.show(this,"请输入意见");
        }else if(StringUtils.isEmpty(date)){
            ToastUtil.show(this,"请选择日期");
        }else{
            return true;
        }
        return false;
    }
    /**
     * 验证输入合法性
     * @return true：合法；否则：false
     */
    private boolean validateFormalInput() {
        String content = formalContentEdit.getText().toString();
        String date = formalDateEdit.getText().toString();
        // The condition is checked through its shown name, since formalConditionCode holds no
        // display text.
        String condition = formalConditionView.getText().toString();
        if (StringUtils.isEmpty(content)) {
            ToastUtil.show(this, "请输入意见");
        } else if (StringUtils.isEmpty(date)) {
            ToastUtil.show(this, "请选择日期");
        } else if (StringUtils.isEmpty(condition)) {
            ToastUtil.show(this, "请选择转正情况");
        } else {
            return true;
        }
        return false;
    }
    //转正意见详情回调
    private class AuditDetailCallback extends SimpleCallback<Object> {
        /**
         * Handles the formal-opinion detail. It fills the formal views, sets auditId and operId,
         * and adds the server's condition list to conditionItems.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String message, DataSource source) {
            super.onDataLoaded(request, message, source);
            // The dialog is closed before parsing, so it goes away whatever the result is.
            progressDialog33.dismiss();
            JsonWrapper jsonWrapper = JsonWrapper.parse(message);
            String result  = jsonWrapper.getString("result");
            if (result.equals("0")) {
                //审批详情
                JsonWrapper jsonWrapper2 = jsonWrapper.getObject("info");
                String operId = jsonWrapper2.getString("operId");
                String operName = jsonWrapper2.getString("operName");
                String department = jsonWrapper2.getString("username");
                String approveType = jsonWrapper2.getString("auditType");
                String approveName = jsonWrapper2.getString("auditTypeDetail");
                // From here on, both dyAuditId and the overwritten operId are what the formal
                // submit sends.
                auditId = jsonWrapper2.getString("dyAuditId");
                String content = jsonWrapper2.getString("dyAuditContent");
                String auditDate = jsonWrapper2.getString("auditDate");
                //转正情况列表
                JsonWrapper jsonWrapper3 = jsonWrapper2.getObject("zzqkItems");
                String codeName;
                String codeNumber;
                CodeNameEntity entity;
                // A missing or empty zzqkItems leaves conditionItems as it was, and the condition
                // picker then has nothing to show.
                if (jsonWrapper3!=null&&jsonWrapper3.length2()>0){
                    for (int i = 0; i < jsonWrapper3.length2(); i++) {
                        JsonWrapper jsonWrapper4 = jsonWrapper3.getItem(i);
                        codeName = jsonWrapper4.getString("itemName");
                        codeNumber = jsonWrapper4.getString("itemCode");
                        entity = new CodeNameEntity(codeNumber, codeName);
                        // Items are appended, never cleared; with two entries from the server the
                        // picker shows those two in server order.
                        conditionItems.add(entity);
                    }
                }
                // Written through the outer class, because the local operId shadows the field; the
                // server's value replaces the one from the intent.
                TalkRecordDetailActivity.this.operId = operId;
                formalObjectView.setText(operName);
                formalContentEdit.setText(content);
                formalDepartmentView.setText(department);
                formalDateEdit.setText(auditDate);
                // Shows the server's msg on success as well as on failure.
                ToastUtil.show(TalkRecordDetailActivity.this, jsonWrapper.getString("msg"));
            } else {
                ToastUtil.show(TalkRecordDetailActivity.this, jsonWrapper.getString("msg"));
            }
        }
        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog33.dismiss();
        }
    }
    //提交转预备意见回调
    private class SubmitResultCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String message, DataSource source) {
            super.onDataLoaded(request, message, source);
            progressDialog33.dismiss();
            JsonWrapper jsonWrapper = JsonWrapper.parse(message);
            String result  = jsonWrapper.getString("result");
            // finish() is called before the toast; the toast is tied to the application window, so
            // it still shows after the activity closes.
            if(result.equals("0")){
                finish();
                ToastUtil.show(TalkRecordDetailActivity.this,jsonWrapper.getString("msg"));
            }else{
                ToastUtil.show(TalkRecordDetailActivity.this,jsonWrapper.getString("msg"));
            }
        }
        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog33.dismiss();
        }
    }
    private class FormalAuditDetailCallback extends SimpleCallback<Object> {

        /**
         * Despite its name, this callback fills the prepare-opinion views, and bindPrepareViews
         * uses it for the prepare detail load. Unlike AuditDetailCallback, it reads no condition
         * list.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String message, DataSource source) {
            super.onDataLoaded(request, message, source);
            progressDialog33.dismiss();
            JsonWrapper jsonWrapper = JsonWrapper.parse(message);
            String result  = jsonWrapper.getString("result");
            if(result.equals("0")){
                //审批详情
                JsonWrapper jsonWrapper2 = jsonWrapper.getObject("info");
                String operId = jsonWrapper2.getString("operId");
                String operName= jsonWrapper2.getString("operName");
                String department = jsonWrapper2.getString("username");
                String approveType = jsonWrapper2.getString("auditType");
                String approveName = jsonWrapper2.getString("auditTypeDetail");
                auditId = jsonWrapper2.getString("dyAuditId");
                String content = jsonWrapper2.getString("dyAuditContent");
                String auditDate = jsonWrapper2.getString("auditDate");
                // As in the formal callback, the server's operId replaces the intent's value
                // before any submit.
                TalkRecordDetailActivity.this.operId = operId;
                prepareObjectView.setText(operName);
                prepareContentEdit.setText(content);
                prepareDepartmentView.setText(department);
                prepareDateEdit.setText(auditDate);
                ToastUtil.show(TalkRecordDetailActivity.this,jsonWrapper.getString("msg"));
            }else{
                ToastUtil.show(TalkRecordDetailActivity.this,jsonWrapper.getString("msg"));
            }
        }
        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog33.dismiss();
        }
    }
    //提交转正意见回调
    private class SaveResultCallback extends SimpleCallback<Object> {

        /**
         * Result handling for the formal submit, the same as SubmitResultCallback.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String message, DataSource source) {
            super.onDataLoaded(request, message, source);
            progressDialog33.dismiss();
            JsonWrapper jsonWrapper = JsonWrapper.parse(message);
            String result  = jsonWrapper.getString("result");
            if(result.equals("0")){
                finish();
                ToastUtil.show(TalkRecordDetailActivity.this,jsonWrapper.getString("msg"));
            }else{
                ToastUtil.show(TalkRecordDetailActivity.this,jsonWrapper.getString("msg"));
            }
        }
        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog33.dismiss();
        }
    }
    //保存谈话记录回调
    private class ApproveResultCallback extends SimpleCallback<Object> {

        /**
         * Result handling for the talk-record save: the progress dialog closes and, on "0", the
         * activity finishes.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String message, DataSource source) {
            super.onDataLoaded(request, message, source);
            progressDialog33.dismiss();
            JsonWrapper jsonWrapper = JsonWrapper.parse(message);
            String result  = jsonWrapper.getString("result");
            if(result.equals("0")){
                finish();
                ToastUtil.show(TalkRecordDetailActivity.this,jsonWrapper.getString("msg"));
            }else{
                ToastUtil.show(TalkRecordDetailActivity.this,jsonWrapper.getString("msg"));
            }
        }
        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog33.dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets static state that lasts longer than this activity, so the next screen that uses
        // EducationAdapter starts with no row selected.
        EducationAdapter.selectedPosition = -1;
        // These three caches are static collections in TextViewRegistry, and they are emptied when
        // this screen closes.
        TextViewRegistry.textViewCacheA.clear();
        TextViewRegistry.textViewCacheB.clear();
        TextViewRegistry.textViewCacheC.clear();
        // Only the prepare picker is cleared here; it is null unless a prepare date field was
        // tapped.
        if (prepareDatePicker != null)
            prepareDatePicker.clearCaches();
    }
}
