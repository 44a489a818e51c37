/*
 * Menu screen of four tiles, each opening another screen through a single click handler that
 * switches on view id. The study-place tile passes a fixed "id" extra of "17" to
 * NewsReadListActivity. The other three tiles open their screens without extras.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

public class WorkGardenActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout knowledgeLayout;
    private RelativeLayout studyPlaceLayout;
    private RelativeLayout connectionLayout;
    private RelativeLayout messageLayout;


    @Override
    public void onNetworkChanged(int networkState) {
        super.onNetworkChanged(networkState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The secure flag keeps the menu out of screenshots, matching the other screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_work_garden);
        initViews();
        new TitleBar(this, "组工园地");
    }

    private void initViews() {
        knowledgeLayout = (RelativeLayout) findViewById(R.id.rl_party_knowledge);
        studyPlaceLayout = (RelativeLayout) findViewById(R.id.rl_study_place);
        connectionLayout = (RelativeLayout) findViewById(R.id.rl_connection);
        messageLayout = (RelativeLayout) findViewById(R.id.rl_message);
        // All four tiles share this activity as their listener, so onClick must tell them apart by
        // view id.
        knowledgeLayout.setOnClickListener(this);
        studyPlaceLayout.setOnClickListener(this);
        connectionLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id not listed here falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.rl_party_knowledge:
                openActivity(PartyKnowledgeActivity.class);
                break;
            case R.id.rl_study_place:
                Bundle bundle = new Bundle();
                // The fixed value "17" is passed under the "id" key in the extras bundle.
                bundle.putString("id", "17");
                openActivityWithExtras(NewsReadListActivity.class, bundle);
                break;
            case R.id.rl_connection:
                openActivity(WorkConnectionActivity.class);
                break;
            case R.id.rl_message:
                openActivity(WorkMessageListActivity.class);
                break;
        }
    }
}
