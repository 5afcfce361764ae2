/*
 * Checks that a splash view made by HSSdk.newSplash reports failures to its SplashADListener and
 * then closes. The first test goes through show() and the stub ad server, pumping the main looper
 * until the close arrives. The helper instead calls handleAdUrl directly with an answer that names
 * a third-party SDK, and it records load, fail and close events in the order they happen. Each
 * view is placed in a FrameLayout before use.
 */
package com.fenvemex.hsad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.fenvemex.hsad.HSSdk;
import com.fenvemex.hsad.SplashADListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HSSplashViewImplTest {

    @BeforeClass
    public static void server() {
        ApiServer.start();
    }

    @Test
    public void noAdAnswerReachesFailListener() throws Exception {
        HSSdk.init(RuntimeEnvironment.getApplication(), "app", "test");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        HSSplashViewImpl view = (HSSplashViewImpl) HSSdk.newSplash(activity, "NOADSPOT0001");
        new FrameLayout(activity).addView(view);
        view.setADListener(new SplashADListener() {
            @Override
            public void onFail(int code, String msg) {
                events.add("fail " + code);
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        });

        view.show();
        // Each round runs the tasks posted to the main thread and then sleeps 20 ms for background
        // work. There are at most 200 rounds, about 4 seconds, and the loop ends early once
        // "closed" arrives.
        for (int i = 0; i < 200 && !events.contains("closed"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // the ad server has no ad for this spot: the SDK's "no ad" (12003), then the view closes
        assertEquals("[fail 12003, closed]", events.toString());
    }

    /** Drives the answer "source#posId" that hands the splash to a third-party SDK. */
    private static List<String> answerWithThirdPartyAd(Activity activity, String subtitle) {
        final List<String> events = new ArrayList<>();
        HSSplashViewImpl view = (HSSplashViewImpl) HSSdk.newSplash(activity, "QMKWOO9G0I8G");
        FrameLayout container = new FrameLayout(activity);
        container.addView(view);
        view.setADListener(new SplashADListener() {
            @Override
            public void onLoad() {
                events.add("load");
            }

            @Override
            public void onFail(int code, String msg) {
                // Records the message rather than the code, so callers can check its prefix.
                events.add("fail " + msg);
            }

            @Override
            public void onClosed() {
                events.add("closed");
            }
        });
        // Set by hand because this path skips show() and the request it makes.
        view.loadStatus = 1;
        view.handleAdUrl(subtitle);
        // A single idle run delivers what handleAdUrl posted to the main thread before the events
        // are returned.
        shadowOf(Looper.getMainLooper()).idle();
        return events;
    }

    @Test
    public void noAdFromGdtOrPangleReachesFailListener() {
        System.setProperty("hslog.url", "http://127.0.0.1:9/");
        HSSdk.init(RuntimeEnvironment.getApplication(), "app", "test");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Source 1 and source 2, each with its own position id. Each call builds a new view and
        // container in the same activity.
        List<String> gdt = answerWithThirdPartyAd(activity, "1#gdt-pos");
        List<String> pangle = answerWithThirdPartyAd(activity, "2#csj-pos");

        // Both runs must give exactly three events: load, a failure message with the expected
        // prefix, then closed. The second run's first event is not checked.
        assertEquals(3, gdt.size());
        assertEquals("load", gdt.get(0));
        assertTrue(gdt.get(1), gdt.get(1).startsWith("fail GDT:"));
        assertEquals("closed", gdt.get(2));
        assertEquals(3, pangle.size());
        assertTrue(pangle.get(1), pangle.get(1).startsWith("fail GDT:"));
        assertEquals("closed", pangle.get(2));
    }
}
