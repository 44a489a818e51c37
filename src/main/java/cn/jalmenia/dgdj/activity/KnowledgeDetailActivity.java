/*
 * Shows exactly one of five fixed sections of activity_knowledge_detail, chosen by an integer
 * extra. onCreate sets the secure window flag and inflates the layout. initViews finds the five
 * section layouts, and showSection reads the extra, makes the matching section visible and hides
 * the other four.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

public class KnowledgeDetailActivity extends BaseActivity {

    private LinearLayout dutyLayout, chargeLayout, lifeLayout, relationLayout, taskLayout;
    private int type;

    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_knowledge_detail);
        // initViews has to run before showSection, which uses the fields it assigns.
        initViews();
        showSection();
        new TitleBar(this, "");
    }

    private void initViews() {
        dutyLayout = (LinearLayout) findViewById(R.id.llayout_duty);
        chargeLayout = (LinearLayout) findViewById(R.id.llayout_charge);
        lifeLayout = (LinearLayout) findViewById(R.id.llayout_life);
        relationLayout = (LinearLayout) findViewById(R.id.llayout_relation);
        taskLayout = (LinearLayout) findViewById(R.id.llayout_task);
    }

    /**
     * Without extras, or with an empty bundle, nothing changes and each section keeps the
     * visibility set in its XML.
     */
    private void showSection() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.size() > 0) {
            // Bundle.getInt returns 0 when the key is absent. 0, like any value outside 1 to 5,
            // matches no case and leaves the XML visibility as it is.
            type = bundle.getInt("");
            switch (type) {
                case 1:
                    // Each case sets all five layouts, so the result does not depend on their
                    // earlier state.
                    dutyLayout.setVisibility(View.VISIBLE);
                    chargeLayout.setVisibility(View.GONE);
                    lifeLayout.setVisibility(View.GONE);
                    relationLayout.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    dutyLayout.setVisibility(View.GONE);
                    chargeLayout.setVisibility(View.VISIBLE);
                    lifeLayout.setVisibility(View.GONE);
                    relationLayout.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    dutyLayout.setVisibility(View.GONE);
                    chargeLayout.setVisibility(View.GONE);
                    lifeLayout.setVisibility(View.VISIBLE);
                    relationLayout.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.GONE);
                    break;
                case 4:
                    dutyLayout.setVisibility(View.GONE);
                    chargeLayout.setVisibility(View.GONE);
                    lifeLayout.setVisibility(View.GONE);
                    relationLayout.setVisibility(View.VISIBLE);
                    taskLayout.setVisibility(View.GONE);
                    break;
                case 5:
                    dutyLayout.setVisibility(View.GONE);
                    chargeLayout.setVisibility(View.GONE);
                    lifeLayout.setVisibility(View.GONE);
                    relationLayout.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

}
