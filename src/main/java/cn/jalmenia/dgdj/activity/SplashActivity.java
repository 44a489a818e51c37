/*
 * Shows a full-screen splash image for three seconds and then routes to the next screen. onCreate
 * turns on full screen, loads the layout and calls initViews. initViews starts a timing animation
 * whose end calls jumpToNext. A stored first-launch flag decides between GuideActivity and
 * HomeActivity, and the splash finishes in both cases.
 */
package cn.jalmenia.dgdj.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.util.PrefsUtil;
import cn.jalmenia.dgdj.util.ScreenUtils;

public class SplashActivity extends BaseActivity {

    private ImageView imgSplash;


    /**
     * true sets FLAG_FULLSCREEN through the window attributes and adds FLAG_LAYOUT_NO_LIMITS so
     * the layout can extend past the system bars. false clears both flags the same way.
     */
    private void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }


    private void jumpToNext() {
        // The default is true, so when the key has never been written, as on a fresh install, the
        // guide is shown.
        Boolean isFirst = PrefsUtil.getBoolean(this, PrefKeys.preferenceFileName, PrefKeys.firstLaunchKey, true);
        if (isFirst) {
            startPage(GuideActivity.class);
            finish();
            // The flag is stored as false after the guide starts, so every later launch takes the
            // HomeActivity branch.
            PrefsUtil.putBoolean(this,PrefKeys.preferenceFileName, PrefKeys.firstLaunchKey,false);
        } else {
            startPage(HomeActivity.class);
            finish();
        }
    }

    protected void initViews() {
        imgSplash = (ImageView) findViewById(R.id.img_splash);
        // Caps the image at the screen size reported by ScreenUtils.
        imgSplash.setMaxWidth(ScreenUtils.getScreenWidth(this));
        imgSplash.setMaxHeight(ScreenUtils.getScreenHeight(this));

        // Alpha goes from 1.0 to 1.0, so nothing visibly changes. The animation serves only as a
        // 3000 ms timer whose end triggers jumpToNext.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(3000);
        imgSplash.startAnimation(animation);
        // The animation begins only when the view is next drawn, after onCreate returns, so a
        // listener attached after startAnimation still receives onAnimationEnd.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                jumpToNext();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the first layout pass already uses the full-screen
        // window.
        setFullScreen(true);


        //load view
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_splash);
        initViews();
    }

}
