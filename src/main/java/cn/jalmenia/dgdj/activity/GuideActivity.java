/*
 * Shows the guide pages full screen: onCreate turns on full screen, registers with AppManager,
 * blocks screenshots, then loads the layout and gives the ViewPager a GuideFragmentAdapter that
 * supplies the pages.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.adapter.GuideFragmentAdapter;
import cn.jalmenia.dgdj.base.AppManager;

public class GuideActivity extends FragmentActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setFullScreen(true);
        AppManager.getInstance().addActivity(GuideActivity.this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_guide);

        initViewPager();
    }

    /**
     * 全屏显示.
     *
     * @param enabled true开启全屏
     */
    private void setFullScreen(boolean enabled) {
        // True adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; false clears both. This class only
        // passes true.
        if (enabled) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    private void initViewPager() {

        // The pager is the only view here; GuideFragmentAdapter owns the page list.
        viewPager = (ViewPager) findViewById(R.id.launch_show_viewpager);
        viewPager.setAdapter(new GuideFragmentAdapter(getSupportFragmentManager()));

    }
}
