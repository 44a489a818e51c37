/*
 * Entry menu for volunteer services, made of four tappable layouts that each open another screen.
 * The "type" extra read in onCreate decides which layouts are visible, and onClick maps each
 * layout id to its target activity.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 *  志愿者服务入口
 */

public class VolunteerServiceRootActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 发布服务布局
     */
    private LinearLayout publishingLayout;

    /**
     * 服务大厅布局
     */
    private LinearLayout hallLayout;

    /**
     * 已认领服务布局
     */
    private LinearLayout claimedLayout;
    /**
     * 已认领服务布局（类型为2时显示）
     */
    private LinearLayout claimedLayoutTwo;



    /**
     * 初始化布局
     */
    private void initLayouts(String type) {
        publishingLayout = (LinearLayout) findViewById(R.id.llayout_volunteer_Publishing);
        hallLayout = (LinearLayout) findViewById(R.id.llayout_volunteer_Servicehall);
        claimedLayout = (LinearLayout) findViewById(R.id.llayout_volunteer_claimed);
        claimedLayoutTwo = (LinearLayout) findViewById(R.id.llayout_volunteer_claimed_1);

        // For type "2", the publishing entry and the first claimed entry are hidden, and the
        // second claimed layout is shown in their place. Any other type leaves the visibility set
        // by the layout file.
        if (type.equals("2")) {
            publishingLayout.setVisibility(View.GONE);
            claimedLayout.setVisibility(View.GONE);
            claimedLayoutTwo.setVisibility(View.VISIBLE);
        }

        // All four layouts get a click listener whether or not they are visible, so hidden ones
        // simply cannot be tapped.
        publishingLayout.setOnClickListener(this);
        hallLayout.setOnClickListener(this);
        claimedLayout.setOnClickListener(this);
        claimedLayoutTwo.setOnClickListener(this);
    }

    @Override
    public void onNetworkChanged(int netType) {
        super.onNetworkChanged(netType);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout_volunteer_Publishing:
                openActivity(PublishingServicesActivity.class);
                break;
            case R.id.llayout_volunteer_Servicehall:
                openActivity(ServicehallActivity.class);
                break;
            // Both claimed layouts open the same VolunteerServiceTwoActivity. Only one of them is
            // meant to be visible at a time, depending on the type.
            case R.id.llayout_volunteer_claimed:
                openActivity(VolunteerServiceTwoActivity.class);
                break;
            case R.id.llayout_volunteer_claimed_1:
                openActivity(VolunteerServiceTwoActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_volunteerservice);
        new TitleBar(this,"志愿服务");

        initLayouts(this.getStringExtra2("type"));
    }
}
