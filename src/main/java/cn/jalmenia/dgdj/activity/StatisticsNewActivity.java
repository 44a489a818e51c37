/*
 * Builds the statistics menu from a server list rather than a fixed layout. onCreate reads the
 * session id and calls loadStatisticsList. That method fetches the server time, signs a request
 * and lets StatisticsListCallback fill items with type and title pairs before attaching
 * StatisticsAdapter. Each row's code picks its icon and its destination. Code "1" runs
 * requestPayStatistics, the same two-step signed flow ending in PaidUpPayStatisticsCallback. One
 * ProgressDialog is shared by both flows; it is shown when a flow starts and dismissed by its
 * callbacks.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.CodeNameEntity;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

import java.util.ArrayList;
import java.util.List;

public class StatisticsNewActivity extends BaseActivity {

    /**
     * Created in onCreate before loadStatisticsList, which shows it at once.
     */
    private ProgressDialog progressDialog;
    private ListView lvStatistics;
    /**
     * Appended to by StatisticsListCallback; the adapter reads this list directly by position.
     */
    private List<CodeNameEntity> items = new ArrayList<>();
    /**
     * Read in onCreate and reloaded on every resume, as in StatisticsActivity.
     */
    private String sessionId = "";

    /**
     * The message set here stays on the shared dialog, so requestPayStatistics shows the same text
     * without setting it again. The signature is built as in requestPayStatistics, but with the
     * action name "getAppStatistcs.action".
     */
    private void loadStatisticsList() {
        progressDialog.setMessage("加载中...");
        progressDialog.show();
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> cacheRequest, String s, DataSource dataSource) {
                super.onDataLoaded(cacheRequest, s, dataSource);
                JsonWrapper jo = JsonWrapper.parse(s);
                String result = jo.getString("result");
                if (result.equals("0")) {
                    String timestamp = jo.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "getAppStatistcs.action");
                    String tmp = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                    String sign = SignUtil.sign(tmp, "utf-8");
                    ApiClient.getInstance().loadStatistics(StatisticsNewActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                            new StatisticsListCallback());
                } else {
                    // The second request will not run, so the dialog is dismissed here.
                    progressDialog.dismiss();
                    ToastUtil.show(StatisticsNewActivity.this.context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                hideProgress();
                ToastUtil.show(StatisticsNewActivity.this.context, "请求失败，请重试");
            }
        });
    }

    /**
     * Needs a login; without one it opens LoginActivity and leaves the dialog hidden. On success,
     * PaidUpPayStatisticsCallback opens PaidUpPayStatisticsNewActivity with the "info" string.
     */
    private void requestPayStatistics() {
        if (isLoggedIn()) {
            progressDialog.show();
            ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
                @Override
                public void onDataLoaded(CacheRequest<?> cacheRequest, String s, DataSource dataSource) {
                    super.onDataLoaded(cacheRequest, s, dataSource);
                    JsonWrapper jo = JsonWrapper.parse(s);
                    String result = jo.getString("result");
                    if (result.equals("0")) {
                        String timestamp = jo.getString("info");
                        String nonce = NonceUtil.generate(timestamp, "getAppPartyMoneyStatistcsType.action");
                        String tmp = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                        String sign = SignUtil.sign(tmp, "utf-8");
                        ApiClient.getInstance().loadPartyMoneyStatisticsType(StatisticsNewActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                                new PaidUpPayStatisticsCallback());
                    } else {
                        progressDialog.dismiss();
                        ToastUtil.show(StatisticsNewActivity.this.context, "请求失败，请重试");
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    progressDialog.dismiss();
                    ToastUtil.show(StatisticsNewActivity.this.context, "请求失败，请重试");
                }
            });
        } else {
            startPage(LoginActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_statistics_new);

        // Must exist before loadStatisticsList below, which calls show on it.
        progressDialog = new ProgressDialog(this);
        lvStatistics = (ListView) findViewById(R.id.lv_statistics);

        new TitleBar(this, "统计分析");

        // The list request starts here, before the first onResume, so the id has to be read now
        // for the first signature.
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
        loadStatisticsList();
    }

    @Override
    public void onNetworkChanged(int type) {
        super.onNetworkChanged(type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");
    }

    /**
     * Dismisses the dialog first, then parses the response. On "0", each entry of "info" becomes a
     * CodeNameEntity of its "type" and "title", and a new adapter is attached. When "info" is
     * missing or length2() is zero, no adapter is set. Other results toast the server's "msg".
     */
    private class StatisticsListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> cacheRequest, String s, DataSource dataSource) {
            super.onDataLoaded(cacheRequest, s, dataSource);
            progressDialog.dismiss();
            JsonWrapper jo = JsonWrapper.parse(s);
            String result = jo.getString("result");
            if (result.equals("0")) {
                ToastUtil.show(StatisticsNewActivity.this, jo.getString("msg"));
                JsonWrapper jwInfo = jo.getObject("info");
                if (null != jwInfo && jwInfo.length2() > 0) {
                    for (int i = 0; i < jwInfo.length2(); i++) {
                        JsonWrapper jwItem = jwInfo.getItem(i);
                        String code = jwItem.getString("type");
                        String name = jwItem.getString("title");
                        CodeNameEntity entity = new CodeNameEntity(code, name);
                        items.add(entity);
                    }
                    StatisticsAdapter adapter = new StatisticsAdapter();
                    lvStatistics.setAdapter(adapter);
                }
            } else {
                ToastUtil.show(StatisticsNewActivity.this, jo.getString("msg"));
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog.dismiss();
        }
    }

    /**
     * Same handling as the pay callback in StatisticsActivity, plus dismissing the shared dialog
     * before acting on the result.
     */
    private class PaidUpPayStatisticsCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> cacheRequest, String s, DataSource dataSource) {
            super.onDataLoaded(cacheRequest, s, dataSource);
            progressDialog.dismiss();
            JsonWrapper jo = JsonWrapper.parse(s);
            String result = jo.getString("result");
            if (result.equals("0")) {
                String info = jo.getString("info");
                Bundle data = new Bundle();
                data.putString("info", info);
                startPage(PaidUpPayStatisticsNewActivity.class, data);
            } else {
                ToastUtil.show(StatisticsNewActivity.this, jo.getString("msg"));
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            progressDialog.dismiss();
        }
    }

    /**
     * Uses each row's position as its id and reads items live, so getCount follows the list's
     * current size.
     */
    private class StatisticsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates item_statistics only when no recycled view is offered and keeps the looked-up
         * views in a tag holder. Recycled rows skip the findViewById calls. The row's code, "1" to
         * "9", chooses the icon.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder vh = null;
            if (null == convertView) {
                vh = new ItemViewHolder();
                convertView = View.inflate(StatisticsNewActivity.this, R.layout.item_statistics, null);
                vh.ivIcon = (ImageView) convertView.findViewById(R.id.img_statstics);
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_statistics);
                convertView.setTag(vh);
            } else {
                vh = (ItemViewHolder) convertView.getTag();
            }

            vh.tvName.setText(items.get(position).getName());
            if (items.get(position).getCode().equals("1")) {
                vh.ivIcon.setBackgroundResource(R.mipmap.icon_statistical_analysis_pay);
            } else if (items.get(position).getCode().equals("2")) {
                vh.ivIcon.setBackgroundResource(R.mipmap.icon_statistical_analysis_party_information);
            } else if (items.get(position).getCode().equals("3")) {
                vh.ivIcon.setBackgroundResource(R.mipmap.icon_statistical_analysis_training_object);
            } else if (items.get(position).getCode().equals("4")) {
                vh.ivIcon.setBackgroundResource(R.mipmap.icon_statistical_analysis_inflow);
            } else if (items.get(position).getCode().equals("5")) {
                vh.ivIcon.setBackgroundResource(R.mipmap.icon_statistical_analysis_development);
            } else if (items.get(position).getCode().equals("6")) {
                vh.ivIcon.setBackgroundResource(R.mipmap.icon_statistical_analysis_development_party);
            } else if (items.get(position).getCode().equals("7")) {
                vh.ivIcon.setBackgroundResource(R.mipmap.icon_statistical_analysis_prepare_positive);
            } else if (items.get(position).getCode().equals("8")) {
                vh.ivIcon.setBackgroundResource(R.mipmap.icon_statistical_analysis_change);
            } else if (items.get(position).getCode().equals("9")) {
                vh.ivIcon.setBackgroundResource(R.mipmap.icon_organization);
            }

            // A new listener is attached on every getView call, replacing any left on a recycled
            // view, so position always refers to the row now shown. Code "1" goes through the
            // network flow; "2" to "9" open screens directly; any other code does nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (items.get(position).getCode()) {
                        case "1":
                            requestPayStatistics();
                            break;
                        case "2":
                            startPage(PartyInfoCountActivity.class);
                            break;
                        case "3":
                            startPage(GrowCountActivity.class);
                            break;
                        case "4":
                            startPage(InflowPartyActivity.class);
                            break;
                        case "5":
                            startPage(DevelopGrowCountAtivity.class);
                            break;
                        case "6":
                            startPage(DevelopPartyActivity.class);
                            break;
                        case "7":
                            startPage(ReadyToMainActivity.class);
                            break;
                        case "8":
                            startPage(PartyNumberActivity.class);
                            break;
                        case "9":
                            startPage(BottomCountActivity.class);
                            break;
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds the two child views found once per inflated row.
         */
        private class ItemViewHolder {
            private ImageView ivIcon;
            private TextView tvName;
        }
    }
}
