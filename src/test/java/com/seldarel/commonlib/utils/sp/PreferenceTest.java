/*
 * Writes values through SharedPreferencesUtil and AdventureHelper and reads them back through
 * separate calls, each of which opens its own delegate on the same key. Robolectric gives each
 * test a fresh application, so every test starts with empty preferences;
 * absentKeysReadTheDelegateDefault depends on that.
 */
package com.seldarel.commonlib.utils.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvovan.palmmetro.module.adventure.old.helper.AdventureHelper;
import com.syvovan.palmmetro.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Preference delegates as the app's helpers use them: each call opens a fresh delegate on the same key. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void intWrittenThroughOneDelegateIsReadThroughAnother() {
        SharedPreferencesUtil.Companion.saveCityIdAndMapId(context, 901, 3);

        assertEquals(901, SharedPreferencesUtil.Companion.getCityId(context));
        assertEquals(3, SharedPreferencesUtil.Companion.getMapId(context));
        // Same store as SPUtil, so both read the same value.
        assertEquals(901, SPUtil.get(context, "cityid", -1));
    }

    @Test
    public void absentKeysReadTheDelegateDefault() {
        assertEquals(0, SharedPreferencesUtil.Companion.getCityId(context));
        // Even with 902 passed as an argument, a map id that was never stored reads as 0.
        assertEquals(0, SharedPreferencesUtil.Companion.getMapId(context, 902));
        assertEquals("", SharedPreferencesUtil.Companion.getVaid(context));
        // The flag is false until settingSexFinish has been called, as the last test shows.
        assertFalse(AdventureHelper.Companion.judgeHasSettingSex());
    }

    @Test
    public void stringWrittenThroughOneDelegateIsReadThroughAnother() {
        SharedPreferencesUtil.Companion.saveOaid(context, "oaid-1");
        assertEquals("oaid-1", SharedPreferencesUtil.Companion.getOaid(context));
    }

    @Test
    public void booleanWrittenThroughOneDelegateIsReadThroughAnother() {
        AdventureHelper.Companion.settingSexFinish();
        assertTrue(AdventureHelper.Companion.judgeHasSettingSex());
    }
}
