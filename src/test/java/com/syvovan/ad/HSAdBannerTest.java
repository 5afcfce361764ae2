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

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class HSAdBannerTest {

    @Test
    public void bannerWithNoAdServerReachesItsFailListener() throws Exception {
        System.setProperty("hsad.adserver.url", "http://127.0.0.1:9/");
        System.setProperty("hsad.url", "http://127.0.0.1:9/");
        System.setProperty("hslog.url", "http://127.0.0.1:9/");
        System.setProperty("collector.url", "http://127.0.0.1:9/");
        new AdSdK().init(RuntimeEnvironment.getApplication(), "test");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        HSAdBanner banner = new HSAdBanner(activity, new AdBase.Callback() {
            @Override
            public void closeAd() {
            }

            @Override
            public void adLoadFinish() {
            }
        }, 0f);
        // The wrapper's banner listener only prints what it is told.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            banner.loadAd(container, "banner");
            for (int i = 0; i < 400 && !printed.toString("UTF-8").contains("-----------onClosed"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            System.setOut(out);
        }

        String text = printed.toString("UTF-8");
        assertTrue(text, text.contains("-----------onFail"));
        assertTrue(text, text.indexOf("-----------onFail") < text.indexOf("-----------onClosed"));
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
    }
}
