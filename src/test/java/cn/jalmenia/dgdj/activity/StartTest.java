/*
 * Walks the launch flow against the test backend, which is started before each test. afterSplash
 * lets the splash screen's wait run and returns the intent it started. shown idles the main looper
 * and returns the single visible fragment of the home screen. Robolectric gives each test fresh
 * preferences, so the first test truly starts on a first launch, and the second test sets the
 * logged-in flag itself.
 */
package cn.jalmenia.dgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jalmenia.dgdj.R;
import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.fragment.MainFragment;
import cn.jalmenia.dgdj.fragment.PersenalFragment;
import cn.jalmenia.dgdj.fragment.SettingFragment;
import cn.jalmenia.dgdj.testing.Backend;
import cn.jalmenia.dgdj.util.PrefsUtil;

/** Job A1: the start, splash to guide to home on the first launch, splash to home later; the tabs; back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        Backend.start();
    }

    private static Intent afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the paused main looper by three seconds fires the splash screen's delayed
        // hand-off; a longer delay would fail the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsTheGuideWhoseLastPageLeadsHome() {
        Intent guide = afterSplash();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.launch_show_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages, and passing false skips the scroll animation.
        pager.setCurrentItem(2, false);
        // Runs the page-change work posted to the main looper before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the guide shows once: the next launch goes straight home
        assertEquals(HomeActivity.class.getName(), afterSplash().getComponent().getClassName());
    }

    @Test
    public void theFourTabsSwitchAndBackTwiceLeaves() {
        // The flag is set before the build so the home screen sees it during setup.
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Lets the home screen's backend requests settle before the first check.
        Backend.idleUntilQuiet();
        assertTrue(shown(home) instanceof MainFragment);

        ((RadioButton) home.findViewById(R.id.radio_setting)).performClick();
        assertTrue(shown(home) instanceof SettingFragment);
        ((RadioButton) home.findViewById(R.id.radio_personal)).performClick();
        assertTrue(shown(home) instanceof PersenalFragment);
        ((RadioButton) home.findViewById(R.id.radio_main)).performClick();
        assertTrue(shown(home) instanceof MainFragment);

        home.onBackPressed();
        // The first back press only shows this toast and keeps the screen open; the second press
        // finishes it.
        assertEquals("再按一次退出应用！", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // the one fragment of the home screen's content that is visible
    private static Fragment shown(Activity home) {
        // Commits the pending fragment transactions from a tab click before visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment visible = null;
        for (Fragment f : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Fails if a second fragment is visible, so each tab shows exactly one.
                assertEquals(null, visible);
                visible = f;
            }
        }
        return visible;
    }
}
