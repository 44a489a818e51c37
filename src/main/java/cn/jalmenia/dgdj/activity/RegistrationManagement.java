/*
 * Shows a registration-management list filled with fixed sample entries. onCreate sets up the
 * views and adapter, then loadSampleData builds the entries and hands them to the adapter. The
 * three text views are wired to this activity's onClick.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.RegistrationAdapter;
import cn.jalmenia.dgdj.model.RegistrationItem;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.view.GetMoreListView;

import java.util.ArrayList;
import java.util.List;

public class RegistrationManagement extends BaseActivity implements View.OnClickListener {

    private TextView noAdoptView, adoptView;
    private TextView volunteerListView;
    private GetMoreListView listView;
    private RegistrationAdapter adapter;
    /**
     * Backing list for the adapter; loadSampleData appends to it without clearing it first.
     */
    private List<RegistrationItem>items = new ArrayList<>();

    @Override
    public void onNetworkChanged(int netWorkState) {
        super.onNetworkChanged(netWorkState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_registration_management);
        new TitleBar(this, "报名管理");
        // initViews must run first, because it creates the adapter that loadSampleData fills
        // through setItems.
        initViews();
        loadSampleData();
    }

    private void loadSampleData() {
        // Five rounds of three entries give 15 items. Ids are the round index, so each id from "0"
        // to "4" appears three times with different names, dates and status codes.
        for(int i=0; i<5; ++i){
            RegistrationItem registrationItem = new RegistrationItem(i+"","小明","2016-12-23","0","0");
            RegistrationItem registrationItem1 = new RegistrationItem(i+"","Anna","2017-12-23","1","1");
            RegistrationItem registrationItem2 = new RegistrationItem(i+"","红红姐","2016-10-03","2","1");
            items.add(registrationItem);
            items.add(registrationItem1);
            items.add(registrationItem2);
        }
        // The whole list is handed over once, after all 15 entries are added.
        adapter.setItems(items);
    }

    private void initViews() {
        noAdoptView = (TextView) findViewById(R.id.tv_no_adopt);
        adoptView = (TextView) findViewById(R.id.tv_adopt);
        volunteerListView = (TextView) findViewById(R.id.tv_volunteer_name_list);

        listView = (GetMoreListView) findViewById(R.id.lv_news_read);
        noAdoptView.setOnClickListener(this);
        adoptView.setOnClickListener(this);
        volunteerListView.setOnClickListener(this);

        adapter =new RegistrationAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
