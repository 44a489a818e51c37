/*
 * Looks up one accepted request by contact name, phone and request number, and lists it so that
 * the user can go on to evaluate it. Each time the screen resumes, loadEvaluateList first asks the
 * server for its current time. It then signs the query with that timestamp, a nonce and the
 * session id, and posts it. EvaluateListCallback parses the reply into at most one list row. It
 * also stores the record's uuid in evaluateUuid, which the evaluate button later passes on, and
 * shows that button only when the record has not been evaluated yet.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.AcceptEvaluateItem;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.EvaluateData;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 受理评价列表
 */
public class AccecpEvaluateListActivity extends BaseActivity{
    private ListView listView;
    private BaseListAdapter<EvaluateData> adapter;
    /**
     * Read from shared preferences in onCreate, with an empty string when no value is stored, and
     * sent both in the signature and with the detail request.
     */
    private String sessionId;

    private CheckBox selectAllBox; // 全选
    private TextView totalCountText;// 列表总数
    private Button evaluateButton;// 提交评论

    private String contactsName = "";
    private String contactsPhone = "";
    private String acceptanceNumber = "";
    /**
     * Starts empty and stays empty until a successful reply arrives, so a button tap before that
     * passes an empty uuid.
     */
    private String evaluateUuid = "";// 当前受理记录的uuid

    private void initViews(){
        // These three extras come from the search screen's "name", "phone" and "number" keys and
        // make up the query in loadEvaluateList.
        contactsName = getStringExtra2("name");
        contactsPhone = getStringExtra2("phone");
        acceptanceNumber = getStringExtra2("number");

        listView = (ListView) findViewById(R.id.lv_news_read);
        adapter = new BaseListAdapter<>();
        adapter.setHolderClass(this, AcceptEvaluateItem.class);
        listView.setAdapter(adapter);

        selectAllBox = (CheckBox) findViewById(R.id.cb_choose_all);
        totalCountText = (TextView) findViewById(R.id.tv_total_count);
        evaluateButton = (Button) findViewById(R.id.btn_evauate);

        // 去评价
        evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle extras = new Bundle();
                extras.putString("uuid", evaluateUuid);
                openActivity(AccecpEvaluateCompleteActivity.class, extras);
            }
        });

    }

    /**
     * Handles the signed detail request. "0" means success, "-1" sends the user to login, and any
     * other result shows the server's message and hides the button.
     */
    private class EvaluateListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
            super.onDataLoaded(request, response, source);
            hideProgress();
            // Clearing again here means a repeated response replaces the row instead of adding a
            // second one.
            adapter.clear();
            JsonWrapper jsonWrapper = JsonWrapper.parse(response);
            String result = jsonWrapper.getString("result");
            if (result.equals("0")) {
                JsonWrapper jsonWrapper2 = jsonWrapper.getObject("info");
                if (jsonWrapper2 != null && jsonWrapper2.length2() > 0) {
                    evaluateButton.setVisibility(View.VISIBLE);

                    evaluateUuid = jsonWrapper2.getString("uuid");
                    String sericeType = jsonWrapper2.getString("serviceitemName");// 服务分类
                    String name = jsonWrapper2.getString("contactsName");// 申请人名字
                    String phone = jsonWrapper2.getString("contactsPhone");// 申请人电话
                    String duration = jsonWrapper2.getString("duration");// 服务时长
                    String resNum = jsonWrapper2.getString("joinedDyNum");
                    String isFinished = jsonWrapper2.getString("isfinished");// 是否已经评论过
                    String hours = "";
                    // An absent or empty "point" becomes "0" so that parseInt gets a number; for
                    // example, point "" creates the row with 0.
                    if(jsonWrapper2.getString("point") == null || jsonWrapper2.getString("point").equals("")){
                         hours = "0";
                    }else{
                        hours = jsonWrapper2.getString("point");// 积分
                    }
                    EvaluateData acceptData = new EvaluateData(evaluateUuid, name, sericeType, duration, phone, resNum, isFinished, Integer.parseInt(hours));
                    adapter.add(acceptData);
                    // "1" marks the record as already evaluated, so the button is hidden; any
                    // other value leaves it visible.
                    if (isFinished.equals("1")) {// 已经评论过了
                        evaluateButton.setVisibility(View.GONE);
                    } else {
                        evaluateButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A success reply with no info object means nothing was found, so the button
                    // is hidden and the list stays empty.
                    evaluateButton.setVisibility(View.GONE);
                }


            } else if (result.equals("-1")) {
                openActivity(LoginActivity.class);
                ToastUtil.show(context, jsonWrapper.getString("msg"));
            } else {
                ToastUtil.show(context, jsonWrapper.getString("msg"));
                evaluateButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            hideProgress();
        }
    }

    private void loadEvaluateList() {
        adapter.clear();
        showProgress();

        // The map is final because the time callback below adds timestamp, nonce and sign to it
        // after the server time arrives.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("contactsName",contactsName);
        params.put("contactsPhone",contactsPhone);
        params.put("acceptanceNumber",acceptanceNumber);

        final String apiUrl = "getQzsqAcceptedDetail.action";
        // The server's time is fetched first, and its "info" value becomes the request timestamp
        // that the nonce and signature are built from.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>(){
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, DataSource rds) {
                super.onDataLoaded(request, result, rds);

                JsonWrapper jw = JsonWrapper.parse(result);
                String resultStr = jw.getString("result");

                // 请求成功才继续请求服务器
                if(resultStr.equals("0")){
                    String info = jw.getString("info");
                    String nonce = NonceUtil.generate(info, apiUrl);
                    // The signed text joins the session id, timestamp and nonce in a fixed order
                    // with a fixed suffix, so changing any of these parts or their order changes
                    // the signature.
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + info + "&nonce=" + nonce + "/YOUR_SIGN_SECRET", "utf-8");

                    params.put("timestamp", info);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    // 请求服务器
                    ApiClient.getInstance().postQzsqAcceptedDetail(AccecpEvaluateListActivity.this, sessionId, params, new EvaluateListCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int networkState) {
        super.onNetworkChanged(networkState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_accecp_evaluate_list);

        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");

        initViews();
        new TitleBar(this,"服务评价");
    }

    /**
     * Reloading on every resume refreshes the evaluated flag after the user comes back from the
     * evaluate screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadEvaluateList();
    }

}
