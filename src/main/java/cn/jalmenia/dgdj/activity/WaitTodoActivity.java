/*
 * Shows the user's pending task categories in a list and reloads them each time the screen
 * resumes. Each load chains two requests: a server time request, whose returned timestamp is
 * turned into a nonce and a signature together with the stored session id, and then the task count
 * request that carries those values. The count callback rebuilds the adapter from the response. A
 * result of "-1" clears the logged-in flag and opens the login screen, while any other non-"0"
 * result shows the server's message. The progress indicator shown in onCreate is hidden at the end
 * of each request path.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.WaitTodoItem;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.TaskItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class WaitTodoActivity extends BaseActivity {

    private ListView listView;
    /**
     * Rows are drawn by the WaitTodoItem holder class set in initAdapter; TaskListCallback clears
     * and refills this adapter on each response.
     */
    private BaseListAdapter<TaskItem> taskAdapter;

    @Override
    public void onNetworkChanged(int networkState) {
        super.onNetworkChanged(networkState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window contents out of screenshots and the recent-apps thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_wait_todo);

        listView = (ListView) findViewById(R.id.lv_wait_todo);
        initAdapter();
        new TitleBar(this, "待办事项");
        // The load that hides this progress starts in onResume, which runs after onCreate, so the
        // indicator is visible for the first fetch.
        showProgress();
    }

    private void initAdapter() {
        taskAdapter = new BaseListAdapter<>();
        taskAdapter.setHolderClass(this, WaitTodoItem.class);
        listView.setAdapter(taskAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list whenever the user returns,
        // including after coming back from LoginActivity.
        loadTasks();
    }

    // Fetches a server timestamp first, then signs the task count request with it.
    private void loadTasks() {
        // If no session id is stored the default empty string is used and the request chain still
        // runs.
        final String sessionId = PrefsUtil.getString(this,
                PrefKeys.preferenceFileName, "sessionid", "");
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
                super.onDataLoaded(request, response, dataSource);
                JsonWrapper jsonWrapper = JsonWrapper.parse(response);
                if (jsonWrapper.getString("result").equals("0")) {
                    String timeStamp = jsonWrapper.getString("info");
                    // The nonce is derived from the server timestamp and the count endpoint's
                    // action name, so it must be built after the time request succeeds.
                    String nonce = NonceUtil.generate(timeStamp, "dirAppTaskCountAction.action");
                    // The signed string joins session id, timestamp and nonce in this fixed order
                    // and separator layout, followed by a suffix, encoded as UTF-8; reordering any
                    // part produces a different signature.
                    String sign = SignUtil.sign(
                            "sessionid=" + sessionId
                                    + "&timestamp=" + timeStamp
                                    + "&nonce=" + nonce
                                    + "/YOUR_SIGN_SALT", "utf-8");

                    // The count request starts only inside the time callback, so the timestamp,
                    // nonce and sign built above go out together in this one joined parameter
                    // string.
                    ApiClient.getInstance().loadTaskCount(
                            WaitTodoActivity.this,
                            sessionId
                                    + "&timestamp=" + timeStamp
                                    + "&nonce=" + nonce
                                    + "&sign=" + sign,
                            new TaskListCallback()
                    );
                } else {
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

    private class TaskListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);
            JsonWrapper jsonWrapper = JsonWrapper.parse(response);
            // Clearing before the result check means a failed or expired-session response leaves
            // the list empty rather than showing earlier rows.
            taskAdapter.clear();
            String result = jsonWrapper.getString("result");
            if (result.equals("0")) {
                JsonWrapper taskItemList = jsonWrapper.getObject("info");
                // Each entry of the info array becomes one TaskItem of type, title and count,
                // added in server order.
                for (int i = 0; i < taskItemList.length2(); i++) {
                    JsonWrapper item = taskItemList.getItem(i);
                    String type = item.getString("type");
                    String taskCount = item.getString("taskCount");
                    String title = item.getString("title");
                    TaskItem taskItem = new TaskItem(type, title, taskCount);
                    taskAdapter.add(taskItem);
                    taskAdapter.notifyDataSetChanged();
                }
            } else if (result.equals("-1")) {
                // Clears the stored logged-in flag before opening LoginActivity; this activity is
                // not finished, so its onResume reload runs again when the user returns.
                PrefsUtil.putBoolean(context,
                        PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, false);
                Intent i = new Intent(WaitTodoActivity.this, LoginActivity.class);
                startActivity(i);
            } else {
                ToastUtil.show(context, jsonWrapper.getString("msg"));
            }
            // This final notify also covers the case where the list was cleared and nothing was
            // added.
            taskAdapter.notifyDataSetChanged();
            hideProgress();
        }

        @Override
        public void onError(String message) {
            hideProgress();
            super.onError(message);
        }
    }
}
