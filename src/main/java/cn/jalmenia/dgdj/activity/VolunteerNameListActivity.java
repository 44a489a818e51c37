/*
 * Shows a volunteer name list built from fixed sample entries rather than from a server request.
 * onCreate sets up the views first and then fills the adapter, because loadNames needs the adapter
 * to exist.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.VolunteerNameListAdapter;
import cn.jalmenia.dgdj.model.RegistrationItem;
import cn.jalmenia.dgdj.util.TitleBar;
import cn.jalmenia.dgdj.view.GetMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 *  志愿者名单
 */

public class VolunteerNameListActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 确认服务按钮
     */
    private TextView sureButton;

    /**
     * 志愿者列表控件
     */
    private GetMoreListView listView;

    /**
     * 志愿者列表适配器
     */
    private VolunteerNameListAdapter adapter;

    /**
     * 志愿者名单数据
     */
    private List<RegistrationItem> nameList = new ArrayList<>();


    /**
     * 加载志愿者名单
     */
    private void loadNames() {
        // Five passes of two entries give ten rows. Each pair has the same id string, i, and
        // differs in name, the "0"/"1" code and the two numbers.
        for (int i = 0;i<5;i++ ){
            RegistrationItem item =new RegistrationItem(i+"", "张三", "13000000000", "0", 5, 3);
            RegistrationItem item1 =new RegistrationItem(i+"", "哈哈哈", "13000000000","1", 4, 1);
            nameList.add(item);
            nameList.add(item1);
        }

        // The whole list is handed to the adapter in a single call once all the entries have been
        // built.
        adapter.setVolunteers(nameList);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        sureButton = (TextView) findViewById(R.id.tv_sure_service);
        listView = (GetMoreListView) findViewById(R.id.lv_news_read);
        sureButton.setOnClickListener(this);

        // The adapter starts empty and only gets data when loadNames calls setVolunteers.
        adapter = new VolunteerNameListAdapter(context);
        listView.setAdapter(adapter);
    }

    @Override
    public void onNetworkChanged(int netType) {
        super.onNetworkChanged(netType);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_volunteer_namelist);
        new TitleBar(this,"志愿者名单");

        initViews();
        loadNames();
    }
}
