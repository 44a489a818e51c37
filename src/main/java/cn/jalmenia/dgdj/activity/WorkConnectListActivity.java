/*
 * Lists the articles of one periodical issue, grouped by category, in an ExpandableListView.
 * onCreate reads the "id" and "periodical_number" extras that WorkConnectionActivity puts on its
 * intent, requests that issue's contents by id, and shows the periodical number. The callback
 * turns each entry of gPZgnewsInfo into a group title plus a child list of NotificationItem
 * values. It appends these to two parallel lists whose indexes must stay aligned for
 * NewsCategoryAdapter, then expands every group and blocks collapsing.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.NewsCategoryAdapter;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.NotificationItem;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

public class WorkConnectListActivity extends BaseActivity {

    private TextView periodicalView;
    private ExpandableListView expandableList;
    private String newsId;
    private String periodicalNumber;

    /**
     * Parallel lists: groupTitles.get(i) is the header for groupChildren.get(i), and both are
     * appended in the same loop iteration so the indexes match.
     */
    private List<String> groupTitles = new ArrayList<String>();
    private List<List<NotificationItem>> groupChildren = new ArrayList<List<NotificationItem>>();

    @Override
    public void onNetworkChanged(int networkState) {
        super.onNetworkChanged(networkState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_workconnect_list);
        initViews();

        readIntentExtras();
        new TitleBar(this, "组工通讯");

        // The request is asynchronous, so the periodical number on the next line is shown before
        // any content arrives.
        ApiClient.getInstance().loadZgtxNewsInfo(this, newsId, new GroupListCallback());
        // If the intent had no extras, periodicalNumber is null and the TextView shows empty text.
        periodicalView.setText(periodicalNumber);
    }

    private void initViews() {
        periodicalView = (TextView) findViewById(R.id.tv_time);
        expandableList = (ExpandableListView) findViewById(R.id.expanded_work);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // When extras are missing or empty, newsId and periodicalNumber stay null and the request
        // is sent with a null id.
        if (bundle != null && bundle.size() > 0) {
            newsId = bundle.getString("id");
            periodicalNumber = bundle.getString("periodical_number");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private class GroupListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource dataSource) {
            super.onDataLoaded(request, response, dataSource);
            JsonWrapper jsonWrapper = JsonWrapper.parse(response);
            String result = jsonWrapper.getString("result");
            if (result.equals("0")) {
                JsonWrapper json = jsonWrapper.getObject("info");
                String number = json.getString("number");
                String totleNumber = json.getString("totleNumber");
                String createDate = json.getString("createDate");
                JsonWrapper items = json.getObject("gPZgnewsInfo");
                // A missing or empty category array skips the loop, and the adapter is then set
                // with no groups.
                if (items != null && items.length2() > 0) {
                    for (int i = 0; i < items.length2(); i++) {
                        JsonWrapper item = items.getItem(i);
                        String otherTypeStr = item.getString("otherTypeStr");
                        groupTitles.add(otherTypeStr);
                        // A category with no articles still gets an empty child list, so the group
                        // and child indexes stay aligned.
                        List<NotificationItem> children = new ArrayList<NotificationItem>();
                        JsonWrapper objects = item.getObject("gPZgnews");
                        if (objects != null && objects.length2() > 0) {
                            for (int j = 0; j < objects.length2(); j++) {
                                JsonWrapper user = objects.getItem(j);
                                String zgnewsId = user.getString("zgnewsId");
                                String pagination = user.getString("pagination");
                                String title = user.getString("title");
                                String dirUrl = user.getString("dirUrl");
                                // Only the article id, title and dirUrl are kept for each child
                                // row.
                                NotificationItem notificationItem = new NotificationItem(zgnewsId, title, dirUrl);
                                children.add(notificationItem);
                            }
                        }
                        groupChildren.add(children);
                    }
                }

                expandableList.setAdapter(new NewsCategoryAdapter(WorkConnectListActivity.this, groupTitles, groupChildren));

                // Every group is expanded once the adapter is set; for example, three categories
                // give expandGroup(0), (1) and (2).
                for (int i = 0; i < groupTitles.size(); i++) {
                    expandableList.expandGroup(i);
                }
                // Groups stay expanded; clicks on group headers are consumed.
                expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        // Returning true marks the header click as handled, which suppresses the
                        // default collapse, so groups stay open.
                        return true;
                    }
                });
            } else {
                // On a non-"0" result no adapter is set and the list stays empty.
                ToastUtil.show(WorkConnectListActivity.this, jsonWrapper.getString("msg"));
            }
        }
        @Override
        public void onError(String message) {
            super.onError(message);
        }
    }
}
