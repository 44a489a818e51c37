/*
 * Shows party-dues statistics in one of two modes, chosen by the "info" intent extra. Mode "1"
 * loads a paged member list as soon as the screen opens. Mode "2" waits until the user picks a
 * year and month, then loads paged per-organization monthly rows. Every request takes two steps:
 * fetch the server time, then build a nonce and sign and call the data endpoint. The result
 * callback appends rows to that mode's adapter and decides whether load-more stays on. pageNo,
 * pageSize, totalPages and loadingDialog are shared by both modes' handlers and callbacks.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.PayStatisticsAdapter;
import cn.jalmenia.dgdj.adapter2.PayStatisticsHolder;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ActionListener;
import cn.jalmenia.dgdj.model.CheckOutItem;
import cn.jalmenia.dgdj.model.PayStatItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.LoadMoreListView;
import cn.jalmenia.dgdj.view.YearMonthDialog;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

public class PaidUpPayStatisticsNewActivity extends BaseActivity {
    /**
     * Bound only in mode "2"; mode "1" has no query button wired.
     */
    private Button queryButton;

    /**
     * Both list views are looked up by the same id, lv_pay_statistics_dzb. Each mode's layout must
     * supply that id.
     */
    private LoadMoreListView payListView;
    private BaseListAdapter<PayStatItem> payAdapter;

    private LoadMoreListView checkListView;
    private BaseListAdapter<CheckOutItem> checkAdapter;

    private String sessionId;

    /**
     * Shown in onCreate before any layout is set. Mode "2" dismisses it at once in initQueryViews;
     * mode "1" dismisses it in its request callbacks.
     */
    private ProgressDialog loadingDialog;

    /**
     * pageNo starts at 1 and load-more increments it. A new query starts again from page 1 with
     * an empty list.
     */
    private int pageNo = 1;
    /**
     * Rows asked for per request. It is also the threshold the callbacks use to decide whether
     * another page may exist.
     */
    private int pageSize = 20;
    /**
     * Overwritten from the server's "totalPages" on every successful response and compared with
     * pageNo to detect the last page.
     */
    private int totalPages = 0;

    private TextView timeText;
    private RelativeLayout timeLayout;

    /**
     * Created on the first tap of the time row and reused after that, so it keeps the user's last
     * selection.
     */
    private YearMonthDialog timePicker=null;

    /**
     * Stays empty until the picker is first dismissed. The query button uses an empty year as "no
     * time chosen yet".
     */
    private String selectedYear = "";
    /**
     * Always two digits once set, because onDismiss pads months below 10.
     */
    private String selectedMonth = "";

    @Override
    public void onNetworkChanged(int state) {
        super.onNetworkChanged(state);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 不能截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // Created from the activity itself, so it can be shown before setContentView.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();

        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid");

        if (getStringExtra2("info").equals("1")) {
            setContentView(R.layout.activity_paidup_pay_statistics_dzb);

            // Must run before the first request so that checkAdapter exists when CheckOutCallback
            // adds rows.
            initCheckOutList();

            // Mode "1" fetches its first page right away, without waiting for any user action.
            ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
                @Override
                public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
                    super.onDataLoaded(request, response, source);
                    JsonWrapper json = JsonWrapper.parse(response);
                    if (json.getString("result").equals("0")) {
                        String timestamp = json.getString("info");
                        // Uses the same action name as this mode's load-more handler. Mode "2"
                        // uses "dirAppCheckOutReport.action" instead.
                        String nonce = NonceUtil.generate(timestamp, "dirAppPayManage.action");
                        String sign_sign = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                        String sign = SignUtil.sign(sign_sign, "utf-8");// 签名

                        // pageNo is still 1 here, from its field initializer.
                        ApiClient.getInstance().loadPayManageAlt(PaidUpPayStatisticsNewActivity.this,
                                sessionId+"&timestamp="+timestamp+"&nonce="+nonce+"&sign="+sign,
                                pageNo+"", pageSize+"",
                                new CheckOutCallback());
                    } else {
                        // Dismisses the dialog when the server time is refused, so the spinner
                        // does not stay over the screen.
                        loadingDialog.dismiss();
                        ToastUtil.show(context, "请求失败，请重试");
                    }
                }

                @Override
                public void onError(String error) {
                    super.onError(error);
                    loadingDialog.dismiss();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            });
        } else if (getStringExtra2("info").equals("2")) {
            setContentView(R.layout.activity_paidup_pay_statistics_dw);

            initQueryViews();
        }

        new TitleBar(this, "党费缴纳统计");
    }

    private void initQueryViews() {
        // Mode "2" loads nothing until the user runs a query, so the dialog shown in onCreate is
        // closed here.
        loadingDialog.dismiss();

        timeText = (TextView) findViewById(R.id.tv_time);
        timeLayout = (RelativeLayout) findViewById(R.id.rl_choose_time);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the picker once and sets its label and dismiss listener a single time;
                // later taps just show it again.
                if (timePicker == null) {
                    timePicker = new YearMonthDialog(PaidUpPayStatisticsNewActivity.this,
                            R.style.transparentFrameWindowStyle);
                    timePicker.setLabel("选择统计时间");
                    timePicker.setOnDismissListener(new DialogInterface.OnDismissListener(){

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Runs on every dismiss, even when nothing changed, so the first
                            // dismiss always makes selectedYear non-empty.
                            selectedYear = timePicker.getYear()+"";
                            // Pads single-digit months. Month 3 becomes "03", and month 11 stays
                            // "11".
                            if (timePicker.getMonth() < 10) {
                                selectedMonth = "0"+timePicker.getMonth();
                            } else {
                                selectedMonth = timePicker.getMonth()+"";
                            }

                            timeText.setText(timePicker.getDateString());
                        }
                    });
                }
                timePicker.show();
            }
        });

        queryButton = (Button) findViewById(R.id.btn_query);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month and year are set together in onDismiss, so a non-empty year means the
                // month is set too.
                if (!selectedYear.equals("")) {

                    // Clearing the adapter and resetting pageNo to 1 before sending keeps rows
                    // from an earlier year or month out of the new result. It also makes the first
                    // request ask for page 1.
                    payAdapter.clear();
                    pageNo = 1;
                    loadingDialog.show();

                    ApiClient.getInstance().loadCurrentTime(PaidUpPayStatisticsNewActivity.this, new SimpleCallback<Object>() {
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
                            super.onDataLoaded(request, response, source);
                            JsonWrapper json = JsonWrapper.parse(response);
                            if (json.getString("result").equals("0")) {
                                String timestamp = json.getString("info");
                                // Uses a different action name from mode "1" when deriving the
                                // nonce.
                                String nonce = NonceUtil.generate(timestamp, "dirAppCheckOutReport.action");
                                String sign_pre = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                                String sign = SignUtil.sign(sign_pre, "utf-8");

                                // Sends the signed session string, the page, the page size, the
                                // year and the zero-padded month; PayStatCallback appends the rows
                                // it returns.
                                ApiClient.getInstance().getMonthlyData(PaidUpPayStatisticsNewActivity.this,
                                        sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                                        pageNo + "", pageSize + "",
                                        selectedYear, selectedMonth,
                                        new PayStatCallback());
                            } else {
                                loadingDialog.dismiss();
                                ToastUtil.show(context, "请求失败，请重试");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            loadingDialog.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                } else {
                    ToastUtil.show(PaidUpPayStatisticsNewActivity.this, "请选择统计时间");
                }
            }
        });

        // Set up inside initQueryViews, which runs only in mode "2". The query handler needs
        // payAdapter to exist before its first click.
        payListView = (LoadMoreListView) findViewById(R.id.lv_pay_statistics_dzb);
        payAdapter = new BaseListAdapter<PayStatItem>();
        payAdapter.setHolderClass(this, PayStatisticsAdapter.class);
        payListView.setAdapter(payAdapter);
        // The footer starts hidden, so load-more stays off until a first page reports that more
        // rows exist.
        payListView.removeFooter();
        payListView.setOnLoadMoreListener(new ActionListener() {
            @Override
            public void onLoadMore() {
                // pageNo is incremented before the time request. The signed call reads pageNo when
                // its callback runs, so for example page 1 becomes a request for page 2.
                pageNo++;
                ApiClient.getInstance().loadCurrentTime(PaidUpPayStatisticsNewActivity.this, new SimpleCallback<Object>() {
                    @Override
                    public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
                        super.onDataLoaded(request, response, source);
                        JsonWrapper json = JsonWrapper.parse(response);
                        if (json.getString("result").equals("0")) {
                            String timestamp = json.getString("info");
                            String nonce = NonceUtil.generate(timestamp, "dirAppCheckOutReport.action");
                            String sign_pre = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                            String sign = SignUtil.sign(sign_pre, "utf-8");

                            ApiClient.getInstance().getMonthlyData(PaidUpPayStatisticsNewActivity.this,
                                    sessionId+"&timestamp="+timestamp+"&nonce="+nonce+"&sign="+sign,
                                    pageNo+"", pageSize+"",
                                    selectedYear, selectedMonth,
                                    new PayStatCallback());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        // Dismisses the shared dialog, which closes it if a query in progress had
                        // it showing.
                        loadingDialog.dismiss();
                        ToastUtil.show(context, "请求失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * Used only in mode "1". It binds the list, adds a load-more handler that uses the same
     * signing as onCreate, and attaches an adapter with PayStatisticsHolder as its holder class.
     */
    private void initCheckOutList() {
        checkListView = (LoadMoreListView) findViewById(R.id.lv_pay_statistics_dzb);
        checkListView.setOnLoadMoreListener(new ActionListener() {
            @Override
            public void onLoadMore() {
                // Advances the page before the time request, the same way as the mode "2"
                // load-more handler.
                pageNo++;
                ApiClient.getInstance().loadCurrentTime(PaidUpPayStatisticsNewActivity.this, new SimpleCallback<Object>() {
                    @Override
                    public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
                        super.onDataLoaded(request, response, source);
                        JsonWrapper json = JsonWrapper.parse(response);
                        if (json.getString("result").equals("0")) {
                            String timestamp = json.getString("info");
                            String nonce = NonceUtil.generate(timestamp, "dirAppPayManage.action");
                            String sign_sign = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/SIGN_SECRET_PLACEHOLDER";
                            String sign = SignUtil.sign(sign_sign, "utf-8");// 签名

                            ApiClient.getInstance().loadPayManageAlt(PaidUpPayStatisticsNewActivity.this,
                                    sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                                    pageNo + "", pageSize + "",
                                    new CheckOutCallback());
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        loadingDialog.dismiss();
                        ToastUtil.show(context, "请求失败，请重试");
                    }
                });
            }
        });

        checkAdapter = new BaseListAdapter<CheckOutItem>();
        checkAdapter.setHolderClass(this, PayStatisticsHolder.class);
        checkListView.setAdapter(checkAdapter);
    }

    // 党组织统计党费缴纳记录
    private class PayStatCallback extends SimpleCallback<Object> {
        /**
         * Handles each page of mode "2" rows. It appends the page to payAdapter and then shows or
         * hides the load-more footer.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
            super.onDataLoaded(request, response, source);

            // Dismissed before parsing, so the spinner closes whatever result the server returns.
            loadingDialog.dismiss();

            JsonWrapper json = JsonWrapper.parse(response);

            String state = json.getString("result");

            if (state.equals("0")) {
                // totalPages arrives as a string. Integer.parseInt throws NumberFormatException if
                // it is not a decimal integer.
                totalPages = Integer.parseInt(json.getString("totalPages"));
                JsonWrapper list = json.getObject("info");
                // Rows are appended, not swapped in, so earlier pages stay in the list; only the
                // query button clears the adapter.
                if (list != null&&list.length2()>0) {

                    for (int i=0; i<list.length2(); i++) {
                        JsonWrapper item = list.getItem(i);
                        String organizationName = item.getString("org");
                        String payMonth = item.getString("payMonth");
                        String shouldPayCount = item.getString("planCount");
                        String realPayCount = item.getString("actualCount");
                        String noPayCount = item.getString("nopayCount");

                        // The row id is the index within this page, so ids restart at "0" on each
                        // page, and page 2's first row is also "0".
                        PayStatItem data = new PayStatItem(i+"",organizationName,payMonth,shouldPayCount,realPayCount,noPayCount);
                        payAdapter.add(data);
                    }

                }
                // The footer is removed when the page has fewer than pageSize rows or the last
                // page is reached. Otherwise enableLoadMore is called. With 7 rows the footer is
                // removed. With 20 rows on page 1 of 3, enableLoadMore is called.
                if(!(list.length2()>=pageSize)||(totalPages==pageNo)) {
                    payListView.removeFooter();
                } else {
                    payListView.enableLoadMore();
                }
            } else {
                // On a non-zero result the server's "msg" is shown as a toast, and the list and
                // footer are left as they were.
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            // Closes the spinner on a transport failure without a toast.
            loadingDialog.dismiss();
        }
    }

    //缴费人员列表
    private class CheckOutCallback extends SimpleCallback<Object> {
        /**
         * Same flow as PayStatCallback, but for mode "1". It reads realName, lastPayDate and state
         * into CheckOutItem rows added to checkAdapter.
         */
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
            super.onDataLoaded(request, response, source);

            loadingDialog.dismiss();

            JsonWrapper json = JsonWrapper.parse(response);

            String state = json.getString("result");

            if (state.equals("0")) {
                totalPages = Integer.parseInt(json.getString("totalPages"));
                JsonWrapper list = json.getObject("info");
                if (list != null&&list.length2()>0) {

                    for (int i=0; i<list.length2(); i++) {
                        JsonWrapper item = list.getItem(i);
                        String realName = item.getString("realName");
                        String lastPayDate = item.getString("lastPayDate");
                        String paidUpState = item.getString("state");

                        // As in PayStatCallback, the id is the index within the current page.
                        CheckOutItem data = new CheckOutItem(i+"",realName,lastPayDate,paidUpState);
                        checkAdapter.add(data);
                    }

                }

                // Same footer rule as in PayStatCallback. For example, 20 rows on page 3 of 3 hide
                // the footer, because totalPages equals pageNo.
                if(!(list.length2()>=pageSize)||(totalPages==pageNo)) {
                    checkListView.removeFooter();
                } else {
                    checkListView.enableLoadMore();
                }
            } else {
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String error) {
            super.onError(error);
            // Closes the spinner on a transport failure without a toast.
            loadingDialog.dismiss();
        }
    }
}
