/*
 * Loads and shows a list in two network steps. onCreateView shows the activity's shared progress
 * dialog, reads the stored session id, attaches an adapter to the list view and then calls
 * requestList. requestList first fetches the server time, derives a nonce and a signature from it,
 * and then requests the list for listType. ListCallback fills the adapter from the reply. The
 * dialog is dismissed when the time reply is not successful, when either request fails, and on any
 * reply to the list request.
 */
package cn.jalmenia.dgdj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.activity.ThreeAndOneActivity;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.ThreeAndOneViewAdapter;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.PartyMember;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;

public class ThreeAndOne_TwoFragment extends Fragment {
    private View rootView;
    private ListView listView;
    private BaseListAdapter<PartyMember> adapter;
    private String sessionId;
    /**
     * Type id sent with the list request; this fragment always asks for "2".
     */
    private String listType = "2";

    //3-1 列表请求
    private void requestList() {
        // The timestamp comes from the server's reply rather than the device clock, and both the
        // nonce and the signature are derived from that one value.
        ApiClient.getInstance().loadCurrentTime(getActivity(), new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String json, DataSource dataSource) {
                super.onDataLoaded(request, json, dataSource);
                JsonWrapper jsonWrapper = JsonWrapper.parse(json);
                // A result of "0" means success. Any other value, including a missing key
                // (optString gives ""), stops the flow here with the dialog dismissed.
                if (jsonWrapper.getString("result").equals("0")) {
                    String timeStamp = jsonWrapper.getString("info");
                    String nonce = NonceUtil.generate(timeStamp, "dirAppShykListAction.action");
                    // The signed text joins sessionid, timestamp and nonce as query pairs in that
                    // order. The request below sends the same values, so the two must be changed
                    // together.
                    String sign = SignUtil.sign("sessionid=" + sessionId + "&timestamp=" + timeStamp +
                            "&nonce=" + nonce + "", "utf-8");

                    // Passes the raw session id followed by the timestamp, nonce and sign pairs,
                    // for example "abc&timestamp=…&nonce=…&sign=…".
                    ApiClient.getInstance().loadByTypeId(getActivity(), sessionId + "&timestamp=" + timeStamp +
                            "&nonce=" + nonce + "&sign=" + sign, listType, new ThreeAndOne_TwoFragment.ListCallback());
                } else {
                    ThreeAndOneActivity.progressDialog34.dismiss();
                    ToastUtil.show(getActivity(), "请求失败，请重试");
                }
            }
            @Override
            public void onError(String s) {
                super.onError(s);
                ThreeAndOneActivity.progressDialog34.dismiss();
                ToastUtil.show(getActivity(), "");
            }
        });
    }

    /**
     * Must run after listView is found and before any reply arrives, because ListCallback writes
     * into adapter.
     */
    private void initList() {
        adapter = new BaseListAdapter<>();
        adapter.setHolderClass(this, ThreeAndOneViewAdapter.class);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from container are not applied to the root
        // view.
        rootView = View.inflate(getActivity(), R.layout.fragment_threeandone, null);
        // The dialog is a static field on the activity, so it must already exist before this
        // fragment builds its view.
        ThreeAndOneActivity.progressDialog34.show();
        // Read before requestList runs, because both the signature and the list query are built
        // from it.
        sessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "sessionid");
        listView= (ListView) rootView.findViewById(R.id.list_threeandone);
        initList();
        requestList();
        return rootView;
    }

    /**
     * Handles the list reply: it dismisses the dialog, clears the old rows and adds one
     * PartyMember for each entry under "info".
     */
    private class ListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String json, DataSource dataSource) {
            super.onDataLoaded(request, json, dataSource);
            ThreeAndOneActivity.progressDialog34.dismiss();
            // Clearing before parsing means a failed or empty reply leaves the list empty instead
            // of showing stale rows.
            adapter.clear();
            JsonWrapper jsonWrapper = JsonWrapper.parse(json);
            if (jsonWrapper.getString("result").equals("0")) {
                JsonWrapper info = jsonWrapper.getObject("info");
                // length2 counts array items, or keys when "info" is an object. It is 0 when
                // "info" is missing, so a missing "info" takes the else branch.
                if (null != info && info.length2() > 0) {
                    for (int i = 0; i < info.length2(); i++) {
                        JsonWrapper item = info.getItem(i);
                        String uuid=item.getString("uuid");
                        String title=item.getString("title");
                        String topic=item.getString("topic");
                        String organName=item.getString("organName");
                        String beginTime=item.getString("beginTime");
                        // Arguments go in the order uuid, title, organName, beginTime; a field
                        // missing from the item arrives as an empty string.
                        PartyMember partyMember=new PartyMember(uuid,title,organName,beginTime);
                        adapter.add(partyMember);
                    }
                } else {
                    ToastUtil.show(getActivity(), "");
                }
            } else {
                // On a non-zero result, shows the server's "msg" text.
                ToastUtil.show(getActivity(), jsonWrapper.getString("msg"));
            }
        }
        @Override
        public void onError(String t) {
            // An error only dismisses the dialog; the adapter keeps whatever rows it already
            // holds.
            super.onError(t);
            ThreeAndOneActivity.progressDialog34.dismiss();
        }
    }
}
