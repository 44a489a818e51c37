/*
 * Fetches and shows the type "1" list through a two-step signed request. `onCreateView` shows the
 * shared `ThreeAndOneActivity.progressDialog34`, loads the session id, attaches the adapter, then
 * calls `requestList`. `requestList` gets the server time, derives a nonce and signature from it,
 * and calls `loadByTypeId`. `OneListCallback` rebuilds the adapter from the "info" items as
 * `PartyMember` objects. Every completion path closes the shared dialog.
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
import cn.jalmenia.dgdj.adapter2.ThreeAndOneListAdapter;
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

public class ThreeAndOne_OneFragment extends Fragment {
    private View rootView;
    private ListView listView;
    /**
     * Built in `initAdapter` ahead of `requestList`, since `OneListCallback` clears and fills it.
     */
    private BaseListAdapter<PartyMember> adapter;

    /**
     * Sent as the type argument to `loadByTypeId`; the sibling fragments send "3" and "4".
     */
    private String listType = "1";
    /**
     * Loaded from preferences in `onCreateView`; it is used in the signed string and as the first
     * part of the parameter string.
     */
    private String sessionId;

    private void requestList() {
        ApiClient.getInstance().loadCurrentTime(getActivity(), new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String responseStr, DataSource dataSource) {
                super.onDataLoaded(request, responseStr, dataSource);
                JsonWrapper robject = JsonWrapper.parse(responseStr);
                // Only a "result" of "0" continues to the list request. Otherwise the dialog is
                // closed and a fixed retry message is shown instead of the server's "msg".
                if (robject.getString("result").equals("0")) {
                    // the server timestamp is used to build the nonce and the request signature
                    final String timestamp = robject.getString("info");
                    // The nonce is derived from the server timestamp and the action name, so each
                    // time fetch yields a new one.
                    String nonce = NonceUtil.generate(timestamp, "dirAppShykListAction.action");

                    // The order of the fields is fixed. With session "abc", timestamp "1700" and
                    // nonce "n1" the string is "sessionid=abc&timestamp=1700&nonce=n1/" plus the
                    // constant suffix.
                    String sign =
                            "sessionid=" + sessionId + "&"
                                    + "timestamp=" + timestamp + "&"
                                    + "nonce=" + nonce + "/"
                                    + "YOUR_APP_SECRET";
                    // `ecodeSign` is sent as "sign" beside the same session, timestamp and nonce
                    // values it was computed from.
                    String ecodeSign = SignUtil.sign(sign, "utf-8");

                    // With the example values the second argument is
                    // "abc&timestamp=1700&nonce=n1&sign=" plus `ecodeSign`, and `listType` "1"
                    // selects the list.
                    ApiClient.getInstance().loadByTypeId(getActivity(),
                            sessionId
                                    + "&timestamp=" + timestamp
                                    + "&nonce=" + nonce
                                    + "&sign=" + ecodeSign,
                            listType,
                            new OneListCallback());
                } else {
                    // The dialog was shown in `onCreateView`, so each path that ends the request
                    // has to dismiss it.
                    ThreeAndOneActivity.progressDialog34.dismiss();
                    ToastUtil.show(getActivity(), "请求失败，请重试");
                }
            }

            @Override
            public void onError(String s) {
                super.onError(s);
                ThreeAndOneActivity.progressDialog34.dismiss();
                ToastUtil.show(getActivity(), "请求失败，请重试");
            }
        });
    }

    /**
     * Handles the list response by dismissing the dialog first and then rebuilding the rows from
     * "info".
     */
    private class OneListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request, String responseStr, DataSource dataSource) {
            super.onDataLoaded(request, responseStr, dataSource);
            ThreeAndOneActivity.progressDialog34.dismiss();
            // Clearing before parsing means an error result or an empty "info" leaves an empty
            // list instead of old rows.
            adapter.clear();
            JsonWrapper object = JsonWrapper.parse(responseStr);
            if (object.getString("result").equals("0")) {
                JsonWrapper info = object.getObject("info");
                // A null or empty "info" shows the no-data toast; otherwise each of the
                // `length2()` items becomes one row.
                if (info != null && info.length2() > 0) {
                    for (int i = 0; i < info.length2(); i++) {
                        JsonWrapper item = info.getItem(i);
                        String id = item.getString("uuid");
                        String name = item.getString("title");
                        item.getString("topic");
                        String organName = item.getString("organName");
                        String timeStr = item.getString("beginTime");
                        // The fields map in order: "uuid" to id, "title" to name, then "organName"
                        // and "beginTime".
                        PartyMember member = new PartyMember(id, name, organName, timeStr);
                        adapter.add(member);
                    }
                } else {
                    ToastUtil.show(getActivity(), "无数据");
                }
            } else {
                ToastUtil.show(getActivity(), object.getString("msg"));
            }
        }

        @Override
        public void onError(String s) {
            super.onError(s);
            // A network error here only closes the dialog, without any toast.
            ThreeAndOneActivity.progressDialog34.dismiss();
        }
    }

    private void initAdapter() {
        adapter = new BaseListAdapter<PartyMember>();
        // Rows are drawn by the `ThreeAndOneListAdapter` holder class, with this fragment passed
        // as owner.
        adapter.setHolderClass(this, ThreeAndOneListAdapter.class);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_threeandone, null);
        // `progressDialog34` is static on `ThreeAndOneActivity` and has to exist before this
        // fragment builds its view.
        ThreeAndOneActivity.progressDialog34.show();
        sessionId = PrefsUtil.getString(getActivity(), PrefKeys.preferenceFileName, "sessionid");
        listView = (ListView) rootView.findViewById(R.id.list_threeandone);
        initAdapter();
        // The request runs only after the list and adapter are ready, because the callback uses
        // the adapter.
        requestList();
        return rootView;
    }

}
