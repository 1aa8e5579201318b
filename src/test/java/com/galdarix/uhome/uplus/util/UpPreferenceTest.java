/*
 * Checks UpPreference's per-bundle storage: each UpBundlePolicy bundle is its own
 * SharedPreferences file, and strings are stored encoded with a suffix tag. The test writes
 * through the Editor, reads the raw file to see the stored form, and writes tagged values in older
 * formats straight into the file to check they still read back. Deleting a key and reading another
 * bundle show the defaults for missing values.
 */
package com.galdarix.uhome.uplus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UpPreferenceTest {

    @Test
    public void storesPerBundleWithStringsEncrypted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app initializes once per process; an earlier test's instance keeps that test's application
        Field instance = UpPreference.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null instance makes initialize build a new one on this test's application.
        instance.set(null, null);
        // as UpComponentInit does
        UpPreference.initialize(app);

        UpPreference.Editor main = UpPreference.getInstance(UpBundlePolicy.BUNDLE_MAIN);
        main.putString("version", "7.3.0");
        main.putBoolean("is_su_checked", true);

        // BUNDLE_MAIN is stored in the file "up_preference_MAIN".
        SharedPreferences raw = app.getSharedPreferences("up_preference_MAIN", Context.MODE_PRIVATE);
        String stored = raw.getString("version", null);
        // Stored strings carry this suffix tag and no longer contain the plain value.
        assertTrue(stored.endsWith("_CB0@?@0BC"));
        assertFalse(stored.contains("7.3.0"));
        assertEquals("7.3.0", main.getString("version"));
        assertTrue(main.getBoolean("is_su_checked"));

        // an older Base64-tagged value still reads back
        raw.edit().putString("legacy", "aGk=_E00@?@00E").commit();
        assertEquals("hi", main.getString("legacy"));
        // and so does an AES-tagged one (AES-128, as the key derived before Android P)
        raw.edit().putString("legacy_aes", "0211583C542B3B5DEB802F57606BD864_AE0@?@0EA").commit();
        assertEquals("7.2.0", main.getString("legacy_aes"));

        main.delete("version");
        // After delete, getString returns null for the missing key.
        assertNull(main.getString("version"));
        // BUNDLE_USER is a separate file that never held "version", so getInt returns its default
        // of -1.
        assertEquals(-1, UpPreference.getInstance(UpBundlePolicy.BUNDLE_USER).getInt("version"));
    }
}
