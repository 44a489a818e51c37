/*
 * Shows the signed-in user's system notices as a paged list with check boxes, and lets the user
 * run a status update or a delete on the checked rows. Every server call has two steps:
 * loadCurrentTime first, then the timestamp in "info" feeds NonceUtil and a signature over
 * sessionid, timestamp and nonce, and only then is the real request sent. Loaded rows are tracked
 * in allUuids, and checked rows in the public static selectedItems map and allSelected flag. Both
 * maps are keyed by row position as a string. onCreate builds the views and the adapter, and each
 * onResume reloads the session id, clears the list and fetches page 1.
 */
package cn.jalmenia.dgdj.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ActionListener;
import cn.jalmenia.dgdj.model.NoticeItem;
import cn.jalmenia.dgdj.util.MapUtil;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.CheckBoxWithListVview;
import cn.jalmenia.dgdj.view.LoadMoreListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Both NewsListCallback and OperationCallback append to, clear and refresh the same adapter and
 * maps that the view listeners read.
 */
public class NoticeSecondSystemActivity extends BaseActivity {
    private Button updateStatusButton, deleteButton;
    private CheckBoxWithListVview selectAllBox;
    private LoadMoreListView listView;
    private BaseListAdapter<NoticeItem> adapter;
    /**
     * pageNo is the 1-based page to request and is sent with pageSize (20) in each list request.
     * The end-of-list test in NewsListCallback compares with the literal 20, not with pageSize.
     */
    private int pageNo = 1, pageSize = 20;
    private String sessionId;
    /**
     * Holds position-to-uuid entries for every row loaded since the last reset, e.g.
     * {"0":"u1","1":"u2"}. Select-all copies it, and it is cleared together with the adapter so
     * the positions stay aligned.
     */
    private Map<String, String> allUuids = new HashMap<String, String>();
    private ProgressDialog progressDialog18;

    /**
     * Maps each checked row position to its uuid; the update and delete buttons send its values.
     * Because it is static, it outlives this activity, so onDestroy clears it.
     */
    public static Map<String, String> selectedItems = new HashMap<String, String>();
    /**
     * Static flag set with the select-all box and cleared by onDestroy and after a successful
     * operation.
     */
    public static boolean allSelected;

    private void initViews() {
        selectAllBox = (CheckBoxWithListVview) findViewById(R.id.CheckBoxWithListVviewAll);
        selectAllBox.setOnCheckedChangeListener(new CheckBoxWithListVview.CheckChangeListener() {

            @Override
            public void onCheckedChanged(CheckBoxWithListVview checkBox, boolean isChecked) {
                // Checking the box selects every row loaded so far; unchecking drops the whole
                // selection, including rows checked one by one. Both paths refresh the adapter so
                // the rows redraw.
                if (isChecked) {
                    // Copies every known uuid into the shared selection; getKeys is called again on
                    // each pass.
                    for (int i = 0; i < allUuids.size(); i++) {
                        selectedItems.put(MapUtil.getKeys(allUuids).get(i), allUuids.get(MapUtil.getKeys(allUuids).get(i)));
                    }
                    allSelected = true;
                    adapter.notifyDataSetChanged();
                } else {
                    selectedItems.clear();
                    allSelected = false;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        listView = (LoadMoreListView) findViewById(R.id.list_noticesecond);
        listView.setOnLoadMoreListener(new ActionListener() {

            @Override
            public void onLoadMore() {
                // The page number is advanced before the request and stepped back on a failed time
                // lookup or on an error, so the next scroll retries the same page.
                pageNo++;
                ApiClient.getInstance().loadCurrentTime(NoticeSecondSystemActivity.this, new SimpleCallback<Object>() {
                    @Override
                    public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                        super.onDataLoaded(request, data, dataSource);
                        final JsonWrapper json = JsonWrapper.parse(data);
                        // A "result" of "0" means the server returned its time in "info"; any
                        // other value ends this load-more with no list request.
                        if (json.getString("result").equals("0")) {
                            String timestamp = json.getString("info");
                            // 1.随机数
                            String nonce = NonceUtil.generate(timestamp, "systemNewsList.action");
                            // 2.签名
                            String signBeforeBase64 = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "YOUR_SIGN_SALT";
                            String sign = SignUtil.sign(signBeforeBase64, "utf-8");
                            // The session argument carries timestamp, nonce and sign appended as
                            // extra query pairs after the session id. Rows are appended by
                            // NewsListCallback, not replaced.
                            ApiClient.getInstance().loadSystemNewsList(NoticeSecondSystemActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, pageNo + "", pageSize + "",
                                    new NewsListCallback());
                        } else {
                            pageNo--;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        pageNo--;
                        // This also dismisses the shared dialog, even though load-more never
                        // showed it.
                        progressDialog18.dismiss();
                        ToastUtil.show(context, "请求失败，请重试");
                    }
                });
            }
        });
        updateStatusButton = (Button) findViewById(R.id.btn_update_status_news);
        deleteButton = (Button) findViewById(R.id.btn_delete_news);
        updateStatusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no checked rows, only a toast is shown and no request is sent.
                if (selectedItems.size() == 0) {
                    ToastUtil.show(NoticeSecondSystemActivity.this, "还未选择待操作消息!");
                } else {
                    // The dialog stays up until the time lookup fails or OperationCallback runs.
                    progressDialog18.setMessage("操作中...");
                    progressDialog18.show();
                    // Keys are row positions; only their values (uuids) go to the server.
                    final List<String> keysList = MapUtil.getKeys(selectedItems);
                    final String ids;
                    // Joins the selected uuids with commas in getKeys order, e.g.
                    // {"0":"u1","2":"u3"} gives "u1,u3". A single selection gives the bare uuid
                    // without a comma.
                    if (selectedItems.size() == 1) {
                        ids = selectedItems.get(keysList.get(0));
                    } else {
                        String tempIds = "";
                        for (int i = 0; i < keysList.size(); i++) {
                            if (i != keysList.size() - 1) {
                                tempIds = tempIds + selectedItems.get(keysList.get(i)) + ",";
                            } else {
                                tempIds = tempIds + selectedItems.get(keysList.get(i));
                            }
                        }
                        ids = tempIds;
                    }
                    // The signature is computed after the time is fetched, so each operation gets
                    // a fresh timestamp and nonce.
                    ApiClient.getInstance().loadCurrentTime(NoticeSecondSystemActivity.this, new SimpleCallback<Object>() {
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                            super.onDataLoaded(request, data, dataSource);
                            final JsonWrapper json = JsonWrapper.parse(data);
                            if (json.getString("result").equals("0")) {
                                String timestamp = json.getString("info");
                                // 1.随机数
                                String nonce = NonceUtil.generate(timestamp, "upSystemStatus.action");
                                // 2.签名
                                String signBeforeBase64 = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "YOUR_SIGN_SALT";
                                String sign = SignUtil.sign(signBeforeBase64, "utf-8");
                                // Sends the joined uuids with the signed session string;
                                // OperationCallback handles both success and failure.
                                ApiClient.getInstance().loadInfo(NoticeSecondSystemActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, ids,
                                        new OperationCallback());
                            } else {
                                // A non-"0" time result ends the operation here, and the selection
                                // is left untouched.
                                progressDialog18.dismiss();
                                ToastUtil.show(context, "请求失败，请重试");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            progressDialog18.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }
            }
        });
        // The delete button follows the same select, join, time, sign, send steps as the status
        // update, with its own action name.
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selectedItems.size() == 0) {
                    ToastUtil.show(NoticeSecondSystemActivity.this, "还未选择待操作消息!");
                } else {
                    progressDialog18.setMessage("删除中...");
                    progressDialog18.show();
                    final List<String> keysList = MapUtil.getKeys(selectedItems);
                    final String ids;
                    // Builds the same comma-joined uuid string as the status update, e.g. two
                    // selections give "u1,u3".
                    if (selectedItems.size() == 1) {
                        ids = selectedItems.get(keysList.get(0));
                    } else {
                        String tempIds = "";
                        for (int i = 0; i < keysList.size(); i++) {
                            if (i != keysList.size() - 1) {
                                tempIds = tempIds + selectedItems.get(keysList.get(i)) + ",";
                            } else {
                                tempIds = tempIds + selectedItems.get(keysList.get(i));
                            }
                        }
                        ids = tempIds;
                    }

                    ApiClient.getInstance().loadCurrentTime(NoticeSecondSystemActivity.this, new SimpleCallback<Object>() {
                        @Override
                        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                            super.onDataLoaded(request, data, dataSource);
                            final JsonWrapper json = JsonWrapper.parse(data);
                            if (json.getString("result").equals("0")) {
                                String timestamp = json.getString("info");
                                // 1.随机数
                                String nonce = NonceUtil.generate(timestamp, "delSystemNews.action");
                                // 2.签名
                                String signBeforeBase64 = "sessionid=" + sessionId + "&timestamp=" + timestamp
                                        + "&nonce=" + nonce + "YOUR_SIGN_SALT";
                                String sign = SignUtil.sign(signBeforeBase64, "utf-8");
                                // On success OperationCallback clears everything and reloads page
                                // 1, so deleted rows disappear.
                                ApiClient.getInstance().delSystemNews(NoticeSecondSystemActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, ids, new OperationCallback());
                            } else {
                                progressDialog18.dismiss();
                                ToastUtil.show(context, "请求失败，请重试");
                            }
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            progressDialog18.dismiss();
                            ToastUtil.show(context, "请求失败，请重试");
                        }
                    });
                }
            }
        });

    }

    /**
     * This must run after initViews, because it uses listView. Each row is drawn by
     * NoticeSystemHolder.
     */
    private void initAdapter() {
        adapter = new BaseListAdapter<NoticeItem>();
        adapter.setHolderClass(this, cn.jalmenia.dgdj.adapter2.NoticeSystemHolder.class);
        listView.setAdapter(adapter);
    }

    /**
     * Requests whatever page pageNo currently holds; callers reset it to 1 first. If the time
     * lookup returns a non-"0" result, nothing is loaded and no message is shown.
     */
    private void loadNewsList() {
        // 获取时间
        ApiClient.getInstance().loadCurrentTime(NoticeSecondSystemActivity.this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
                super.onDataLoaded(request, data, dataSource);

                final JsonWrapper json = JsonWrapper.parse(data);
                if (json.getString("result").equals("0")) {
                    String timestamp = json.getString("info");
                    // 1.随机数
                    String nonce = NonceUtil.generate(timestamp, "systemNewsList.action");
                    // 2.签名
                    String signBeforeBase64 = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "YOUR_SIGN_SALT";
                    String sign = SignUtil.sign(signBeforeBase64, "utf-8");
                    // The result goes to NewsListCallback, which appends rows and decides whether
                    // more pages exist.
                    ApiClient.getInstance().loadSystemNewsList(NoticeSecondSystemActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign, pageNo + "", pageSize + "",
                            new NewsListCallback());
                }
            }

            @Override
            public void onError(String error) {
                super.onError(error);
                progressDialog18.dismiss();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });

    }

    /**
     * Shared by the update and delete buttons. On success it resets the selection, the check box,
     * the list, allUuids and the page, then reloads page 1. Either way it shows the server's
     * "msg".
     */
    private class OperationCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
            super.onDataLoaded(request, data, dataSource);
            // The dialog is dismissed first so that it closes whatever the result.
            progressDialog18.dismiss();
            final JsonWrapper json = JsonWrapper.parse(data);
            if (json.getString("result").equals("0")) {
                allSelected = false;
                // The box is unchecked before the maps are cleared. Its listener, if this change
                // reaches it, clears selectedItems again.
                selectAllBox.setChecked(false);
                selectedItems.clear();
                // The adapter and allUuids are cleared together so their positions stay aligned
                // before the reload.
                adapter.clear();
                allUuids.clear();
                pageNo = 1;
                loadNewsList();

                ToastUtil.show(NoticeSecondSystemActivity.this, json.getString("msg"));
            } else {
                ToastUtil.show(NoticeSecondSystemActivity.this, json.getString("msg"));

            }
        }

        @Override
        public void onError(String error) {
            progressDialog18.dismiss();
            super.onError(error);
        }
    }

    /**
     * Turns one page of the list response into NoticeItem rows appended to the adapter, and
     * records each row's position and uuid.
     */
    private class NewsListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String data, DataSource dataSource) {
            super.onDataLoaded(request, data, dataSource);
            final JsonWrapper json = JsonWrapper.parse(data);
            // 数据
            String result = json.getString("result");
            json.getString("currentPage");
            json.getString("totalRows");
            json.getString("totalPages");
            json.getString("pageSize");

            if (result.equals("0")) {
                final JsonWrapper json2 = json.getObject("info");
                // A missing or empty "info" adds no rows but still reaches the end-of-list check
                // below.
                if (json2 != null && json2.length2() > 0) {
                    for (int i = 0; i < json2.length2(); i++) {
                        final JsonWrapper json3 = json2.getItem(i);
                        String uuid = json3.getString("uuid");
                        String content = json3.getString("remark");
                        String addtime = json3.getString("issueDate");
                        String status = json3.getString("isRead");
                        // Built from uuid, remark, issueDate and isRead in that order.
                        NoticeItem noticeItem = new NoticeItem(uuid, content, addtime, status);

                        adapter.add(noticeItem);
                        // The key is the row's position in the list, as the check boxes use.
                        allUuids.put(adapter.getCount() - 1 + "", uuid);
                        // While select-all is on, newly loaded rows join the selection too, e.g. a
                        // second page adds keys "20" to "39".
                        if (selectAllBox.isAllSelected()) {
                            selectedItems.put(adapter.getCount() - 1 + "", uuid);
                        }

                    }
                }
                // Fewer than 20 rows means the last page, so the load-more footer is removed.
                // Example: 7 rows → removeFooter; 20 rows → enableLoadMore for the next scroll.
                if (json2 == null || json2.length2() < 20) {
                    listView.removeFooter();
                } else {
                    listView.enableLoadMore();
                }
            } else if (result.equals("-1")) {
                ToastUtil.show(NoticeSecondSystemActivity.this, json.getString("msg"));
                openActivity(LoginActivity.class);
            }

        }

        @Override
        public void onError(String error) {
            super.onError(error);
        }
    }

    @Override
    public void onNetworkChanged(int event) {
        super.onNetworkChanged(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE makes the window secure, so the system blocks screenshots of it and its
        // display on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_noticesecond_system);
        // The dialog must exist before initViews, because every listener and callback dismisses
        // it.
        progressDialog18 = new ProgressDialog(this);
        new TitleBar(this, "系统消息");
        initViews();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because the selection is static, it is cleared here so a later instance does not start
        // with stale checked rows.
        selectedItems.clear();
        allSelected = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The session id is read on every resume, before loadNewsList signs with it. A missing
        // value falls back to "".
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");

        // Resuming always rebuilds the list from page 1, which discards rows loaded by earlier
        // scrolling.
        adapter.clear();
        allUuids.clear();
        pageNo = 1;
        loadNewsList();

    }
}
