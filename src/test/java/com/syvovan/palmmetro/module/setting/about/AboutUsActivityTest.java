/*
 * Checks the version text on the about screen after the app's startup initialization has run,
 * which is the only setup this test needs.
 */
package com.syvovan.palmmetro.module.setting.about;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void showsTheInstalledVersion() {
        // Called directly, since no other setup in this class initializes the app.
        App.Companion.getInstance().initOnCreate();

        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        // the manifest's versionName
        assertEquals("版本 V1.0", ((TextView) activity.findViewById(R.id.tvVersion)).getText().toString());
    }
}
