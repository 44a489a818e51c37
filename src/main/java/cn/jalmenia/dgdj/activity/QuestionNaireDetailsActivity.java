/*
 * Shows one questionnaire, fetched by the id passed from the previous screen, and posts the user's
 * answers back. onCreate starts the load, and QuestionnaireLoadCallback sorts the returned
 * questions by type: single-choice questions go to RadioGridListAdapter, multi-choice questions to
 * CheckBoxListAdapter, and open questions to the bottom edit-text adapter. Each question row
 * builds its own grid adapter over the options whose id matches that question. Chosen options are
 * collected in radioAnswers and checkBoxAnswers, keyed by row position, and the last open-answer
 * text is kept in remark. On submit, validateInput checks the form, then one JSON body is built
 * from those maps and sent.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.QuestionnaireEditAdapter;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ResultListener;
import cn.jalmenia.dgdj.model.PartyItemEntity;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyCheckGridView;
import cn.jalmenia.dgdj.view.MyGridView;
import cn.jalmenia.dgdj.view.QueCheckBox;
import cn.jalmenia.dgdj.view.QueListView;
import cn.jalmenia.dgdj.view.QueTextView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问卷详情页
 */
public class QuestionNaireDetailsActivity extends BaseActivity{
    /**
     * Filled from the "id" extra in onCreate. It is sent back as "uuid" in the submit body.
     */
    private String uuid = "";//问卷id,从上个界面获取
    private TextView subjectView,contentView,fromTimeView,knowWriteView;
    private Button submitButton;
    private EditText nameEdit,phoneEdit;//填表人姓名，联系方式编辑框
    /**
     * Public and static, so these two fields are shared by every instance of this activity.
     * onDestroy clears them only while they still point at this instance's views.
     */
    public static QueListView radioListView,checkBoxListView; //单选多选题目list
    private QueListView editTextListView;//底部编辑框list
    /**
     * Read from preferences in onCreate. When true, loadQuestionnaire pre-fills the name and phone
     * fields from stored values.
     */
    private boolean isLoggedIn;//是否已登录
    private String userName,userPhone;//姓名，联系方式
    /**
     * Overwritten by each result from the open-question listener, so only the most recent text is
     * submitted as "xxms".
     */
    private String remark;//备注
    /**
     * Starts as the stored "sessionid" preference, or "" by default. loadQuestionnaire resets it
     * to "" when the user is not logged in, and the value is submitted as "sessionid".
     */
    private String sessionId;
    private RadioGridListAdapter radioAdapter;
    private CheckBoxListAdapter checkBoxAdapter;
    private BaseListAdapter<PartyItemEntity> editTextAdapter;//底部编辑框adapter
    /**
     * Set to the code of whichever radio option was bound last. Each getView call overwrites it.
     */
    private String lastRadioValue;//单选单选值
    /**
     * Holds one option code per single-choice question, keyed by the row position in
     * radioListView. On submit, keys 0 through size-1 are read in order.
     */
    private Map<Integer, String> radioAnswers = new HashMap<>();//保存单选题 key：posittion value:选项ID
    /**
     * Each value is the same list object that a CheckBoxGridAdapter edits. Later checks therefore
     * show up here without another put.
     */
    private Map<Integer, List<String>> checkBoxAnswers = new HashMap<>();//保存多选题 key：posittion value:选项ID列表
    /**
     * Counts questions of all three types while the response is parsed, and that running count
     * numbers each question. The question adapters' getCount methods also change it.
     */
    private int questionCount = 0;//题目数量
    private List<PartyItemEntity> radioQuestions = new ArrayList<>();//单选题目list
    private List<PartyItemEntity> checkBoxQuestions = new ArrayList<>();//多选题目list
    /**
     * Flattened list of every option of every question. Each entry has the question id (tmid) as
     * its first constructor argument. Rows pick their options from it by matching ids.
     */
    public List<PartyItemEntity> options = new ArrayList<>();//题目选项list
    /**
     * Holds the "lx" value of the question being parsed: 1 is single choice, 2 is multi choice, 3
     * is open text. Other values are skipped.
     */
    private int questionType;//题目类型
    private String lastCheckBoxValue;//记录多选题的多选值
    private ProgressDialog progressDialog25;
    /**
     * Must run before loadQuestionnaire and initEditTextList, because both use the views looked up
     * here.
     */
    private void initViews() {
        contentView = (TextView) findViewById(R.id.tv_content_detail);//内容说明
        knowWriteView = (TextView) findViewById(R.id.tv_know_write);//须知
        subjectView = (TextView) findViewById(R.id.tv_subject);//问卷名称
        submitButton = (Button) findViewById(R.id.btn_submit);//提交按钮
        fromTimeView = (TextView) findViewById(R.id.tv_from_and_time);//来自:信息科时间范围
        radioListView = (QueListView) findViewById(R.id.list_RadioButtonList);
        checkBoxListView = (QueListView) findViewById(R.id.list_CheckBoxList);
        nameEdit = (EditText) findViewById(R.id.et_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);//填表人名字，联系方式
        editTextListView = (QueListView) findViewById(R.id.list_EditTextList);//底部编辑框
        // The question lists are not focusable, so they don't take focus from the name and phone
        // fields or from the edit-text rows inside them.
        radioListView.setFocusable(false);//让ListView失去焦点
        checkBoxListView.setFocusable(false);//让ListView失去焦点
        editTextListView.setFocusable(false);//让ListView失去焦点
    }

    //初始化问卷编辑框
    private void initEditTextList() {
        editTextAdapter = new BaseListAdapter<>();
        editTextAdapter.setHolderClass(QuestionNaireDetailsActivity.this, QuestionnaireEditAdapter.class);
        // The listener is set on the QuestionnaireEditAdapter class, not on this instance. Every
        // open-question row reports through this one callback, and the row position passed in is
        // ignored.
        QuestionnaireEditAdapter.setListener(new ResultListener() {
            @Override
            public void onResult(int Gposition, String result) {
                // Last write wins. If there are two open questions, only the text most recently
                // reported is kept.
                remark = result;
            }
        });
        editTextListView.setAdapter(editTextAdapter);
    }

    /**
     * The fetch runs whether or not the user is logged in. Login only decides whether the contact
     * fields are pre-filled and whether the stored session id is kept.
     */
    private void loadQuestionnaire() {
        if (isLoggedIn) {
            userName = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "name");
            userPhone = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "phone");
            nameEdit.setText(userName);
            phoneEdit.setText(userPhone);
        } else {
            sessionId = "";
        }
        // The result comes back in QuestionnaireLoadCallback. That callback uses editTextAdapter,
        // which initEditTextList creates right after this call returns in onCreate.
        ApiClient.getInstance().loadWjdc(context,uuid,new QuestionnaireLoadCallback());
    }

    @Override
    public void onNetworkChanged(int newNetworkType) {
        super.onNetworkChanged(newNetworkType);
    }

    /**
     * Handles the questionnaire response. It rebuilds all question and option lists from scratch,
     * so a repeated delivery replaces the earlier content instead of appending to it.
     */
    private class QuestionnaireLoadCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
            super.onDataLoaded(request, result, source);
            // Reset before parsing so that a second delivery of the data doesn't duplicate
            // questions or restart numbering partway through.
            editTextAdapter.clear();
            //初始化
            radioQuestions.clear();
            checkBoxQuestions.clear();
            options.clear();
            questionCount = 0;
            final JsonWrapper json = JsonWrapper.parse(result);
            // A "result" of "0" means success. Any other value only shows the server's "msg" as a
            // toast and leaves the screen empty.
            if (json.getString("result").equals("0")) {
                JsonWrapper info = json.getObject("info");
                JsonWrapper xxdyWjdc = info.getObject("xxdyWjdc");//获取的问卷
                JsonWrapper obtainTmModelList = info.getObject("listTm");//题目
                JsonWrapper obtainTmOptionList = info.getObject("listXxList");//选项
                String uuid = xxdyWjdc.getString("uuid");
                String subject = xxdyWjdc.getString("subject");//问卷主题
                String startTime = xxdyWjdc.getString("kssj");//获取开始时间
                String endTime = xxdyWjdc.getString("jssj");//获取结束时间
                String isopenString = xxdyWjdc.getString("isopenString");//是否公开
                String isopen = xxdyWjdc.getString("isopen");
                String isfabu = xxdyWjdc.getString("isfabu");//是否发布
                String isfabuString = xxdyWjdc.getString("isfabuString");
                String know_write = xxdyWjdc.getString("xz");//须知
                String content = xxdyWjdc.getString("nrsm");//内容说明
                //填充数据到界面
                subjectView.setText(subject);//问卷名称
                // Both texts go through Html.fromHtml so any markup in them is rendered. The two
                // leading full-width spaces indent the first line.
                contentView.setText(Html.fromHtml("　　"+content));//内容说明
                knowWriteView.setText(Html.fromHtml("　　"+know_write));//须知
                fromTimeView.setText("来自:信息科  时间:" + startTime + "至" + endTime);//来源：  信息科和时间范围
                // Questions are walked in server order, and one counter numbers all three types
                // together, so numbering runs across the lists. For example, types [1, 3, 2] give
                // the radio question number 1, the open question number 2 and the checkbox
                // question number 3.
                if (obtainTmModelList != null && obtainTmModelList.length2() > 0){
                    for (int i1 = 0; i1 < obtainTmModelList.length2(); i1++) {
                        JsonWrapper obtainTmModelitem = obtainTmModelList.getItem(i1);
                        String uuid1 = obtainTmModelitem.getString("uuid");
                        String tm = obtainTmModelitem.getString("tm");
                        // Each question's index in listTm is stored as the first constructor
                        // argument, its text as the second, its uuid as the third, and its running
                        // number as the fourth.
                        questionType = obtainTmModelitem.getInt("lx");//题目类型 1 :单选  2：多选 3：问答
                        String wjid = obtainTmModelitem.getString("wjid");
                        if (questionType == 1) {
                            //单选题目添加到radiolist数组中
                            questionCount++;
                            PartyItemEntity partyItemEntity = new PartyItemEntity(i1 + "", tm, uuid1, questionCount);
                            radioQuestions.add(partyItemEntity);
                        } else if (questionType == 2) {
                            //多选题添加到checkbox数组中
                            questionCount++;
                            PartyItemEntity partyItemEntity = new PartyItemEntity(i1 + "", tm, uuid1, questionCount);
                            checkBoxQuestions.add(partyItemEntity);
                        } else if (questionType == 3) {
                            //问答题添加到底部编辑框adapter中
                            questionCount++;
                            PartyItemEntity partyItemEntity = new PartyItemEntity(i1 + "", tm, uuid1, questionCount);
                            editTextAdapter.add(partyItemEntity);
                        }
                    }
                }
                //题目选项
                if (obtainTmOptionList !=null && obtainTmOptionList.length2() >0){
                    // listXxList is an array of arrays, one inner array per question. The nested
                    // loops flatten it into options and keep only uuid, content and tmid.
                    for (int i1 = 0; i1 < obtainTmOptionList.length2(); i1++) {
                        JsonWrapper wrapperArray = obtainTmOptionList.getItem(i1);
                        for (int i2 = 0; i2 < wrapperArray.length2(); i2++) {
                            JsonWrapper wrapper = wrapperArray.getItem(i2);
                            String uuid2 = wrapper.getString("uuid");
                            String content1 = wrapper.getString("content");//选项内容
                            String tmid = wrapper.getString("tmid");
                            String xzcs = wrapper.getString("xzcs");
                            //把各题目的选项添加到options数组中
                            PartyItemEntity partyItemEntity = new PartyItemEntity(tmid, content1,uuid2, "");
                            options.add(partyItemEntity);
                        }
                    }
                }
                //填充题目adapter
                radioAdapter = new RadioGridListAdapter(radioQuestions, context);
                radioListView.setAdapter(radioAdapter);

                checkBoxAdapter = new CheckBoxListAdapter(checkBoxQuestions,context);
                checkBoxListView.setAdapter(checkBoxAdapter);
            }else {
                ToastUtil.show(context,json.getString("msg"));
            }
        }

        @Override
        public void onError(String e) {
            super.onError(e);
        }
    }

    /**
     * Checks the fields in a fixed order and toasts only the first failure. Multi-choice questions
     * are not counted, so they may be left blank. For example, with 3 radio questions and 2
     * answered, the fifth check fails.
     */
    public boolean validateInput() {
        boolean ok = false;
        userName = nameEdit.getText().toString().trim();
        userPhone = phoneEdit.getText().toString().trim();
        // Name, then phone presence, then phone format, then the radio-answer count. Values are
        // trimmed first, so input made only of spaces counts as empty.
        if (StringUtils.isEmpty(userName)) {
            ToastUtil.show(this, "姓名不能为空");
        } else if (StringUtils.isEmpty(userPhone)) {
            ToastUtil.show(this, "联系方式不能为空");
        }else if (!StringUtils.isPhoneNumber(userPhone)){
            ToastUtil.show(this, "联系方式输入不正确，请重新输入");
        } else if (radioAnswers.size() <radioQuestions.size()){
            ToastUtil.show(this, "某些单选题未选,请检查!");
        }else {
            ok = true;
        }
        return ok;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_questionnairedetails);
        new TitleBar(this, "");
        // Read before initViews and loadQuestionnaire, since the load request needs the
        // questionnaire id.
        uuid = getStringExtra2("id");
        sessionId = PrefsUtil.getString(context,PrefKeys.preferenceFileName,"sessionid","");
        // Defaults to false when the key has never been written.
        isLoggedIn = PrefsUtil.getBoolean(this, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);
        initViews();
        // Starts the network fetch before the edit-text adapter exists. The response handler
        // clears and fills that adapter, so it has to be created before the callback runs.
        loadQuestionnaire();
        initEditTextList();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is built or sent unless validation passes. The progress dialog is shown
                // only after that point.
                if (validateInput()) {
                    progressDialog25 = new ProgressDialog(QuestionNaireDetailsActivity.this);
                    progressDialog25.setMessage("提交中...");
                    progressDialog25.show();
                    // Request body: uuid, xxms (remark), dtrname, dtrdh, sessionid, and xqlist.
                    // xqlist is an array with one inner array of {"xxid": code} objects per
                    // answered question.
                    final JSONObject jsonObject = new JSONObject();
                    JSONArray radioJsonArray = new JSONArray();
                    JSONArray checkboxJsonArray = new JSONArray();
                    JSONArray questionJsonArray = new JSONArray();
                    // A JSONException is only printed. The partly built body is still sent
                    // afterwards.
                    try {
                        //单选题答案
                        for (int i = 0; i < radioAnswers.size(); i++) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject answerJsonObject = new JSONObject();
                            // Each single-choice answer becomes a one-element array. For example,
                            // keys 0 and 1 with codes a and b give
                            // [[{"xxid":"a"}],[{"xxid":"b"}]].
                            answerJsonObject.put("xxid", radioAnswers.get(i)); //选项id
                            jsonArray.put(answerJsonObject);
                            questionJsonArray.put(jsonArray);
                        }
                        //多选题答案
                        for (int i = 0; i < checkBoxAnswers.size(); i++) {
                            JSONArray jsonArray = new JSONArray();
                            // Every checkbox answer list goes into one inner array, and these
                            // arrays are appended after all radio entries. An empty list, stored
                            // when a row was bound without any box ticked, adds an empty array.
                            List<String> answers = checkBoxAnswers.get(i);
                            for (String answer : answers) {
                                JSONObject answerJsonObject = new JSONObject();
                                answerJsonObject.put("xxid", answer); //选项id
                                jsonArray.put(answerJsonObject);
                            }
                            questionJsonArray.put(jsonArray);
                        }
                        jsonObject.put("uuid",uuid);
                        jsonObject.put("xxms", remark);
                        jsonObject.put("dtrname", userName);
                        jsonObject.put("dtrdh", userPhone);
                        jsonObject.put("sessionid", sessionId);
                        // The answers are identified only by option id plus their order. The map
                        // keys themselves are not sent.
                        jsonObject.put("xqlist", questionJsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The whole body is sent as one JSON string. The dialog created above is
                    // dismissed in both the success and the error callbacks.
                    ApiClient.getInstance().loadJsonString(context, jsonObject.toString(), new SimpleCallback<Object>() {
                        @Override
                        public void onPrepare() {
                            super.onPrepare();
                        }

                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String result, DataSource source) {
                            progressDialog25.dismiss();
                            super.onDataLoaded(request, result, source);
                            JsonWrapper jsonWrapper = JsonWrapper.parse(result);
                            // Only a "result" of "0" closes the screen. The server's "msg" is
                            // shown either way, on success and on rejection.
                            if (jsonWrapper.getString("result").equals("0")) {
                                finish();
                            }
                            ToastUtil.show(context, jsonWrapper.getString("msg"));
                        }

                        @Override
                        public void onError(String e) {
                            // On error the dialog is dismissed and the answers stay on screen so
                            // the user can try again.
                            progressDialog25.dismiss();
                            super.onError(e);
                        }
                    });
                }
            }
        });
    }

    //多选checkboxlist
    class CheckBoxListAdapter extends BaseAdapter {
        /**
         * Holds the multi-choice questions parsed from the response. Rows are bound by position,
         * and that position is also the key under which their answers are stored.
         */
        private List<PartyItemEntity> checkBoxQuestions;
        private LayoutInflater inflater;
        private Context context1;

        public CheckBoxListAdapter(List<PartyItemEntity> checkBoxQuestions, Context context) {
            this.checkBoxQuestions = checkBoxQuestions;
            this.inflater = LayoutInflater.from(context);
            this.context1 = context;
        }

        @Override
        public int getCount() {
            // Every call adds the list size again to the shared counter, as well as returning the
            // row count.
            questionCount = questionCount + checkBoxQuestions.size();
            return checkBoxQuestions.size();
        }

        @Override
        public Object getItem(int position) {
            return checkBoxQuestions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View parentView, ViewGroup parent) {
            GridHolder holder = null;
            if (parentView == null) {
                parentView = inflater.inflate(R.layout.item_questionnairedetails_checkbox_list, null);
                holder = new GridHolder();
                holder.gridView = (MyCheckGridView) parentView
                        .findViewById(R.id.grid_RadioButtonList);
                holder.titleView = (TextView) parentView.findViewById(R.id.tv_tm_name);
                parentView.setTag(holder);
            } else {
                holder = (GridHolder) parentView.getTag();
            }
            //标题题目
            holder.titleView.setText(checkBoxQuestions.get(position).getLevel() + "、" + checkBoxQuestions.get(position).getDate());
            String xxuuid;
            // Filters the flat options list down to this question's choices by comparing each
            // option's id with the question's place value. Order follows options. For example, a
            // question whose options sit at indexes 2 and 5 gets a two-item list.
            List<PartyItemEntity> list = new ArrayList<>();
            xxuuid = checkBoxQuestions.get(position).getPlace();
            for (int i2 = 0; i2 < options.size(); i2++) {
                if (xxuuid.equals(options.get(i2).getId())) {
                    list.add(new PartyItemEntity(options.get(i2).getId(), options.get(i2).getName(), options.get(i2).getCode(),""));
                }
            }
            // A new grid adapter is built every time this row is bound. It reuses this question's
            // stored selection list from checkBoxAnswers, if there is one.
            CheckBoxGridAdapter checkBoxGridAdapter = new CheckBoxGridAdapter(list, context1,holder.gridView,position);
            holder.gridView.setAdapter(checkBoxGridAdapter);
            // This row position becomes the key in checkBoxAnswers that the new grid adapter
            // writes its selection list to.
            checkBoxGridAdapter.setCheckedPosition(position);
            return parentView;
        }

        class GridHolder {
            private MyCheckGridView gridView;
            private TextView titleView;
        }
    }

    //多选选项GridAdapter
    class CheckBoxGridAdapter extends BaseAdapter {
        private List<PartyItemEntity> optionsList;
        private LayoutInflater inflater;
        private Context context;
        /**
         * Set from the parent row's position. It is the key used when the selection list is stored
         * in checkBoxAnswers.
         */
        private int checkedPosition;
        /**
         * Replaced in the constructor by the stored list when this question already has one, so a
         * re-bound row shows its earlier ticks.
         */
        private List<String> checkedValues = new ArrayList<>();//多选值

        private MyCheckGridView gridView;
        private int position;
        //添加的属性
        private int maxHeight = 0;//定义一个变量用来记录最大高度
        /**
         * Lets the height equalising below run once per adapter, on the first time the last option
         * is laid out.
         */
        private boolean firstLayout = true;//判断是否是第一次布局

        public CheckBoxGridAdapter(List<PartyItemEntity> optionsList, Context context,final MyCheckGridView gridView,int position) {
            this.gridView = gridView;
            this.position = position;
            // The stored list is shared, not copied. Changes made through this adapter therefore
            // reach checkBoxAnswers directly.
            if (checkBoxAnswers.containsKey(position)) {
                checkedValues = checkBoxAnswers.get(position);
            }
            this.optionsList = optionsList;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void setCheckedPosition(int checkedPosition) {
            this.checkedPosition = checkedPosition;
        }

        @Override
        public int getCount() {
            return optionsList.size();
        }

        @Override
        public Object getItem(int position) {
            return optionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CheckBoxHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_questionnairedetails_gridview_checkbox_list, null);
                holder = new CheckBoxHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_subject);
                convertView.setTag(holder);
            } else {
                holder = (CheckBoxHolder) convertView.getTag();
            }
            // Runs on every bind, so a question gets an entry, even an empty list, as soon as any
            // of its options is drawn.
            checkBoxAnswers.put(checkedPosition, checkedValues);//记录复选值
            lastCheckBoxValue = optionsList.get(position).getCode();
            holder.checkBox.setText(optionsList.get(position).getName());
            final CheckBoxHolder holderRef = holder;
            // Each bind registers a listener, and the listener removes itself after its first
            // callback. Each callback raises maxHeight to the box's measured height if that height
            // is larger.
            holder.checkBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    holderRef.checkBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    //获取高度并记录最大值
                    int measuredHeight = holderRef.checkBox.getMeasuredHeight();
                    // For example, boxes measuring 40, 60 and 50 leave maxHeight at 60, which is
                    // then applied to every child.
                    if (measuredHeight > maxHeight) {
                        maxHeight = measuredHeight;
                    }

                    //检查最大值
                    if (position == optionsList.size() - 1 && firstLayout) {
                        //设置所有TextView高度为最大值
                        for (int i = 0; i < gridView.getCount(); i++) {
                            // Children are looked up by index up to getCount. Every option needs a
                            // laid-out child view for the cast and the height update to work.
                            View childView = gridView.getChildAt(i);
                            QueCheckBox queCheckBox = (QueCheckBox) childView
                                    .findViewById(R.id.checkbox_subject);
                            queCheckBox.setHeightMea(maxHeight);
                            queCheckBox.requestLayout();
                        }
                        //在适配器中调用例如：调用GridView自己的高度
                        gridView.adjustGridHeight(maxHeight,QuestionNaireDetailsActivity.this,CheckBoxGridAdapter. this.position);
                        //刷新布局
                        gridView.requestLayout();
                        // The grid is told its final height from the common option height, the
                        // activity and this question's row position.
                        firstLayout = false;
                    }
                }
            });

            // The listener is removed before setChecked, so restoring the state of a recycled view
            // doesn't fire the old listener and change checkedValues.
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(checkedValues.contains(optionsList.get(position).getCode()));
            // Adds or removes this option's code in the shared list. Because that list is what
            // checkBoxAnswers holds, nothing else needs updating at submit time.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        checkedValues.add(optionsList.get(position).getCode());
                    } else {
                        checkedValues.remove(optionsList.get(position).getCode());
                    }
                }
            });

            return convertView;
        }

        class CheckBoxHolder {
            private CheckBox checkBox;

        }
    }

    //单选头部题目adapter
    class RadioGridListAdapter extends BaseAdapter {
        private List<PartyItemEntity> questions;
        private LayoutInflater inflater;
        private Context context;

        public RadioGridListAdapter(List<PartyItemEntity> questions, Context context) {
            this.questions = questions;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Unlike the checkbox adapter, this replaces the shared counter with the radio
            // question count on every call.
            questionCount = questions.size();
            return questions.size();
        }

        @Override
        public Object getItem(int position) {
            return questions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View parentView, ViewGroup parent) {
            RadioGridHolder holder = null;
            if (parentView == null) {
                parentView = inflater.inflate(R.layout.item_questionnairedetails_radiobutton_list, null);
                holder = new RadioGridHolder();
                holder.gridView = (MyGridView) parentView
                        .findViewById(R.id.grid_RadioButtonList);
                holder.titleView = (TextView) parentView.findViewById(R.id.tv_tm_name);
                parentView.setTag(holder);
            } else {
                holder = (RadioGridHolder) parentView.getTag();
            }
            //标题题目
            holder.titleView.setText(questions.get(position).getLevel() + "、" + questions.get(position).getDate());

            String xxuuid;
            List<PartyItemEntity> list = new ArrayList<>();
            xxuuid = questions.get(position).getPlace();
            for (int i2 = 0; i2 < options.size(); i2++) {
                if (xxuuid.equals(options.get(i2).getId())) {
                    list.add(new PartyItemEntity(options.get(i2).getId(), options.get(i2).getName(), options.get(i2).getCode(),""));
                }
            }
            // A fresh adapter is created on each bind. Highlight state lives in the entities of
            // this per-row option list, so it is not kept once the row is bound again.
            final RadioTextGridAdapter radioTextAdapter = new RadioTextGridAdapter(list, context, holder.gridView,position);
            holder.gridView.setAdapter(radioTextAdapter);

            //添加监听器
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    String xxid = options.get(position1).getCode();
                    // selectItem marks the tapped option and returns its code. That code is stored
                    // under this row's position, which is what validateInput counts and submit
                    // reads.
                    String checkedValue = radioTextAdapter.selectItem(position1);
                    //将选项id转加入Map到HashMap中去
                    radioAnswers.put(position, checkedValue);
                }
            });
            return parentView;
        }


        class RadioGridHolder {
            private MyGridView gridView;
            private TextView titleView;
        }
    }

    //单选选项GridAdapter
    class RadioTextGridAdapter extends BaseAdapter {
        private List<PartyItemEntity> optionsList;
        private LayoutInflater inflater;
        private Context context;
        //添加的属性
        private int maxHeight = 0;//定义一个变量用来记录最大高度
        private boolean firstLayout = true;//判断是否是第一次布局

        private MyGridView gridView;
        private int position;

        public RadioTextGridAdapter(List<PartyItemEntity> optionsList, Context context,final MyGridView gridView,int position) {
            this.position = position;
            this.gridView = gridView;
            this.optionsList = optionsList;
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        /**
         * Single selection: all checked flags in this question's options are cleared, then the
         * tapped one is set. For example, tapping index 2 after index 0 leaves only index 2
         * checked. Redrawing makes getView repaint the backgrounds.
         */
        public String selectItem(int position) {
            for (PartyItemEntity partyItemEntity : optionsList) {
                if (partyItemEntity.isChecked()) {
                    partyItemEntity.setChecked(false);
                }
            }
            optionsList.get(position).setChecked(true);
            notifyDataSetChanged();
            // Returns the option code that is stored as this question's answer.
            return optionsList.get(position).getCode();
        }

        @Override
        public int getCount() {
            return optionsList.size();
        }

        @Override
        public Object getItem(int position) {
            return optionsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_questionnairedetails_gridview_radiobutton_list, null);
                holder = new TextHolder();
                holder.textView = (QueTextView) convertView.findViewById(R.id.tv_subject);
                convertView.setTag(holder);
            } else {
                holder = (TextHolder) convertView.getTag();
            }
            holder.textView.setText(optionsList.get(position).getName());
            final TextHolder holderRef = holder;
            // Same height equalising as the checkbox grid: the tallest option text sets the height
            // of every cell and of the grid, once per adapter.
            holder.textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    holderRef.textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    //获取高度并记录最大值
                    int measuredHeight = holderRef.textView.getMeasuredHeight();
                    if (measuredHeight > maxHeight) {
                        maxHeight = measuredHeight;
                    }

                    //检查最大值
                    if (position == optionsList.size() - 1 && firstLayout) {
                        //设置所有TextView高度为最大值
                        for (int i = 0; i < gridView.getCount(); i++) {
                            View childView = gridView.getChildAt(i);
                            QueTextView queTextView = (QueTextView) childView
                                    .findViewById(R.id.tv_subject);
                            queTextView.setHeightMea(maxHeight);
                            queTextView.requestLayout();
                        }
                        //在适配器中调用例如：调用GridView自己的高度
                        gridView.adjustGridHeight(maxHeight,QuestionNaireDetailsActivity.this,RadioTextGridAdapter. this.position);
                        //刷新布局
                        gridView.requestLayout();
                        firstLayout = false;
                    }
                }
            });
            // The normal background is reset first, so a recycled cell that was highlighted before
            // doesn't keep the checked look.
            holder.textView.setBackgroundResource(R.drawable.checkbox_normal_bg_shape);
            lastRadioValue = optionsList.get(position).getCode();
            if (optionsList.get(position).isChecked()) {
                holder.textView.setBackgroundResource(R.drawable.checkbox_checked_bg_shape);
            }
            return convertView;
        }

        class TextHolder {
            private QueTextView textView;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets two shared AppState offsets to zero when the screen is destroyed.
        AppState.pendingGridOffset = 0;
        AppState.pendingCheckOffset = 0;
        // The static list fields are cleared only if they still refer to this activity's views. A
        // newer instance that has already replaced them keeps its own references.
        if (radioListView == findViewById(R.id.list_RadioButtonList)) {
            radioListView = null;
        }
        if (checkBoxListView == findViewById(R.id.list_CheckBoxList)) {
            checkBoxListView = null;
        }
    }
}
