/*
 * The five rows registered in onCreate all route through onClick to openSection. openSection puts
 * the section number in a Bundle and starts the chosen detail screen with it, so the choice of
 * screen and the number passed are both decided in onClick.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

/**
 * 党建知识: the menu of the five knowledge sections. The sections with a page of their own (3
 * 组织生活 life.html, 4 组织关系 ship.html) open in KnowledgeDetailNewActivity, the others in
 * KnowledgeDetailActivity. Both read the section number as an int under the key "".
 */
public class PartyKnowledgeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onNetworkChanged(int networkType) {
        super.onNetworkChanged(networkType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_party_knowledge);
        findViewById(R.id.rl_duty).setOnClickListener(this);
        findViewById(R.id.rl_charge).setOnClickListener(this);
        findViewById(R.id.rl_life).setOnClickListener(this);
        findViewById(R.id.rl_relation).setOnClickListener(this);
        findViewById(R.id.rl_task).setOnClickListener(this);
        new TitleBar(this, "党建知识");
    }

    @Override
    public void onClick(View v) {
        // Section numbers follow the rows: duty 1, charge 2, life 3, relation 4 and task 5. Only
        // life and relation go to KnowledgeDetailNewActivity.
        switch (v.getId()) {
            case R.id.rl_duty:
                openSection(KnowledgeDetailActivity.class, 1);
                break;
            case R.id.rl_charge:
                openSection(KnowledgeDetailActivity.class, 2);
                break;
            case R.id.rl_life:
                openSection(KnowledgeDetailNewActivity.class, 3);
                break;
            case R.id.rl_relation:
                openSection(KnowledgeDetailNewActivity.class, 4);
                break;
            case R.id.rl_task:
                openSection(KnowledgeDetailActivity.class, 5);
                break;
        }
    }

    /**
     * The key used here must stay the one the detail screens read the int back with, or they would
     * not find the section number.
     */
    private void openSection(Class<?> screen, int section) {
        Bundle bundle = new Bundle();
        bundle.putInt("", section);
        openActivityWithExtras(screen, bundle);
    }
}
