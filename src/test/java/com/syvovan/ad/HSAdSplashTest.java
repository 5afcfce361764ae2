package com.syvovan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HSAdSplashTest {

    @Test
    public void splashWithNoAdServerFailsAndLetsAppGoOn() throws Exception {
        // No ad server listens here: the request fails and the splash must give way.
        System.setProperty("hsad.adserver.url", "http://127.0.0.1:9/");
        System.setProperty("hsad.url", "http://127.0.0.1:9/");
        System.setProperty("hslog.url", "http://127.0.0.1:9/");
        System.setProperty("collector.url", "http://127.0.0.1:9/");
        new AdSdK().init(RuntimeEnvironment.getApplication(), "test");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 1080, 1920);
        final int[] calls = new int[2];
        HSAdSplash splash = new HSAdSplash(activity, new AdSplash.Callback() {
            @Override
            public void goNext() {
                calls[0]++;
            }

            @Override
            public void onShow() {
                calls[1]++;
            }
        });

        splash.loadSplashAd(activity, container, "splash");
        splash.onResume();
        for (int i = 0; i < 400 && calls[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        assertTrue(container.getChildCount() == 1);
    }
}
