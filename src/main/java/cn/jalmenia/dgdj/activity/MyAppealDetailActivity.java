/*
 * Shows the detail of one appeal record, chosen by the "uuid" extra: its text fields, a map marker
 * at its position, the members who joined, and two evaluation lists. On create it reads the stored
 * session id, binds the views, attaches three adapters over lists the activity owns, and starts
 * loading. Loading is two chained requests. The server time is fetched first and used to build a
 * nonce and signature, and only then is the detail request sent. The detail callback fills the
 * text views, sets the map coordinates and appends rows through each adapter's addItem, and the
 * map view gets the activity's lifecycle callbacks.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.http.ApiClient;
import cn.jalmenia.dgdj.json.JsonWrapper;
import cn.jalmenia.dgdj.model.EvaluateItem;
import cn.jalmenia.dgdj.model.JoinMember;
import cn.jalmenia.dgdj.util.NonceUtil;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.SignUtil;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.util.ToastUtil;

import com.welvatra.http.request.CacheRequest;
import com.welvatra.http.request.config.DataSource;
import com.welvatra.http.request.callback.SimpleCallback;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.tencent.tencentmap.mapsdk.map.UiSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen per record; nothing is cached, so every onCreate reloads the whole detail from the
 * server.
 */
public class MyAppealDetailActivity extends BaseActivity {

    /**
     * Read from preferences in onCreate (empty string if absent) and sent both raw and inside the
     * signed content of the detail request.
     */
    private String sessionId;
    /**
     * Record key from the launching intent, passed as the record id to loadQzsuDetail.
     */
    private String recordUuid = "";

    private TextView titleText;
    private TextView titleNameText;
    private TextView typeText;
    private TextView timeText;

    private TextView personText;
    private TextView startTimeText;

    private TextView addressText;
    private TextView providerText;

    private TextView numText;
    private TextView phoneText;
    private TextView endTimeText;

    private TextView acceptanceNumberText;

    private ListView joinListView;
    private JoinAdapter joinAdapter;
    /**
     * Owned by the activity but handed by reference to JoinAdapter, so rows added through the
     * adapter land in this list.
     */
    private List<JoinMember> joinList = new ArrayList<JoinMember>();

    private ListView partyEvaluateListView;
    private PartyEvaluateAdapter partyEvaluateAdapter;
    private List<EvaluateItem> partyEvaluateList = new ArrayList<EvaluateItem>();

    private ListView peopleEvaluateListView;
    private PeopleEvaluateAdapter peopleEvaluateAdapter;
    private List<EvaluateItem> peopleEvaluateList = new ArrayList<EvaluateItem>();

    private MapView mapView;
    /**
     * Default coordinates. They stay in place when the response position does not split into
     * exactly two parts, and they are restored when parsing fails.
     */
    private double latitude = 39.903277;
    private double longitude = 116.397389;

    private TextView serviceContentText;

    private TextView peopleEvaluateNoneText;
    private TextView partyEvaluateNoneText;

    /**
     * Both set from the detail response and read only when a people-evaluation row's button is
     * clicked, so a click before loading finishes sends the empty defaults.
     */
    private String evaluationDetail = "";
    private String evaluationStatus = "";

    /**
     * Must run after bindViews, because it sets adapters on the list views found there, and before
     * loadDetail, whose callback calls addItem on these adapters.
     */
    private void initAdapters() {
        joinAdapter = new JoinAdapter(joinList);
        partyEvaluateAdapter = new PartyEvaluateAdapter(partyEvaluateList);
        peopleEvaluateAdapter = new PeopleEvaluateAdapter(peopleEvaluateList);

        joinListView.setAdapter(joinAdapter);
        partyEvaluateListView.setAdapter(partyEvaluateAdapter);
        peopleEvaluateListView.setAdapter(peopleEvaluateAdapter);
    }

    /**
     * Looks up every view from activity_my_appeal_detail. It has to run after setContentView, or
     * findViewById returns null.
     */
    private void bindViews() {
        partyEvaluateNoneText = (TextView) findViewById(R.id.tv_party_evaluate_none);
        peopleEvaluateNoneText = (TextView) findViewById(R.id.tv_people_evaluate_none);
        mapView = (MapView) findViewById(R.id.mapview);
        acceptanceNumberText = (TextView) findViewById(R.id.tv_number);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleNameText = (TextView) findViewById(R.id.tv_titlename);
        typeText = (TextView) findViewById(R.id.tv_type);
        timeText = (TextView) findViewById(R.id.tv_time);
        personText = (TextView) findViewById(R.id.tv_person);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        addressText = (TextView) findViewById(R.id.tv_address);
        providerText = (TextView) findViewById(R.id.tv_privide);
        numText = (TextView) findViewById(R.id.tv_num);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        joinListView = (ListView) findViewById(R.id.lv_party_join_msg);
        serviceContentText = (TextView) findViewById(R.id.tv_service_content);
        partyEvaluateListView = (ListView) findViewById(R.id.lv_party_evaluate);
        peopleEvaluateListView = (ListView) findViewById(R.id.lv_people_evaluate);
    }

    /**
     * Lists the requester's own evaluation. loadDetail adds at most one item, and only when an
     * evaluation date is present.
     */
    private class PeopleEvaluateAdapter extends BaseAdapter {

        private List<EvaluateItem> items;

        public PeopleEvaluateAdapter(List<EvaluateItem> items) {
            super();
            this.items = items;
        }

        /**
         * Appends to the shared list and refreshes the ListView right away, so each call redraws;
         * loadDetail calls it at most once for this adapter.
         */
        public void addItem(EvaluateItem item) {
            items.add(item);
            notifyDataSetChanged();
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
            return position;
        }

        /**
         * Uses the view-holder pattern: a recycled row keeps its holder in its tag, so the child
         * lookups run only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PeopleEvaluateHolder holder;
            if (convertView == null) {
                convertView = View
                        .inflate(context, R.layout.item_party_duty_detail_evaluate, null);
                holder = new PeopleEvaluateHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PeopleEvaluateHolder) convertView.getTag();
            }
            final EvaluateItem item = items.get(position);
            holder.nameText.setText(item.getName());
            holder.dateText.setText(item.getDate());
            // The rating must parse as a whole number. For example "4" shows as "4星" with the
            // button visible, while "", "4.5" or null throw NumberFormatException and show "无星级"
            // with the button hidden.
            try {
                holder.ratingText.setText(Integer.parseInt(item.getRating()) + "星");
                holder.evaluateButton.setVisibility(View.VISIBLE);
            } catch (NumberFormatException e) {
                holder.ratingText.setText("无星级");
                holder.evaluateButton.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind because rows are recycled; otherwise a reused
            // row would open the item it showed before.
            holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("rating", item.getRating());
                    // Content and status come from activity fields filled by loadDetail, not from
                    // the item, because the response carries them once at record level.
                    b.putString("content", evaluationDetail);
                    b.putString("status", evaluationStatus);
                    b.putString("pic", item.getPicUrl());
                    openActivity(AccecpEvaluateDetailActivity.class, b);
                }
            });
            return convertView;
        }

        private class PeopleEvaluateHolder {
            private TextView dateText;
            private TextView nameText;
            private TextView ratingText;
            private Button evaluateButton;

            public PeopleEvaluateHolder(View view) {
                dateText = (TextView) view.findViewById(R.id.tv_date);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                ratingText = (TextView) view.findViewById(R.id.tv_rating);
                evaluateButton = (Button) view.findViewById(R.id.btn_evaluate);
            }

        }
    }

    /**
     * Lists the joined members' evaluations from the response's bmDyPjDetail array, one row per
     * entry. It uses the same row layout as the people adapter.
     */
    private class PartyEvaluateAdapter extends BaseAdapter {

        private List<EvaluateItem> items;

        public PartyEvaluateAdapter(List<EvaluateItem> items) {
            super();
            this.items = items;
        }

        public void addItem(EvaluateItem item) {
            items.add(item);
            notifyDataSetChanged();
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
            return position;
        }

        /**
         * Same holder reuse as the people adapter. Here the rating is not parsed; its view is
         * simply hidden when the rating is missing.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EvaluateHolder holder;
            if (convertView == null) {
                convertView = View
                        .inflate(context, R.layout.item_party_duty_detail_evaluate, null);
                holder = new EvaluateHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (EvaluateHolder) convertView.getTag();
            }
            final EvaluateItem item = items.get(position);
            if (item.getRating() == null) {
            }
            // A null or empty rating hides the rating view, so the "null星" or "星" text set below
            // is never visible for such items.
            if (item.getRating() != null && !item.getRating().equals("")) {
                holder.ratingText.setVisibility(View.VISIBLE);
            } else {
                holder.ratingText.setVisibility(View.GONE);
            }

            holder.nameText.setText(item.getName());
            holder.dateText.setText(item.getDate());
            holder.ratingText.setText(item.getRating() + "星");
            // Rebound on every call so that a recycled row opens the item now at its position. It
            // passes the picture URL, detail and date to the read-only evaluation screen.
            holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("pic", item.getPicUrl());
                    b.putString("detail", item.getDetail());
                    b.putString("date", item.getDate());
                    openActivity(PartyEvaluateCantEditActivity.class, b);
                }
            });
            return convertView;
        }

        private class EvaluateHolder {
            private TextView dateText;
            private TextView nameText;
            private TextView ratingText;
            private Button evaluateButton;

            public EvaluateHolder(View view) {
                dateText = (TextView) view.findViewById(R.id.tv_date);
                nameText = (TextView) view.findViewById(R.id.tv_name);
                ratingText = (TextView) view.findViewById(R.id.tv_rating);
                evaluateButton = (Button) view.findViewById(R.id.btn_evaluate);
            }

        }

    }

    /**
     * Lists the joined members from the response's bmDyDetail array, with one text line per
     * member.
     */
    private class JoinAdapter extends BaseAdapter {

        private List<JoinMember> items;

        public JoinAdapter(List<JoinMember> items) {
            super();
            this.items = items;
        }

        public void addItem(JoinMember item) {
            items.add(item);
            notifyDataSetChanged();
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
            return position;
        }

        /**
         * Only nameText is filled; the sex, place and phone views found by the holder are left as
         * the layout defines them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JoinHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_party_duty_detail_service, null);
                holder = new JoinHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (JoinHolder) convertView.getTag();
            }
            JoinMember item = items.get(position);
            // The id is the member's index in the response, so the line reads, for example, "0
            // name sex organ".
            holder.nameText.setText(item.getId() + "  " + item.getName() + " " + item.getSex() + " "
                    + item.getOrganName());
            return convertView;
        }

        private class JoinHolder {
            private TextView nameText;
            private TextView sexText;
            private TextView placeText;
            private TextView phoneText;

            public JoinHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.tv_name);
                sexText = (TextView) view.findViewById(R.id.tv_sex);
                placeText = (TextView) view.findViewById(R.id.tv_place);
                phoneText = (TextView) view.findViewById(R.id.tv_phone);
            }

        }

    }

    /**
     * Call chain: get the server time, then build the nonce and signature from it, then request
     * the detail, then fill the screen. The progress indicator opened here is hidden in every
     * branch, either by the first callback on failure or by the second callback.
     */
    private void loadDetail() {
        showProgress();
        ApiClient.getInstance().loadCurrentTime(context, new SimpleCallback<Object>() {
            @Override
            public void onDataLoaded(CacheRequest<?> request, String raw, DataSource dataSource) {
                super.onDataLoaded(request, raw, dataSource);
                // The response carries a string "result": "0" means success with the payload in
                // "info", "-1" sends the user to login, and anything else shows "msg".
                JsonWrapper jRet = JsonWrapper.parse(raw);
                String result = jRet.getString("result");
                if (result.equals("0")) {
                    String timestamp = jRet.getString("info");
                    // The nonce is derived from the server timestamp and the name of the action
                    // being called, so it belongs to this one detail request.
                    String nonce = NonceUtil.generate(timestamp, "getQzsuDetail.action");
                    // The signed content joins the session id, timestamp and nonce in this fixed
                    // order with a fixed suffix; changing any part changes the signature.
                    String contentString = "sessionid=" + sessionId + "&timestamp=" + timestamp
                            + "&nonce=" + nonce + "/SIGN_SALT_PLACEHOLDER";
                    String sign = SignUtil.sign(contentString, "utf-8");
                    // The sent data repeats the values that went into the signature and appends
                    // the signature, with the session id at the front without a "sessionid=" key.
                    String data = sessionId + "&timestamp=" + timestamp + "&nonce=" + nonce
                            + "&sign=" + sign;
                    // Passes recordUuid as the record to load and an empty string for the next
                    // argument.
                    ApiClient.getInstance().loadQzsuDetail(MyAppealDetailActivity.this, data, recordUuid, "",
                            new SimpleCallback<Object>() {
                                @Override
                                public void onPrepare() {
                                    super.onPrepare();
                                }

                                @Override
                                public void onDataLoaded(CacheRequest<?> request, String raw,
                                        DataSource dataSource) {
                                    super.onDataLoaded(request, raw, dataSource);
                                    // Hidden before parsing so that every outcome of the detail
                                    // request, including error messages, ends the progress
                                    // indicator.
                                    hideProgress();
                                    JsonWrapper jRet = JsonWrapper.parse(raw);
                                    String result = jRet.getString("result");
                                    if (result.equals("0")) {
                                        JsonWrapper jItem = jRet.getObject("info");
                                        String uuid = jItem.getString("uuid");
                                        String duration = jItem.getString("duration");
                                        String contactsName = jItem.getString("contactsName");
                                        String contactsPhone = jItem.getString("contactsPhone");
                                        String address = jItem.getString("address");
                                        String serviceSource = jItem.getString("serviceSource");
                                        String bmDyNum = jItem.getString("bmDyNum");
                                        String acceptanceNumber = jItem
                                                .getString("acceptanceNumber");
                                        String startDate = jItem.getString("startDate");
                                        String endDate = jItem.getString("endDate");

                                        // Kept in fields rather than locals because the people
                                        // adapter's click handler reads them later.
                                        evaluationDetail = jItem.getString("evaluationDetail");
                                        evaluationStatus = jItem.getString("evaluationStatus");

                                        String picUrl = jItem.getString("picUrl");

                                        JsonWrapper jBmDyDetailList = jItem.getObject("bmDyDetail");
                                        JsonWrapper jBmDyPjDetailList = jItem
                                                .getObject("bmDyPjDetail");

                                        String dyName = jItem.getString("dyName");
                                        String dyPhone = jItem.getString("dyPhone");
                                        String sex = jItem.getString("sex");
                                        String organName = jItem.getString("organName");
                                        String fenshu = jItem.getString("fenshu");
                                        String qzpjDate = jItem.getString("qzpjDate");
                                        String addressPosition = jItem.getString("addressPosition");
                                        // addressPosition is expected as "latitude,longitude". For
                                        // example "31.2,121.5" sets latitude 31.2 and longitude
                                        // 121.5, while a value with one or three parts leaves the
                                        // current coordinates unchanged.
                                        try {
                                            String[] strs = addressPosition.split(",");
                                            if (strs.length == 2) {
                                                latitude = Double.parseDouble(strs[0]);
                                                longitude = Double.parseDouble(strs[1]);
                                            }
                                        } catch (NumberFormatException e) {
                                            // Both values are reset because latitude may already
                                            // have been overwritten when the longitude fails to
                                            // parse, as with "31.2,abc".
                                            longitude = 116.397389;
                                            latitude = 39.903277;
                                        }

                                        // Must follow the coordinate parsing, since
                                        // showAddressOnMap reads the latitude and longitude fields
                                        // rather than taking them as arguments.
                                        showAddressOnMap(address);
                                        String content = jItem.getString("content");

                                        String name = jItem.getString("name");

                                        // Each member becomes one JoinMember whose id is its index
                                        // as a string. A missing or empty array leaves the join
                                        // list empty and does not show a placeholder.
                                        if (jBmDyDetailList != null
                                                && jBmDyDetailList.length2() > 0) {
                                            for (int i = 0; i < jBmDyDetailList.length2(); i++) {
                                                JsonWrapper jItem2 = jBmDyDetailList.getItem(i);
                                                String dyName2 = jItem2.getString("dyName");
                                                String dyPhone2 = jItem2.getString("dyPhone");
                                                String sex2 = jItem2.getString("sex");
                                                String organName2 = jItem2.getString("organName");
                                                JoinMember joinMember = new JoinMember(i + "",
                                                        dyName2, sex2, organName2, dyPhone2);
                                                joinAdapter.addItem(joinMember);
                                            }
                                        }

                                        // With at least one entry the list is shown and the "none"
                                        // text hidden; otherwise the reverse. The visibility pair
                                        // is switched together so only one of them shows.
                                        if (jBmDyPjDetailList != null
                                                && jBmDyPjDetailList.length2() > 0) {
                                            partyEvaluateListView.setVisibility(View.VISIBLE);
                                            partyEvaluateNoneText.setVisibility(View.GONE);
                                            for (int i = 0; i < jBmDyPjDetailList.length2(); i++) {
                                                JsonWrapper jItem2 = jBmDyPjDetailList.getItem(i);
                                                String dyName2 = jItem2.getString("dyName");
                                                String dyPhone2 = jItem2.getString("dyPhone");
                                                String sex2 = jItem2.getString("sex");
                                                String organName2 = jItem2.getString("organName");
                                                String fuwuTime = jItem2.getString("fuwuTime");
                                                String description2 = jItem2
                                                        .getString("description");
                                                String picUrl2 = jItem2.getString("picUrl");
                                                // Built from the index, service time, member name,
                                                // picture URL and description, in that argument
                                                // order.
                                                EvaluateItem item = new EvaluateItem(i + "",
                                                        fuwuTime, dyName2, picUrl2, description2);
                                                partyEvaluateAdapter.addItem(item);
                                            }
                                        } else {
                                            partyEvaluateListView.setVisibility(View.GONE);
                                            partyEvaluateNoneText.setVisibility(View.VISIBLE);
                                        }
                                        // The requester evaluation counts as absent when qzpjDate
                                        // is null, empty, or the literal text "null".
                                        if (qzpjDate == null || qzpjDate.equals("")
                                                || qzpjDate.equals("null")) {
                                            peopleEvaluateListView.setVisibility(View.GONE);
                                            peopleEvaluateNoneText.setVisibility(View.VISIBLE);
                                        } else {
                                            peopleEvaluateListView.setVisibility(View.VISIBLE);
                                            peopleEvaluateNoneText.setVisibility(View.GONE);
                                            // fenshu is passed in two argument positions, and the
                                            // record-level picUrl is attached afterwards so the
                                            // detail screen opened from this row can show it.
                                            EvaluateItem item = new EvaluateItem("", qzpjDate,
                                                    contactsName, fenshu, "", fenshu);
                                            item.setPicUrl(picUrl);
                                            peopleEvaluateAdapter.addItem(item);
                                        }
                                        // Text fields are filled last, after the map and lists,
                                        // all from values read above in the same callback.
                                        serviceContentText.setText(content);
                                        titleNameText.setText(name);
                                        providerText.setText(serviceSource);
                                        timeText.setText(duration);
                                        personText.setText(contactsName);
                                        startTimeText.setText(startDate);
                                        addressText.setText(address);
                                        numText.setText(bmDyNum);
                                        phoneText.setText(contactsPhone);
                                        endTimeText.setText(endDate);
                                        acceptanceNumberText.setText(acceptanceNumber);
                                    } else if (result.equals("-1")) {
                                        // A "-1" result opens the login screen and then shows the
                                        // server message.
                                        openActivity(LoginActivity.class);
                                        ToastUtil.show(context, jRet.getString("msg"));
                                    } else {
                                        ToastUtil.show(context, jRet.getString("msg"));
                                    }
                                }

                                // A transport failure of the detail request shows a fixed retry
                                // message instead of a server message.
                                @Override
                                public void onError(String errorInfo) {
                                    super.onError(errorInfo);
                                    hideProgress();
                                    ToastUtil.show(context, "请求失败，请重试");
                                }

                            });
                } else if (result.equals("-1")) {
                    // When the time request fails the detail request is never sent, so the
                    // progress indicator has to be hidden here.
                    hideProgress();
                    openActivity(LoginActivity.class);
                    ToastUtil.show(context, jRet.getString("msg"));
                } else {
                    hideProgress();
                    ToastUtil.show(context, jRet.getString("msg"));
                }
            }

            // A transport failure of the time request ends the chain here with the same retry
            // message.
            @Override
            public void onError(String errorInfo) {
                super.onError(errorInfo);
                hideProgress();
                ToastUtil.show(context, "请求失败，请重试");
            }
        });
    }

    /**
     * Order matters: the session id and record uuid have to be read before loadDetail, and the
     * views and adapters have to exist before its callbacks run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window content as secure, so the system keeps it out of
        // screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_my_appeal_detail);
        new TitleBar(this, "诉求详情");
        // An empty string is used when no session id has been stored yet.
        sessionId = PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid", "");
        recordUuid = getStringExtra2("uuid");
        bindViews();
        initAdapters();
        loadDetail();
    }

    /**
     * Centers the map on the current latitude and longitude fields at zoom level 11 and drops one
     * draggable marker there, titled with the address, with its info window shown.
     */
    public void showAddressOnMap(String address) {
        TencentMap tencentMap = mapView.getMap();

        // The same LatLng is used for the center and the marker, so the marker always appears in
        // the middle of the initial view.
        LatLng ll = new LatLng(latitude,
                longitude);
        tencentMap.setCenter(ll);
        tencentMap.setZoom(11);

        UiSettings uiSettings = mapView.getUiSettings();
        uiSettings.setLogoPosition(4);
        uiSettings.setScaleViewPosition(2);
        uiSettings.setScaleControlsEnabled(true);

        // Each call adds another marker. Here it is called once per successful detail load, and
        // every onCreate starts a new load.
        tencentMap.addMarker(new MarkerOptions().position(ll).title(address).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.defaultMarker()).draggable(true)).showInfoWindow();
    }

    /**
     * The map view does not follow the activity lifecycle on its own, so each activity callback
     * below forwards to the matching MapView method after calling super.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mapView.onRestart();
    }

    /**
     * Only delegates to BaseActivity, so a network change does not trigger a reload here.
     */
    @Override
    public void onNetworkChanged(int connectType) {
        super.onNetworkChanged(connectType);
    }

    /**
     * Pausing the map together with the activity, and resuming it in onResume, keeps the map view
     * in step with the screen's visibility.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

}
