/*
 * Loads the list of claimed volunteer services once, when the screen opens. onCreate shows
 * progress, reads the stored session id and builds the adapter, then starts loadClaimedServices.
 * That method first asks the server for its time and signs a query string with it. It then calls
 * loadPartyClaimServeApi, and ServiceListCallback turns each returned item into a RegistrationItem
 * for the adapter.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.ServiceRecordAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.RegistrationItem;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.GetMoreListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 *  已认领服务列表
 */

public class VolunteerServiceTwoActivity extends BaseActivity {


    /**
     * 服务列表控件
     */
    private GetMoreListView listView;

    /**
     * 服务列表适配器
     */
    private ServiceRecordAdapter adapter;

    /**
     * 服务列表数据
     */
    private List<RegistrationItem> serviceList = new ArrayList<>();

    /**
     * 应用程序会话id
     */
    private String sessionId="";


    /**
     *  已认领服务请求
     */
    private void loadClaimedServices() {
        // The claimed-services request is only made after the server time comes back, because the
        // nonce and signature are built from that time.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource source) {
                super.onDataLoaded(request, data, source);

                JsonWrapper obj = JsonWrapper.parse(data);
                String result = obj.getString("result");

                // A result of "0" means "info" holds the server timestamp. Any other result, or a
                // network error, hides the progress view and shows a retry toast.
                if (result.equals("0")) {
                    String timestamp = obj.getString("info");
                    // The nonce is generated from the timestamp and this endpoint's action name.
                    String nonce = NonceUtil.generate(timestamp, "partyClaimServeApi.action");
                    // The signed text joins the value from getSessionId(), the timestamp, the
                    // nonce and a fixed suffix, encoded as utf-8.
                    String sign = SignUtil.sign("sessionid=" +getSessionId() + "&timestamp=" + timestamp
                            + "&nonce=" + nonce  + "/SIGN_SECRET_PLACEHOLDER", "utf-8");
                    // The request is sent as one prebuilt query string rather than a parameter
                    // map. It starts with the getSessionId() value, followed by the timestamp,
                    // nonce and sign pairs.
                    String query = getSessionId() + "&timestamp=" + timestamp
                            + "&nonce=" + nonce + "&sign=" + sign;

                    ApiClient.getInstance().loadPartyClaimServeApi(VolunteerServiceTwoActivity.this, query, new ServiceListCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context,"请求失败，请重试");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                hideProgress();
                ToastUtil.show(context,"请求失败，请重试");
            }
        });

    }



    /**
     * 初始化列表视图
     */
    private void initListView() {
        listView = (GetMoreListView) findViewById(R.id.lv_news_read);
        adapter = new ServiceRecordAdapter(context);
        // The adapter starts empty and is filled by ServiceListCallback through setServices.
        listView.setAdapter(adapter);
    }


    @Override
    public void onNetworkChanged(int netType) {
        super.onNetworkChanged(netType);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_volunteer_service_two);
        new TitleBar(this,"志愿服务");
        showProgress();
        // The session id is read before the request starts, and the list view is set up before it
        // so the callback always finds an adapter.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName,"sessionid","");
        initListView();
        loadClaimedServices();
    }


    /**
     *  已认领服务请求回调类
     */
    private class ServiceListCallback extends SimpleCallback<Object> {

        @Override
        public void onDataLoaded(CacheRequest<?> request, String resobj, DataSource source) {
            super.onDataLoaded(request, resobj, source);

            JsonWrapper obj = JsonWrapper.parse(resobj);
            String result = obj.getString("result");
            String currentPage = obj.getString("currentPage");
            String totalRows = obj.getString("totalRows");
            String totalPages = obj.getString("totalPages");
            String pageSize = obj.getString("pageSize");
            String pageStr = obj.getString("pageStr");

            if (result.equals("0")) {
                JsonWrapper info = obj.getObject("info");
                // There is no paging here: every item in "info" is added in a single pass. Only
                // seven of the fields read from each item go into the RegistrationItem.
                for (int i = 0; i < info.length2(); i++) {

                    JsonWrapper jsonItem = info.getItem(i);
                    String uuid = jsonItem.getString("uuid");
                    String serviceId = jsonItem.getString("serviceId");
                    String activityName = jsonItem.getString("activityName");
                    String issueDate = jsonItem.getString("issueDate");
                    String statusCode = jsonItem.getString("statusCode");
                    String status = jsonItem.getString("status");
                    String registerStatus = jsonItem.getString("registerStatus");
                    String confirmServiceStatus = jsonItem.getString("confirmServiceStatus");
                    // The average score comes from the "getPingJunZhi" key and is passed as the
                    // fourth constructor argument.
                    String pingJunZhi = jsonItem.getString("getPingJunZhi");
                    String forVolunteerEvaluate = jsonItem.getString("forVolunteerEvaluate");
                    String DyName = jsonItem.getString("DyName");
                    String operId = jsonItem.getString("operId");
                    String forActivityEvaluate = jsonItem.getString("forActivityEvaluate");
                    String mark = jsonItem.getString("mark");
                    String phone = jsonItem.getString("phone");
                    String querenfuwu = jsonItem.getString("querenfuwu");


                    RegistrationItem registrationItem = new RegistrationItem(serviceId,activityName,issueDate,pingJunZhi,
                            statusCode,registerStatus,status);
                    serviceList.add(registrationItem);
                }
                // The whole accumulated list is handed to the adapter after the loop ends.
                adapter.setServices(serviceList);

            } else if (result.equals("1")) {
                // Only result "1" shows the server's "msg". Other non-zero results just hide the
                // progress view without a message.
                ToastUtil.show(VolunteerServiceTwoActivity.this, obj.getString("msg"));
            }
            hideProgress();
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            // A failed request hides the progress view and leaves the list empty.
            hideProgress();
        }
    }

}
