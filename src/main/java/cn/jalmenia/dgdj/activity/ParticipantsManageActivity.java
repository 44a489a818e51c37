/*
 * Shows who attended and who was absent for the meeting whose id arrives as the "id" extra. A
 * single server-time request supplies the timestamp for two separately signed list requests, which
 * are then sent together. JoinedListCallback fills the grid and AbsentListCallback fills the list,
 * each through its own BaseListAdapter. The two text links pass the same meeting id on, as
 * "mainId", to the member-list screens. initViews must run before initAdapters, and both before
 * loadMembers, because the adapters attach to those views and the callbacks write into the
 * adapters.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.AbsenceViewHolder;
import cn.jalmenia.dgdj.adapter2.JoinListHolder;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.PartyMember;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.MyListView;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

/**
 * 参会人员管理页面
 */
public class ParticipantsManageActivity extends BaseActivity {
    private TextView allPartyText, newPartyText;
    private MyListView absenceList;
    private GridView joinGrid;
    private BaseListAdapter<PartyMember> joinAdapter;
    private BaseListAdapter<PartyMember> absenceAdapter;
    /**
     * Meeting id taken from the intent; it is sent with both list requests and forwarded to the
     * two member-list screens.
     */
    private String mainId;
    private String sessionId;

    @Override
    public void onNetworkChanged(int connected) {
        super.onNetworkChanged(connected);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_participants);
        new TitleBar(this, "参会人员管理");
        // Read once in onCreate with no default argument, unlike the dues screen, which rereads it
        // on every resume.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid");
        mainId = getStringExtra2("id");
        initViews();
        initAdapters();
        loadMembers();
    }


    private void loadMembers() {
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
                super.onDataLoaded(request, response, source);
                JsonWrapper json = JsonWrapper.parse(response);
                String code = json.getString("result");
                if (code.equals("0")) {
                    String timestamp = json.getString("info");
                    // Each list endpoint gets its own nonce, built from the same timestamp but
                    // with its own action name, so each request carries a nonce and signature
                    // matching its action.
                    String lnonce = NonceUtil.generate(timestamp, "dirAppShykLxryListAction.action");
                    String qnonce = NonceUtil.generate(timestamp, "dirAppShykQxryListAction.action");
                    String lstr = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + lnonce + "/SIGN_SECRET_PLACEHOLDER";
                    String qstr = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + qnonce + "/SIGN_SECRET_PLACEHOLDER";
                    String sign = SignUtil.sign(lstr, "utf-8");
                    String sign2 = SignUtil.sign(qstr, "utf-8");
                    // Same shape as the dues request: session id, then timestamp, nonce and sign
                    // joined with "&timestamp=", "&nonce=" and "&sign=".
                    String param = sessionId + "&timestamp=" + timestamp + "&nonce=" + lnonce + "&sign=" + sign;
                    String qparam = sessionId + "&timestamp=" + timestamp + "&nonce=" + qnonce + "&sign=" + sign2;
                    // Both requests go out without waiting on each other, so replies may arrive in
                    // either order; each callback touches only its own adapter.
                    ApiClient.getInstance().loadShykLxryList(ParticipantsManageActivity.this, param, mainId, new JoinedListCallback());
                    ApiClient.getInstance().loadShykQxryList(ParticipantsManageActivity.this, qparam, mainId, new AbsentListCallback());
                } else {
                    // No progress dialog exists on this screen, so a failed time request only
                    // shows a toast and both lists stay empty.
                    ToastUtil.show(ParticipantsManageActivity.this, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String t) {
                super.onError(t);
                ToastUtil.show(ParticipantsManageActivity.this, "请求失败，请重试");
            }
        });
    }

    /**
     * Each adapter is given its own row holder class: JoinListHolder for the attendee grid and
     * AbsenceViewHolder for the absentee list.
     */
    private void initAdapters() {
        joinAdapter = new BaseListAdapter<>();
        joinAdapter.setHolderClass(this, JoinListHolder.class);
        joinGrid.setAdapter(joinAdapter);
        absenceAdapter = new BaseListAdapter<>();
        absenceAdapter.setHolderClass(this, AbsenceViewHolder.class);
        absenceList.setAdapter(absenceAdapter);
    }

    private void initViews() {
        allPartyText = (TextView) findViewById(R.id.tv_all_party);
        newPartyText = (TextView) findViewById(R.id.tv_new_party);
        joinGrid = (GridView) findViewById(R.id.grid_joinlist);
        absenceList = (MyListView) findViewById(R.id.list_absencelist);
        joinGrid.setFocusable(false);
        absenceList.setFocusable(false);
        // Both links forward the meeting id under the key "mainId", not the "id" key this screen
        // reads.
        allPartyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("mainId", mainId);
                openActivityWithBundle(ListAllPartyActivity.class, bundle);
            }
        });
        newPartyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("mainId", mainId);
                openActivityWithBundle(ListNewPartyActivity.class, bundle);
            }
        });
    }

    private class AbsentListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
            super.onDataLoaded(request, response, source);
            // Cleared before the response is checked, so a repeated load never duplicates rows and
            // a non-"0" result leaves the list empty.
            absenceAdapter.clear();
            JsonWrapper json = JsonWrapper.parse(response);
            String code = json.getString("result");
            if (code.equals("0")) {
                JsonWrapper infoJ = json.getObject("info");
                // info is handled as an array; a null or zero-length info leaves the list empty
                // without a message.
                if (infoJ != null && infoJ.length2() > 0) {
                    int count = infoJ.length2();
                    for (int i = 0; i < count; i++) {
                        JsonWrapper itemJ = infoJ.getItem(i);
                        String uuid = itemJ.getString("uuid");
                        String username = itemJ.getString("username");
                        String reason = itemJ.getString("reason");
                        // Absentees use the three-argument PartyMember constructor to carry the
                        // reason; attendees below use the two-argument form.
                        PartyMember member = new PartyMember(uuid, username, reason);
                        absenceAdapter.add(member);
                    }
                }
            } else {
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String t) {
            // Only the base handling runs; the list keeps whatever it held before this request.
            super.onError(t);

        }
    }

    private class JoinedListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String response, DataSource source) {
            super.onDataLoaded(request, response, source);
            // Cleared first for the same reason as the absence list: reloading must not append to
            // old rows.
            joinAdapter.clear();
            JsonWrapper json = JsonWrapper.parse(response);
            String code = json.getString("result");
            if (code.equals("0")) {
                JsonWrapper infoJ = json.getObject("info");
                // Declared outside the loop but reassigned for each item, so it only ever holds
                // the current row.
                JsonWrapper infoLevelJ = null;
                if (infoJ != null && infoJ.length2() > 0) {
                    int count = infoJ.length2();
                    for (int i = 0; i < count; i++) {
                        infoLevelJ = infoJ.getItem(i);
                        String uuid = infoLevelJ.getString("uuid");
                        String username = infoLevelJ.getString("username");
                        PartyMember member = new PartyMember(uuid, username);
                        joinAdapter.add(member);
                    }
                }
            } else {
                ToastUtil.show(context, json.getString("msg"));
            }
        }

        @Override
        public void onError(String t) {
            super.onError(t);
        }
    }
}
