/*
 * Shows the user's received private messages as a paged list. onResume clears the adapter and
 * loads page 1, and reaching the list end loads the next page. Each load first fetches server
 * time. The page request then carries the session id, timestamp, a nonce built with
 * "receiveMessage.action" and a sign, joined into one argument. MessageListCallback turns each
 * entry of "info" into a PartyMember row, decides whether more pages may exist, and on "-1" sends
 * the user to login.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.PrivateLetterAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ActionListener;
import cn.jalmenia.dgdj.model.PartyMember;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.LoadMoreListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 私信
 */
public class PrivateLetterActivity extends BaseActivity {

    private LoadMoreListView messageList;
    private BaseListAdapter<PartyMember> messageAdapter;

    private String sessionId;
    /**
     * The page number sent to the server; onResume resets it to 1 and each load-more increments
     * it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_privateletter);

        // An empty default is used when no session id is stored.
        sessionId = PrefsUtil.getString(this, PrefKeys.preferenceFileName, "sessionid", "");

        new TitleBar(this, "私信");
        // The spinner shown here is closed by hideProgress on every success and error path of the
        // load.
        showProgress();
        bindViews();
        initAdapter();
    }

    private void bindViews() {
        messageList = (LoadMoreListView) findViewById(R.id.list_privateletter);
        messageList.setOnLoadMoreListener(new ActionListener() {
            @Override
            public void onLoadMore() {
                // The page number rises before the request, so the callback appends the next page
                // to the rows already shown.
                pageIndex++;
                loadMessages();
            }
        });
    }

    private void initAdapter() {
        messageAdapter = new BaseListAdapter<PartyMember>();
        messageAdapter.setHolderClass(this, PrivateLetterAdapter.class);
        messageList.setAdapter(messageAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to this screen, so the list is rebuilt from
        // page 1 instead of getting duplicate rows.
        messageAdapter.clear();
        pageIndex = 1;
        loadMessages();
    }

    private void loadMessages() {
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
                super.onDataLoaded(request, result, dataSource);

                JsonWrapper json = JsonWrapper.parse(result);
                String appResult = json.getString("result");
                if (appResult.equals("0")) {
                    String timestamp = json.getString("info");
                    String nonce = NonceUtil.generate(timestamp, "receiveMessage.action");
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&" + "timestamp=" + timestamp + "&" + "nonce=" + nonce + "/" + "SIGN_SALT_PLACEHOLDER", "utf-8");

                    // The first argument joins session id and signing values, for example
                    // "abc&timestamp=T&nonce=N&sign=S"; the page number and size are passed as
                    // strings.
                    ApiClient.getInstance().loadPagedWithSize(PrivateLetterActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                            pageIndex + "", pageSize + "", new MessageListCallback());
                } else {
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    private class MessageListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String result, DataSource dataSource) {
            super.onDataLoaded(request, result, dataSource);
            JsonWrapper json = JsonWrapper.parse(result);
            String appResult = json.getString("result");
            json.getString("currentPage");
            json.getString("totalRows");
            json.getString("totalPages");
            json.getString("pageSize");
            json.getString("pageStr");
            if (appResult.equals("0")) {
                JsonWrapper array = json.getObject("info");
                if (array != null && array.length2() > 0) {
                    for (int i = 0; i < array.length2(); i++) {
                        JsonWrapper item = array.getItem(i);
                        String uuid = item.getString("uuid");
                        item.getString("fromOperId");
                        String fromUserName = item.getString("fromUserName");
                        item.getString("fromOrgName");
                        item.getString("toOperId");
                        item.getString("toOrgName");
                        String issueDate = item.getString("issueDate");
                        String title = item.getString("title");
                        item.getString("content");
                        String newFlag = item.getString("newFlag");
                        item.getString("sendFlag");

                        // Only the uuid, title, sender name, issue date and new flag are kept for
                        // each row.
                        PartyMember messageInfo = new PartyMember(uuid, title, fromUserName, issueDate, newFlag);
                        messageAdapter.add(messageInfo);
                    }
                }
                // A page with fewer than 20 entries, or no "info", is taken as the last one and
                // the footer is removed. For example, 7 rows remove the footer, while a full 20
                // re-enable loading more.
                if (array == null || array.length2() < 20) {
                    messageList.removeFooter();
                } else {
                    messageList.enableLoadMore();
                }
            }
            // "1" shows the server message, and "-1" also opens LoginActivity. The spinner is
            // hidden after either case, and after success.
            if (appResult.equals("1")) {
                ToastUtil.show(PrivateLetterActivity.this, json.getString("msg"));
            } else if (appResult.equals("-1")) {
                ToastUtil.show(PrivateLetterActivity.this, json.getString("msg"));
                openActivity(LoginActivity.class);
            }
            hideProgress();
        }

        @Override
        public void onError(String s) {
            super.onError(s);
            hideProgress();
        }
    }
}
