/*
 * Checks both ways of opening an activity: with a bundle, its values arrive as intent extras;
 * without one, the intent carries no extras at all.
 */
package cn.jalmenia.dgdj.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XDroidBaseActivityTest {

    @Test
    public void opensTheClassGivenWithTheBundleAsExtras() {
        XDroidBaseActivity activity = Robolectric.buildActivity(XDroidBaseActivity.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("id", "17");

        activity.openActivityWithExtras(XDroidBaseActivity.class, bundle);
        // Started intents are taken in order, so this reads the first intent before the second
        // call starts another.
        Intent withExtras = shadowOf(activity).getNextStartedActivity();
        activity.openActivity(XDroidBaseActivity.class);
        Intent plain = shadowOf(activity).getNextStartedActivity();

        assertEquals(XDroidBaseActivity.class.getName(), withExtras.getComponent().getClassName());
        assertEquals("17", withExtras.getStringExtra("id"));
        assertEquals(XDroidBaseActivity.class.getName(), plain.getComponent().getClassName());
        // openActivity must not attach even an empty bundle.
        assertNull(plain.getExtras());
    }
}
