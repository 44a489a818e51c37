/*
 * Shows three statistics rows. Tapping one opens GrowCountChildActivity with a "type" extra of
 * "1", "2" or "3", which that screen uses to choose its title and its query.
 */
package cn.jalmenia.dgdj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.util.TitleBar;

public class GrowCountActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout applyLayout, positiveLayout, developmentLayout;

    private void initViews() {
        applyLayout = (RelativeLayout) findViewById(R.id.rl_grow_apply);
        positiveLayout = (RelativeLayout) findViewById(R.id.rl_grow_positive);
        developmentLayout = (RelativeLayout) findViewById(R.id.rl_grow_development);
        applyLayout.setOnClickListener(this);
        positiveLayout.setOnClickListener(this);
        developmentLayout.setOnClickListener(this);
    }

    @Override
    public void onNetworkChanged(int status) {
        super.onNetworkChanged(status);
    }

    /**
     * Builds a new Bundle and Intent on every click. The apply row maps to "1", the positive row
     * to "2" and the development row to "3"; any other id starts nothing.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(this, GrowCountChildActivity.class);
        switch (v.getId()) {
            case R.id.rl_grow_apply:
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_grow_positive:
                bundle.putString("type", "2");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_grow_development:
                bundle.putString("type", "3");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * The layout is set before initViews because the rows come from findViewById on it.
     * FLAG_SECURE keeps the window out of screenshots.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_grow_count);
        initViews();
        new TitleBar(this, "培养对象数量统计");
    }
}
