/*
 * Starts the stub ApiServer once for the class, initialises AdSdK, and loads a banner into a
 * measured container inside a Robolectric activity. The banner's listener only prints, so
 * System.out is swapped for a buffer and polled for the "-----------onShow" line. The main looper
 * is idled between polls so that posted callbacks run. Once the line appears, the test walks the
 * banner's view tree for the drawn BannerView, its image and its text.
 */
package com.syvovan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvemex.hsad.core.dialog.BannerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HSAdBannerTest {

    @BeforeClass
    public static void server() {
        // The server must be running before any test asks for an ad.
        ApiServer.start();
    }

    @Test
    public void bannerShowsTheServersAd() throws Exception {
        new AdSdK().init(RuntimeEnvironment.getApplication(), "test");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The container gets an exact 1080 by 300 px size before loading, so the banner is given
        // real dimensions to lay out into.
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
        // Autoflush and UTF-8 make every println land in the buffer at once, decodable as the same
        // text that toString("UTF-8") reads.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            banner.loadAd(container, "banner");
            // Polls at most 400 times with a 20 ms sleep, about 8 s in all, and idles the main
            // looper each pass so that callbacks posted from background work run.
            for (int i = 0; i < 400 && !printed.toString("UTF-8").contains("-----------onShow"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // System.out is restored in finally so that a failing load cannot leave later tests
            // printing into the buffer.
            System.setOut(out);
        }

        String text = printed.toString("UTF-8");
        // The captured text doubles as the failure message, so a missing onShow shows what the
        // listener did print.
        assertTrue(text, text.contains("-----------onShow"));
        View bannerView = container.getChildAt(0);
        assertEquals(View.VISIBLE, bannerView.getVisibility());
        // HSAdSplashTest.find searches depth-first and returns the first view of the given type,
        // or null.
        BannerView shown = HSAdSplashTest.find(bannerView, BannerView.class);
        assertNotNull("the ad is drawn as a banner", shown);
        assertNotNull(HSAdSplashTest.find(shown, ImageView.class).getDrawable());
        assertEquals("云州地铁 横幅", HSAdSplashTest.find(shown, TextView.class).getText().toString());
    }
}
