/*
 * Checks that a created screen reads its session id from preferences, registers itself as the
 * static listener, and finishes on back.
 */
package cn.jalmenia.dgdj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalmenia.dgdj.config.PrefKeys;
import cn.jalmenia.dgdj.util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aScreenReadsTheStoredSessionAndListensForNetworkChanges() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        // login stores the session in the one preferences file
        PrefsUtil.putString(activity, PrefKeys.preferenceFileName, "sessionid", "s1");

        // The value was written after create, so getSessionId must read preferences when it is
        // called instead of keeping a copy from startup.
        assertEquals("s1", activity.getSessionId());
        assertSame(activity, BaseActivity.currentListener);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
