/*
 * Shows a paged list of duty offers filtered by a "type" extra, loading each page through a
 * two-step signed request. onCreate reads the stored session id and sets up the list, and onResume
 * resets to page 1 and calls loadDuties. loadDuties fetches a server timestamp, builds a nonce and
 * sign from it, then requests the page with ProvideListCallback. That callback parses the rows
 * into DutyItem objects, appends them to the adapter and shows or hides the load-more footer.
 * pageNo is shared state: it is advanced before a load-more request and stepped back by
 * rollBackPage when a request fails.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.DutyItem;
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

public class PartyDutyProvideActivity extends BaseActivity {
    private GetMoreListView listView;
    private ProvideAdapter adapter;
    /**
     * Only handed to the adapter constructor, which copies its entries, so rows on screen come
     * from adapter.addItem and not from this list.
     */
    private List<DutyItem> dutyItems = new ArrayList<>();
    private String sessionId;
    /**
     * Read from the "type" extra; "1" and "2" pick the title text, and the value is also sent as
     * the list filter.
     */
    private String type = "";
    /**
     * One-based page index sent with each list request; pageSize is the row count asked for per
     * page.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Stays 0 until the first list response; a non-numeric "totalPages" value sets it to 1.
     */
    private int totalPages = 0;
    private void initViews() {
        type = getStringExtra2("type");
        switch (type) {
            case "1":
                new TitleBar(this, "党员发布");
                break;
            case "2":
                new TitleBar(this, "党组织发布");
                break;
        }
        listView = (GetMoreListView) findViewById(R.id.lv_party_provide);
        listView.setOnGetMoreListener(new GetMoreListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                // The page is advanced before the request so the callback compares the new page
                // with totalPages; a failure steps it back through rollBackPage, so the next
                // load-more asks for the same page again.
                pageNo++;
                loadDuties();
            }
        });
        // The adapter starts from a copy of the still-empty dutyItems, so it owns its own list
        // from here on.
        adapter = new ProvideAdapter(dutyItems);
        listView.setAdapter(adapter);
    }

    /**
     * Two requests run in sequence. loadCurrentTime returns a timestamp in "info" when result is
     * "0", and that timestamp feeds the nonce and signature of the list request.
     */
    private void loadDuties(){
        // The progress indicator stays up across both requests and is hidden in each terminal
        // branch, including inside ProvideListCallback.
        showProgress();
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>(){
            @Override
            public void onDataLoaded(CacheRequest<?> request, String responseResult, DataSource dataSource) {
                super.onDataLoaded(request, responseResult, dataSource);

                JsonWrapper jw = JsonWrapper.parse(responseResult);
                String result = jw.getString("result");
                if(result.equals("0")){
                    String timestamp = jw.getString("info");
                    // The nonce is derived from the timestamp and the target action name, so each
                    // endpoint gets its own nonce.
                    String nonce = NonceUtil.generate(timestamp, "dirXqrlDrfbList.action");
                    // The signed text is sessionid, timestamp and nonce in that order followed by
                    // a fixed suffix; the server must rebuild the same string to check the sign.
                    String raw = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "/YOUR_SIGN_SALT";
                    String sign = SignUtil.sign(raw, "utf-8");
                    // The extra parameters ride on the session argument, so it becomes e.g.
                    // "S&timestamp=T&nonce=N&sign=G".
                    ApiClient.getInstance().getTypedPagedList(PartyDutyProvideActivity.this, sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce + "&sign=" + sign,
                            type, pageNo, pageSize, new ProvideListCallback());
                } else {
                    hideProgress();
                    rollBackPage();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                hideProgress();
                rollBackPage();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Never goes below 1: a failure on page 1 leaves pageNo at 1, while a failure on page 3
     * returns it to 2, so the next load-more retries page 3.
     */
    private void rollBackPage() {
        if (pageNo > 1) {
            pageNo--;
        }
    }

    @Override
    public void onNetworkChanged(int connectedType) {
        super.onNetworkChanged(connectedType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and display on non-secure screens for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_party_provide);
        // Read once here with an empty default, so a session stored later is not seen until the
        // activity is recreated.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        // Must run after setContentView because it looks up views in that layout.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the front, e.g. after the detail screen finishes,
        // so the list is rebuilt from page 1.
        dutyItems.clear();
        // Needed because the adapter keeps its own copy; clearing dutyItems alone leaves the rows
        // on screen.
        adapter.clearItems();
        pageNo = 1;
        loadDuties();
    }

    private class ProvideAdapter extends BaseAdapter {
        private List<DutyItem> items = new ArrayList<>();
        /**
         * Copies the entries instead of keeping the passed list, so later changes to that list do
         * not reach the adapter.
         */
        public ProvideAdapter(List<DutyItem> items) {
            for (DutyItem dutyItem : items) {
                this.items.add(dutyItem);
            }
        }

        void clearItems() {
            items.clear();
            this.notifyDataSetChanged();
        }

        void addItem(DutyItem dutyItem) {
            items.add(dutyItem);
            this.notifyDataSetChanged();
        }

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
            // Ids are positions, so they are not stable when rows are cleared and reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;

            // A null convertView means no recycled row exists yet; otherwise the holder stored in
            // its tag is reused to skip view lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_party_provide, null);
                holder = new ItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            final DutyItem item = items.get(position);
            holder.nameView.setText(item.getName());
            // Service name and time are joined with two spaces into one line.
            holder.serviceNameView.setText(item.getServiceName() + "  " + item.getServiceTime());
            holder.serviceCountView.setText(item.getBmNum());
            holder.sendNameView.setText(item.getContactsName());
            // "1" shows in service, "0" shows not signed up, and any other status clears the text
            // so a recycled row shows no stale value.
            if(item.getStatus().equals("1")) {
                holder.statusView.setText("服务中");
            }else if(item.getStatus().equals("0")) {
                holder.statusView.setText("未报名");
            }else {
                holder.statusView.setText("");
            }

            // The listener is set on every bind because rows are recycled; it captures this
            // position's item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", item.getName());
                    bundle.putString("uuid", item.getUuid());
                    // Ends up true for every status except "0", including "1" and unknown values;
                    // the detail screen uses it to disable its sign-up button.
                    boolean isJoin = false;
                    if(item.getStatus().equals("1")){
                        isJoin = true;
                    }else if(!item.getStatus().equals("0")){
                        isJoin = true;
                    }
                    bundle.putBoolean("isJoin", isJoin);
                    openActivity(PartyDutyProvideDetailActivity.class, bundle);
                }
            });

            return convertView;
        }

        private class ItemHolder {
            private TextView nameView;
            private TextView serviceNameView;
            private TextView serviceCountView;
            private TextView sendNameView;
            private TextView statusView;

            public ItemHolder(View view) {
                nameView = (TextView) view.findViewById(R.id.tv_name);
                serviceNameView = (TextView) view.findViewById(R.id.tv_service_name);
                serviceCountView = (TextView) view.findViewById(R.id.tv_service_count);
                sendNameView = (TextView) view.findViewById(R.id.tv_send_name);
                statusView = (TextView) view.findViewById(R.id.tv_status);
            }
        }
    }

    private class ProvideListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String responseResult, DataSource dataSource) {
            super.onDataLoaded(request, responseResult, dataSource);
            // Hidden before parsing so the indicator goes away whatever branch follows.
            hideProgress();

            JsonWrapper jw = JsonWrapper.parse(responseResult);
            String result = jw.getString("result");
            try {
                // Parsed before the result check, so totalPages is updated even on a failed
                // response.
                totalPages = Integer.parseInt(jw.getString("totalPages"));
            }catch (NumberFormatException e){
                totalPages = 1;
            }
            if (result.equals("0")) {
                JsonWrapper jsonWrapper = jw.getObject("info");
                // A missing or empty "info" adds no rows and leaves the footer as it was.
                if (jsonWrapper != null && jsonWrapper.length2() > 0) {
                    for (int i = 0; i < jsonWrapper.length2(); i++) {
                        JsonWrapper item = jsonWrapper.getItem(i);
                        String uuid = item.getString("uuid");
                        String name = item.getString("name");
                        String contactsName = item.getString("contactsName");
                        String bmPhone = item.getString("contactsPhone");
                        String bmNum = item.getString("bmRs");
                        String status = item.getString("fwStatus");
                        String jzStatus = item.getString("bmStatus");

                        String serviceName = item.getString("serviceName");
                        String serviceTime = item.getString("issueDate");

                        // The constructor takes uuid, name, service name, issue date, count,
                        // contact name and status in that order; the getters used in getView read
                        // them back.
                        DutyItem dutyItem = new DutyItem(uuid, name, serviceName, serviceTime, bmNum, contactsName, status);
                        adapter.addItem(dutyItem);
                    }
                    // With pageNo 2 and totalPages 3 the footer stays visible; at pageNo 3 it is
                    // hidden, ending load-more.
                    if(pageNo < totalPages){
                        listView.showGetMore();
                    }else {
                        listView.hideGetMore();
                    }
                }
            } else {
                // A non-"0" result rolls back the page and shows the server's "msg" text.
                rollBackPage();
                ToastUtil.show(context, jw.getString("msg"));
            }
        }

        @Override
        public void onError(String message) {
            super.onError(message);
            hideProgress();
            // Unlike failures of the timestamp request, a failure here shows no toast.
            rollBackPage();
        }
    }
}
