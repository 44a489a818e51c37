/*
 * Collects a new service's details, a publishing centre and a publishing organisation, then posts
 * them with addServerApi.action. Every request first passes through sign, which fetches the server
 * time, builds a nonce and a signature for the named action, and hands the signed parameters to a
 * Signed callback that sends the actual request. On start the top organisations load into centers.
 * Picking a centre clears the organisation choice and loads that centre's organisations into
 * organs, and OrganCallback refills each list in place. submit sends only when every field and
 * both choices are filled.
 */
package cn.jalmenia.dgdj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.StringUtils;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布服务: the volunteer's form for a new service, with the fields the service hall and the
 * service's detail screen read. The publishing centre is one of the top organisations and the
 * publishing organisation one of the centre's, both from getGrganApi.action.
 */
public class PublishingServicesActivity extends BaseActivity {

    private TextView centerText;// 发布中心
    private TextView organText;// 发布组织
    /**
     * Both lists are created once and shared. OrganCallback clears and refills them in place, and
     * choose reads whatever they hold when tapped, so a list stays empty until its organisation
     * request succeeds.
     */
    private List<CodeNameEntity> centers = new ArrayList<CodeNameEntity>();
    private List<CodeNameEntity> organs = new ArrayList<CodeNameEntity>();
    /**
     * Holds the code of the chosen centre and is empty until one is picked. submit refuses to send
     * while it is empty, and the organisation request sends it as parentCode.
     */
    private String centerCode = "";

    @Override
    public void onNetworkChanged(int netType) {
        super.onNetworkChanged(netType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_publishing_services);
        new TitleBar(this, "发布服务");

        centerText = (TextView) findViewById(R.id.tv_release_center);
        organText = (TextView) findViewById(R.id.tv_release_organ);
        centerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(centers, centerText);
            }
        });
        organText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(organs, organText);
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // 顶级组织
        sign("getGrganApi.action", new Signed() {
            @Override
            public void send(Map<String, Object> params) {
                // The top organisations go to loadOrganApiAlt as one string rather than a map: the
                // session id, followed by &timestamp, &nonce and &sign pairs taken from the signed
                // parameters.
                ApiClient.getInstance().loadOrganApiAlt(PublishingServicesActivity.this, getSessionId() + "&timestamp="
                        + params.get("timestamp") + "&nonce=" + params.get("nonce") + "&sign=" + params.get("sign"),
                        new OrganCallback(centers));
            }
        });
    }

    /**
     * 选择组织；选中发布中心后载入它下属的组织
     */
    private void choose(final List<CodeNameEntity> list, final TextView view) {
        // Nothing has been loaded into this list yet, so a toast appears instead of the dialog.
        if (list.isEmpty()) {
            ToastUtil.show(context, "未获取到组织信息");
            return;
        }
        // Dialog positions match list positions, so which indexes straight into the list; picking
        // the third name gives list.get(2).
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                view.setText(list.get(which).getName());
                // Both pickers share this method, and the view's identity tells them apart. Only
                // the centre choice leads to a follow-up request.
                if (view == centerText) {
                    centerCode = list.get(which).getCode();
                    // The old organisation text and list are cleared before the new request. An
                    // organisation of the previous centre therefore can neither stay shown nor be
                    // submitted, and tapping the organisation picker before the reply arrives
                    // gives the empty-list toast.
                    organText.setText("");
                    organs.clear();
                    sign("getGrganApi.action", new Signed() {
                        @Override
                        public void send(Map<String, Object> params) {
                            // parentCode narrows getGrganApi.action to the chosen centre's
                            // organisations. centerCode is read when the signed callback runs,
                            // which is after the time request returns.
                            params.put("parentCode", centerCode);
                            ApiClient.getInstance().postOrganApi(PublishingServicesActivity.this, params, new OrganCallback(organs));
                        }
                    });
                }
            }
        }).show();
    }

    /**
     * Returns the trimmed text of the EditText with the given id, so input made of spaces alone
     * counts as empty in submit.
     */
    private String input(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void submit() {
        String serviceName = input(R.id.et_service_name);
        String serviceContent = input(R.id.et_service_content);
        String address = input(R.id.et_service_place);
        String startDate = input(R.id.et_start_date);
        String endDate = input(R.id.et_end_date);
        String deadline = input(R.id.et_deadline_date);
        String contactsName = input(R.id.et_connection_people);
        String contactsPhone = input(R.id.et_connection_type);
        String organName = organText.getText().toString();

        // Checks run in form order and stop at the first failure, which is shown as a toast, and
        // nothing is sent. For example, a filled name with a blank content field shows only
        // 请填写服务内容.
        if (StringUtils.isEmpty(serviceName)) {
            ToastUtil.show(context, "请填写服务名称");
        } else if (StringUtils.isEmpty(serviceContent)) {
            ToastUtil.show(context, "请填写服务内容");
        } else if (StringUtils.isEmpty(address)) {
            ToastUtil.show(context, "请填写服务地点");
        } else if (StringUtils.isEmpty(startDate)) {
            ToastUtil.show(context, "请填写开始时间");
        } else if (StringUtils.isEmpty(endDate)) {
            ToastUtil.show(context, "请填写结束时间");
        } else if (StringUtils.isEmpty(deadline)) {
            ToastUtil.show(context, "请填写报名截止时间");
        } else if (StringUtils.isEmpty(contactsName)) {
            ToastUtil.show(context, "请填写联系人");
        } else if (StringUtils.isEmpty(contactsPhone)) {
            ToastUtil.show(context, "请填写联系方式");
        } else if (!StringUtils.isPhoneNumber(contactsPhone)) {
            // Reached when the contact field is filled but StringUtils.isPhoneNumber rejects it.
            ToastUtil.show(context, "请填写正确的联系方式");
        } else if (StringUtils.isEmpty(centerCode)) {
            // The centre is checked through centerCode, which only a pick in choose sets. The
            // organisation is checked through the displayed text, which choose fills and a new
            // centre clears.
            ToastUtil.show(context, "请选择发布中心");
        } else if (StringUtils.isEmpty(organName)) {
            ToastUtil.show(context, "请选择发布组织");
        } else {
            // These keys are the fields addServerApi.action receives. The organisation goes by
            // name only, under both releaseCenterDetail and oranName, because choose keeps no
            // organisation code.
            Map<String, Object> fields = new HashMap<String, Object>();
            fields.put("activityName", serviceName);
            fields.put("activityContent", serviceContent);
            fields.put("activityAddressVillage", address);
            fields.put("activityStartDate", startDate);
            fields.put("activityEndDate", endDate);
            fields.put("deadlineDate", deadline);
            fields.put("name", contactsName);
            fields.put("phone", contactsPhone);
            fields.put("releaseCenter", centerCode);
            fields.put("releaseCenterDetail", organName);
            fields.put("oranName", organName);
            publish(fields);
        }
    }

    private void publish(final Map<String, Object> fields) {
        // The progress shown here is hidden on every outcome: by sign if the time request fails,
        // or otherwise by the post's callbacks.
        showProgress();
        sign("addServerApi.action", new Signed() {
            @Override
            public void send(Map<String, Object> params) {
                // The form fields join the signed sessionid, timestamp, nonce and sign in one map.
                params.putAll(fields);
                ApiClient.getInstance().postData(PublishingServicesActivity.this, params, new SimpleCallback<Object>() {
                    @Override
                    public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                        super.onDataLoaded(request, data, dataSource);
                        hideProgress();
                        JsonWrapper j = JsonWrapper.parse(data);
                        ToastUtil.show(PublishingServicesActivity.this, j.getString("msg"));
                        // The server's msg is shown whatever the result. Only result 0 closes the
                        // form; otherwise the form stays open with its input for another try.
                        if (j.getString("result").equals("0")) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        hideProgress();
                        ToastUtil.show(context, "请求失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * Receives the signed parameters once the server time is known. Each caller adds its own
     * fields and sends its request from here.
     */
    private interface Signed {
        void send(Map<String, Object> params);
    }

    /**
     * 获取时间戳，生成 action 的 nonce 和签名后交给 then
     */
    private void sign(final String action, final Signed then) {
        // The timestamp comes from the server rather than the device clock, so every signed
        // request costs one extra round trip before the real one.
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);
                JsonWrapper j = JsonWrapper.parse(data);
                if (j.getString("result").equals("0")) {
                    String timestamp = j.getString("info");
                    // The nonce is derived from the server timestamp together with the action name
                    // the caller passed in.
                    String nonce = NonceUtil.generate(timestamp, action);
                    // The signature covers the session id, timestamp and nonce in that order, in
                    // the same key=value form.
                    String sign = SignUtil.sign("sessionid=" + getSessionId() + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET", "utf-8");
                    // A fresh map is made on each call, so a caller's put or putAll affects only
                    // its own request.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("sessionid", getSessionId());
                    params.put("timestamp", timestamp);
                    params.put("nonce", nonce);
                    params.put("sign", sign);
                    then.send(params);
                } else {
                    // A non-zero result ends the chain: then is not called and the caller's
                    // request is never sent.
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    // 组织列表代码
    private class OrganCallback extends SimpleCallback<Object> {
        /**
         * Holds the list this callback fills, either centers or organs, so one class serves both
         * organisation requests.
         */
        private List<CodeNameEntity> list;

        OrganCallback(List<CodeNameEntity> list) {
            this.list = list;
        }

        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
            super.onDataLoaded(request, data, dataSource);
            JsonWrapper j = JsonWrapper.parse(data);
            if (j.getString("result").equals("0")) {
                JsonWrapper info = j.getObject("info");
                // The list is cleared only when result is 0, and each info entry becomes a code
                // from id and a name from name.
                list.clear();
                for (int i = 0; info != null && i < info.length2(); i++) {
                    list.add(new CodeNameEntity(info.getItem(i).getString("id"), info.getItem(i).getString("name")));
                }
            } else {
                // On failure the list keeps its earlier entries and the server's msg is shown.
                ToastUtil.show(PublishingServicesActivity.this, j.getString("msg"));
            }
        }
    }
}
