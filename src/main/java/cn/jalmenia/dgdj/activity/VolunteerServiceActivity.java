/*
 * Lists volunteer services from fixed sample entries and lets the user open the screen for
 * publishing a new service. initViews creates the adapter before loadServices fills it.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.VolunteerServiceAdapter;
import cn.jalmenia.dgdj.model.RegistrationItem;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.view.GetMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 *  志愿者服务
 */

public class VolunteerServiceActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 发布服务按钮
     */
    private TextView releaseButton;

    /**
     * 服务列表控件
     */
    private GetMoreListView listView;

    /**
     * 服务列表适配器
     */
    private VolunteerServiceAdapter adapter;

    /**
     * 服务列表数据
     */
    private List<RegistrationItem> serviceList = new ArrayList<>();

    /**
     * 加载服务
     */
    private void loadServices() {
        // Five passes of three entries give fifteen rows. The status codes are "0", "1" and "2",
        // and the second entry of each pass has an empty score string.
        for (int i = 0;i<5;i++ ){
            RegistrationItem item =new RegistrationItem(i+"", "疏导交通", "2016-12-23", "0", "4.3", "");
            RegistrationItem item1 =new RegistrationItem(i+"", "劝阻行人", "2017-12-23","1", "", "");
            RegistrationItem item2 =new RegistrationItem(i+"", "美化环境", "2016-10-03","2", "5.0", "");
            serviceList.add(item);
            serviceList.add(item1);
            serviceList.add(item2);
        }

        // The full list is passed to the adapter in one call after every entry has been built.
        adapter.setServices(serviceList);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        releaseButton = (TextView) findViewById(R.id.tv_release_service);
        listView = (GetMoreListView) findViewById(R.id.lv_news_read);
        releaseButton.setOnClickListener(this);

        adapter = new VolunteerServiceAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void onNetworkChanged(int netType) {
        super.onNetworkChanged(netType);
    }

    @Override
    public void onClick(View v) {
        // Only the publish button is registered with this listener, and it opens
        // PublishingServicesActivity.
        switch (v.getId()) {
            case R.id.tv_release_service:
                openActivity(PublishingServicesActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_volunteer_service);
        new TitleBar(this,"志愿服务");

        initViews();
        loadServices();
    }
}
