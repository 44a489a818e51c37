/*
 * A menu of four member statistics. Each row registered in onCreate reaches onClick, which starts
 * the matching statistics screen through openActivity without passing any extras.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * 党员信息统计: the menu of the member profile statistics (age, education, nation, joining time).
 */
public class PartyInfoCountActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onNetworkChanged(int netType) {
        super.onNetworkChanged(netType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_info_count);
        new TitleBar(this, "党员信息统计");
        findViewById(R.id.rlayout_time).setOnClickListener(this);
        findViewById(R.id.rlayout_education).setOnClickListener(this);
        findViewById(R.id.rlayout_nation).setOnClickListener(this);
        findViewById(R.id.rlayout_join_time).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Age, education, nation and joining time open CountAgeActivity, CountEduActivity,
        // CountNationActivity and CountTimeActivity in that order. Any other id falls through to
        // default and does nothing, though only these four rows register this listener.
        switch (v.getId()) {
            case R.id.rlayout_time:
                openActivity(CountAgeActivity.class);
                break;
            case R.id.rlayout_education:
                openActivity(CountEduActivity.class);
                break;
            case R.id.rlayout_nation:
                openActivity(CountNationActivity.class);
                break;
            case R.id.rlayout_join_time:
                openActivity(CountTimeActivity.class);
                break;
            default:
                break;
        }
    }
}
