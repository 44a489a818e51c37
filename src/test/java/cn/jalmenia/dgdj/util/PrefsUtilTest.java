/*
 * These tests check PrefsUtil against the Android preferences files it writes. A value read back
 * must match what was stored, while the raw file holds it only in encrypted form. Other files and
 * keys fall back to defaults, and clearing one file leaves the others alone.
 */
package cn.jalmenia.dgdj.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalmenia.dgdj.config.PrefKeys;

@RunWith(RobolectricTestRunner.class)
public class PrefsUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsBackWhatItStoredUnderTheFileAndKeyGiven() {
        PrefsUtil.putString(context, PrefKeys.preferenceFileName, "sessionid", "abc");
        PrefsUtil.putBoolean(context, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey, true);

        assertEquals("abc", PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid"));
        assertTrue(PrefsUtil.getBoolean(context, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey));
        // the value lies in the preferences file of that name, under that key, encrypted
        SharedPreferences file = context.getSharedPreferences(PrefKeys.preferenceFileName, Context.MODE_PRIVATE);
        // The raw map of the file must not contain the plain value anywhere.
        assertFalse(file.getAll().toString().contains("abc"));
        // An EncryptedPreferences built on the same file decrypts the value again.
        assertEquals("abc", new EncryptedPreferences(file).getString("sessionid", null));
        // another file or another key does not see it
        assertEquals("", PrefsUtil.getString(context, "other", "sessionid"));
        // With a fourth argument, the default given is returned for a key that is absent.
        assertEquals("d", PrefsUtil.getString(context, PrefKeys.preferenceFileName, "uuid", "d"));
        assertTrue(PrefsUtil.getBoolean(context, PrefKeys.preferenceFileName, PrefKeys.firstLaunchKey, true));
    }

    @Test
    public void clearEmptiesOnlyTheFileGiven() {
        PrefsUtil.putString(context, PrefKeys.preferenceFileName, "sessionid", "abc");
        PrefsUtil.putString(context, "other", "sessionid", "xyz");

        PrefsUtil.clear(context, PrefKeys.preferenceFileName);

        assertEquals("", PrefsUtil.getString(context, PrefKeys.preferenceFileName, "sessionid"));
        // hasLoggedKey is never written in this test, so the three-argument getBoolean shows its
        // default of false.
        assertFalse(PrefsUtil.getBoolean(context, PrefKeys.preferenceFileName, PrefKeys.hasLoggedKey));
        assertEquals("xyz", PrefsUtil.getString(context, "other", "sessionid"));
        // a null value removes the key, as SharedPreferences has it
        PrefsUtil.putString(context, "other", "sessionid", null);
        assertEquals("", PrefsUtil.getString(context, "other", "sessionid"));
    }
}
