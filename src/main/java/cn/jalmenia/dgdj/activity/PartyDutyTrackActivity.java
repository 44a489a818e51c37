/*
 * Shows a paged list of service items, each of which can be closed or deleted from buttons
 * revealed by swiping the row. onCreate reads the session id, wires the views and row callbacks,
 * sets the title and calls loadData. loadData fetches the server time, signs a request and asks
 * for page pageNumber from one of two endpoints chosen by AppState.serviceMode. TrackListCallback
 * then appends the rows and shows or hides the get-more footer by comparing pageNumber with
 * totalPages. Close and delete use the same time-then-sign sequence and, on success, clear the
 * list and reload from page 1. The get-more listener increments pageNumber, a failed load steps it
 * back, and close or delete resets it to 1.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.BaseListAdapter;
import cn.jalmenia.dgdj.adapter2.PartyDutyTrackHolder;
import cn.jalmenia.dgdj.config.AppState;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.listener.ItemClickListener;
import cn.jalmenia.dgdj.listener.ScrollTouchListener;
import cn.jalmenia.dgdj.model.ServiceItem;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.ScreenUtils;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;
import cn.jalmenia.dgdj.view.GetMoreListView;
import cn.jalmenia.dgdj.view.ScrollerLinearLayout;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.callback.ApiCallback;
import com.welvatra.http.request.cache.CacheEntry;
import com.welvatra.http.request.callback.SimpleCallback;
import com.welvatra.http.request.config.DataSource;

/** 服务跟踪 */
public class PartyDutyTrackActivity extends BaseActivity {
    private GetMoreListView listView;
    private BaseListAdapter<ServiceItem> adapter;
    /**
     * Horizontal container of the list; the touch handlers toggle whether it may intercept
     * touches, so vertical list drags and row swipes are not taken as horizontal scrolls.
     */
    private HorizontalScrollView scrollView;
    /**
     * Empty string when no session id is stored; it goes into every signed request made here.
     */
    private String sessionId;
    /**
     * One-based page to request next. The get-more listener increments it before loading, a failed
     * load steps it back, and close or delete resets it to 1.
     */
    private int pageNumber = 1;
    /**
     * Sent as a string with every list request and never changed.
     */
    private int pageSize = 20;
    /**
     * Taken from the last list response, or 1 when that value is missing or not a number; compared
     * with pageNumber to decide whether the get-more footer shows.
     */
    private int totalPages = 0;

    /**
     * Called by the delete listener right after showLoading. Every path through both callbacks
     * below calls hideProgress, whether the time request or the delete request fails or succeeds.
     */
    private void deleteItem(final String itemUuid) {
        // 先获取时间戳，再请求删除
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String content, DataSource source) {
                super.onDataLoaded(request, content, source);
                JsonWrapper jw = JsonWrapper.parse(content);
                String result = jw.getString("result");
                if (result.equals("0")) {
                    String timestamp = jw.getString("info");
                    // The nonce is bound to the delete action name, so it cannot be reused for the
                    // list or close requests, which build their own.
                    String message = NonceUtil.generate(timestamp, "delAppServiceItem.action");
                    // 签名原文末尾追加签名盐
                    String signOrig = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + message + "/SIGN_SALT_PLACEHOLDER";
                    String sign = SignUtil.sign(signOrig, "utf-8");
                    // ApiCallback requires all five methods. Only onDataLoaded and onError do
                    // anything; the other three are intentionally empty.
                    ApiClient.getInstance().delServiceItem(context,
                            sessionId + "&timestamp=" + timestamp + "&nonce=" + message + "&sign=" + sign,
                            itemUuid, new ApiCallback<Object>() {
                                @Override
                                public void onPrepare() {

                                }

                                @Override
                                public void onCacheResult(CacheEntry<String> cache) {

                                }

                                @Override
                                public void onDataLoaded(CacheRequest<?> request, String content, DataSource source) {
                                    JsonWrapper jw = JsonWrapper.parse(content);
                                    String state = jw.getString("result");
                                    ToastUtil.show(context, jw.getString("msg"));
                                    hideProgress();
                                    if (state.equals("0")) {
                                        // Clearing is needed because TrackListCallback only
                                        // appends; without it, page 1 would be added below the old
                                        // rows, including the deleted one.
                                        adapter.clear();
                                        // On success the list reloads from page 1.
                                        // Result "-1" opens login. msg is shown for every result.
                                        pageNumber = 1;
                                        loadData();
                                    } else if (state.equals("-1")) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onResult(String content) {

                                }

                                @Override
                                public void onError(String e) {
                                    // A failed delete only hides progress: no message is shown and
                                    // the list is unchanged.
                                    hideProgress();
                                }
                            });
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Follows deleteItem step for step but signs the close action and calls closeServiceItem; it
     * is triggered by the close listener after showLoading.
     */
    private void closeItem(final String itemUuid) {
        // 先获取时间戳，再请求关闭
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String content, DataSource source) {
                super.onDataLoaded(request, content, source);
                JsonWrapper jw = JsonWrapper.parse(content);
                String result = jw.getString("result");
                if (result.equals("0")) {
                    String timestamp = jw.getString("info");
                    // Close has its own action name, so its nonce and signature differ from
                    // delete's even with the same timestamp.
                    String message = NonceUtil.generate(timestamp, "closeAppServiceItem.action");
                    // 签名原文末尾追加签名盐
                    String signOrig = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + message + "/SIGN_SALT_PLACEHOLDER";
                    String sign = SignUtil.sign(signOrig, "utf-8");
                    ApiClient.getInstance().closeServiceItem(context,
                            sessionId + "&timestamp=" + timestamp + "&nonce=" + message + "&sign=" + sign,
                            itemUuid, new ApiCallback<Object>() {
                                @Override
                                public void onPrepare() {

                                }

                                @Override
                                public void onCacheResult(CacheEntry cache) {

                                }

                                @Override
                                public void onDataLoaded(CacheRequest request, String content, DataSource source) {
                                    JsonWrapper jw = JsonWrapper.parse(content);
                                    String state = jw.getString("result");
                                    ToastUtil.show(context, jw.getString("msg"));
                                    hideProgress();
                                    if (state.equals("0")) {
                                        // As with delete, the list is cleared first because the
                                        // reload appends.
                                        adapter.clear();
                                        // Same handling as delete: success reloads from page 1
                                        // and "-1" opens login.
                                        pageNumber = 1;
                                        loadData();
                                    } else if (state.equals("-1")) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    }
                                }

                                @Override
                                public void onResult(String content) {

                                }

                                @Override
                                public void onError(String e) {
                                    // A failed close gives no message and leaves the row as it
                                    // was.
                                    hideProgress();
                                }
                            });
                } else {
                    hideProgress();
                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    private void initViews() {
        scrollView = (HorizontalScrollView) findViewById(R.id.sc_main);
        listView = (GetMoreListView) findViewById(R.id.lv_news_read);
        // A vertical drag of more than 20 px from the touch-down point stops the horizontal scroll
        // view from intercepting, so the list scrolls. For example, down at y=100 and a move to
        // y=125 gives 25 > 20. Smaller moves let it intercept again. Returning false leaves every
        // event to the list's own handling.
        listView.setOnTouchListener(new View.OnTouchListener() {
            float touchDownY = 0F;
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveDownY = e.getY();
                        if (Math.abs(touchDownY - moveDownY) > 20) {
                            scrollView.requestDisallowInterceptTouchEvent(true);
                        } else {
                            scrollView.requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                }
                return false;
            }
        });
        adapter = new BaseListAdapter<>();
        adapter.setHolderClass(this, PartyDutyTrackHolder.class);
        // The listeners are set on the holder class rather than on each row, so every row shares
        // them. Each one shows its dialog and passes the row's uuid to closeItem or deleteItem.
        PartyDutyTrackHolder.setCloseListener(new ItemClickListener<ServiceItem>() {
            @Override
            public void onItemClick(ServiceItem data, int position) {
                showLoading("关闭中...");
                closeItem(data.getUuid());
            }
        });
        PartyDutyTrackHolder.setDeleteListener(new ItemClickListener<ServiceItem>() {
            @Override
            public void onItemClick(ServiceItem data, int position) {
                showLoading("删除中...");
                deleteItem(data.getUuid());
            }
        });
        // Starts with interception disabled so the first touches reach the list and rows before
        // any drag is measured.
        scrollView.requestDisallowInterceptTouchEvent(true);
        // Row swipe. With down at x=200 and a move to x=230 (30 > 20 to the right), visible
        // buttons are hidden and the row scrolls back by 101 dp. A leftward move over 20 px with
        // hidden buttons shows them and scrolls the row 101 dp forward. The visibility checks stop
        // repeated MOVE events from scrolling the row twice.
        PartyDutyTrackHolder.setTouchHandler(new ScrollTouchListener() {
            float touchDownX = 0F;
            @Override
            public void onScrollTouch(MotionEvent e, ScrollerLinearLayout ll, TextView tv1, TextView tv2) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = e.getX();
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float touchMovedX = e.getX();
                        if (touchMovedX - touchDownX > 20) {
                            if (tv1.getVisibility() == View.VISIBLE) {
                                tv1.setVisibility(View.GONE);
                                tv2.setVisibility(View.GONE);
                                ll.smoothScrollBy(-ScreenUtils.dpToPx(context, 101), 0);
                            }
                        } else if (touchDownX - touchMovedX > 20) {
                            if (tv1.getVisibility() == View.GONE) {
                                tv1.setVisibility(View.VISIBLE);
                                tv2.setVisibility(View.VISIBLE);
                                ll.smoothScrollBy(ScreenUtils.dpToPx(context, 101), 0);
                            }
                        }
                        break;
                }
            }
        });
        // The page is incremented before loading; TrackListCallback appends that page, and either
        // onError moves pageNumber back by one.
        listView.setOnGetMoreListener(new GetMoreListView.OnGetMoreListener() {
            @Override
            public void onGetMore() {
                pageNumber++;
                loadData();
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * showProgress is called first; every path below ends in hideProgress, either directly or in
     * TrackListCallback.
     */
    private void loadData() {
        showProgress();
        ApiClient.getInstance().loadCurrentTime(this, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String content, DataSource source) {
                super.onDataLoaded(request, content, source);
                JsonWrapper jw = JsonWrapper.parse(content);
                String result = jw.getString("result");
                if (result.equals("0")) {
                    String timestamp = jw.getString("info");
                    String messageMy = NonceUtil.generate(timestamp, "dirAppMyServiceAction.action");
                    // Each endpoint has its own action name, so each gets its own nonce and
                    // signature from the shared timestamp; only the pair for the chosen mode is
                    // sent.
                    String messageDzz = NonceUtil.generate(timestamp, "dirAppDzzServiceAction.action");
                    // 签名原文末尾追加签名盐
                    String signOrigMy = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + messageMy + "/SIGN_SALT_PLACEHOLDER";
                    String signOrigDzz = "sessionid=" + sessionId + "&timestamp=" + timestamp + "&nonce=" + messageDzz + "/SIGN_SALT_PLACEHOLDER";
                    String signMy = SignUtil.sign(signOrigMy, "utf-8");
                    String signDzz = SignUtil.sign(signOrigDzz, "utf-8");
                    // Mode 1 requests the user's own items and mode 2 calls loadDzzServiceList,
                    // each with the nonce and sign built for its own action. Any other mode sends
                    // no list request.
                    if (AppState.serviceMode == 1) {
                        ApiClient.getInstance().loadMyServiceList(PartyDutyTrackActivity.this,
                                sessionId + "&timestamp=" + timestamp + "&nonce=" + messageMy + "&sign=" + signMy,
                                pageNumber + "", pageSize + "", new TrackListCallback());
                    } else if (AppState.serviceMode == 2) {
                        ApiClient.getInstance().loadDzzServiceList(PartyDutyTrackActivity.this,
                                sessionId + "&timestamp=" + timestamp + "&nonce=" + messageDzz + "&sign=" + signDzz,
                                pageNumber + "", pageSize + "", new TrackListCallback());
                    } else {
                        hideProgress();
                    }
                } else {
                    // Unlike onError below, a non-"0" time result leaves pageNumber as it is, even
                    // after a get-more increment.
                    hideProgress();
                    ToastUtil.show(context, "请求失败，请重试");
                }
            }

            @Override
            public void onError(String e) {
                super.onError(e);
                hideProgress();
                // Undoes the get-more increment so a retry asks for the same page; page 1 is never
                // lowered to 0.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    @Override
    public void onNetworkChanged(int netWorkType) {
        super.onNetworkChanged(netWorkType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_party_duty_track);
        this.sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        initViews();
        new TitleBar(this, "服务跟踪");
        // Runs after initViews, because the callback appends to the adapter and toggles the footer
        // created there.
        loadData();
    }

    /**
     * Handles both list endpoints. It hides progress first and appends the page's rows to whatever
     * the adapter already holds.
     */
    private class TrackListCallback extends SimpleCallback<Object> {
        @Override
        public void onDataLoaded(CacheRequest<?> request,String content, DataSource source) {
            super.onDataLoaded(request, content, source);
            hideProgress();
            JsonWrapper jw = JsonWrapper.parse(content);
            String result = jw.getString("result");
            // Parsed before the result check. A missing or non-numeric value makes parseInt throw,
            // so totalPages becomes 1 and the footer hides from page 1 on.
            try {
                totalPages = Integer.parseInt(jw.getString("totalPages"));
            } catch (NumberFormatException e1) {
                totalPages = 1;
            }
            if (result.equals("0")) {
                JsonWrapper jw2 = jw.getObject("info");
                // Rows are only appended here; pages build up until a close or delete clears the
                // adapter and reloads.
                if (jw2 != null && jw2.length2() > 0) {
                    for (int i = 0; i < jw2.length2(); i++) {
                        JsonWrapper jw3 = jw2.getItem(i);
                        String id = jw3.getString("uuid");
                        String name = jw3.getString("name");
                        String type = jw3.getString("serviceName");
                        jw3.getString("startDate");
                        jw3.getString("endDate");
                        String publishTime = jw3.getString("issueDate");
                        String offerNum = jw3.getString("offerNum");
                        String claimedNum = jw3.getString("needNum");
                        String score = jw3.getString("score");
                        // A missing, empty or literal "null" score is shown as "0".
                        if (score == null || score.equals("") || score.equals("null")) {
                            score = "0";
                        }
                        // serviceName fills both of the type slots, and needNum is passed in the
                        // slot named claimedNum.
                        ServiceItem si = new ServiceItem(id, name, type, type, publishTime, offerNum, claimedNum, score);
                        adapter.add(si);
                    }
                    // Example: on page 2 of 3 the footer shows; on page 3 it hides. A page with no
                    // items skips this step, so the footer keeps its earlier state.
                    if (pageNumber < totalPages) {
                        listView.showGetMore();
                    } else {
                        listView.hideGetMore();
                    }
                }
            } else if (result.equals("-1")) {
                // Result "-1" opens the login screen and also shows the server's msg.
                openActivity(LoginActivity.class);
                ToastUtil.show(context, jw.getString("msg"));
            } else {
                ToastUtil.show(context, jw.getString("msg"));
            }
        }

        @Override
        public void onError(String e) {
            super.onError(e);
            hideProgress();
            // A failed page fetch steps pageNumber back without a message, so the next get-more
            // asks for the same page again.
            if (pageNumber > 1) {
                pageNumber--;
            }
        }
    }
}
