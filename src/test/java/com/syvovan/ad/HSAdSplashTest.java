package com.syvovan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvemex.hsad.core.dialog.CountdownCircleView;
import com.fenvemex.hsad.impl.HSSplashViewImpl;
import com.seldarel.commonlib.utils.AppInfoUtils;
import com.syvovan.commonmodel.manager.ad.AdManager;
import com.syvovan.commonmodel.model.AdConfig;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.splash.SplashActivity;
import com.syvovan.umlibrary.statistics.UmengEvents;

import com.google.gson.JsonArray;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ApiServer;

/** The splash ad of a returning user's start, as the ad config stored by the first start opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UmengEvents.class)
public class HSAdSplashTest {

    @Test
    public void splashShowsTheServersAdAndGoesOnToMainWhenItEnds() throws Exception {
        SplashActivity splash = startAsReturningUser();
        HSSplashViewImpl ad = waitForShownAd(splash);
        ImageView picture = find(ad, ImageView.class);
        assertNotNull("the ad's picture is shown", picture.getDrawable());
        assertTrue("its show is counted", UmengEvents.SENT.contains("appstart_03"));
        JsonArray requests = ApiServer.stored("hsad:ad").getAsJsonArray();
        // The newest ad request must carry the spot id that returningUser stored in the config.
        assertEquals("QMKWOO9G0I8G", requests.get(requests.size() - 1).getAsJsonObject().get("spotNumber").getAsString());
        // its impression is reported to the ad's show URL
        for (int i = 0; i < 100 && ApiServer.stored("hsad:show") == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("ad=1001", ApiServer.stored("hsad:show").getAsJsonArray().get(0).getAsJsonObject().get("query").getAsString());

        // the ad, not the splash's own wait, decides when to go on: still there after 4 s
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Peek, not get, so the started activity is still there for the loop below to see.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // the countdown (closeTime 5 s of the spot) runs out: the splash goes on to the main screen
        for (int i = 0; i < 60 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash went on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skippingTheSplashAdGoesOnToMain() throws Exception {
        SplashActivity splash = startAsReturningUser();
        HSSplashViewImpl ad = waitForShownAd(splash);

        // Clicking the countdown circle is the skip.
        find(ad, CountdownCircleView.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash went on", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aConfigThatClosesTheSplashAdGoesOnToMainAtOnce() throws Exception {
        returningUser();
        // An empty AdConfig replaces the one returningUser stored, so no ad spot is on.
        AdManager.Companion.getInstance().setAdConfig(new AdConfig()); // every spot off
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The splash ad container got no view at all.
        assertEquals(0, ((FrameLayout) splash.findViewById(R.id.flAd)).getChildCount());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UmengEvents.SENT.contains("appstart_03"));
    }

    /**
     * A user who agreed to the protocol and chose the sample city before: the app starts its SDKs
     * (App.onCreate runs initOnCreate once the protocol flag is stored) and the launcher opens.
     */
    static SplashActivity startAsReturningUser() throws Exception {
        returningUser();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * What the first start left: the protocol agreed, the sample city chosen, and an ad config
     * (its main screen fetched and stored one) that opens the splash ad of the server's spot.
     */
    static void returningUser() throws Exception {
        // The sample city is set up and stored before the preferences and the config.
        SampleCity.initApp();
        SampleCity.store();
        Application app = RuntimeEnvironment.getApplication();
        // The permissions the splash asks for, granted up front so it does not stop to ask.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // what the first start stored (SplashPresenter's preferences)
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit()
                .putBoolean("user_Protocol_Show", true)
                .putString("show_splash_guide_version", AppInfoUtils.getVersionName(app))
                .commit();
        // Indexad 1 with the server's spot number. The ad request later carries that number, which
        // the first test checks.
        AdConfig config = new AdConfig();
        config.setIndexad(1);
        config.setIndexad_id("QMKWOO9G0I8G");
        AdManager.Companion.getInstance().setAdConfig(config);
        // Called directly, since the application was created before the protocol flag was stored
        // here.
        App.Companion.getInstance().initOnCreate();
        // forget what the city picker's start led to (the return-from-background splash)
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // Cleared so the appstart_03 checks count only events sent after this point.
        UmengEvents.SENT.clear();
    }

    /** Waits (bounded) until the splash ad view holds a shown ad. */
    static HSSplashViewImpl waitForShownAd(SplashActivity splash) throws InterruptedException {
        FrameLayout flAd = splash.findViewById(R.id.flAd);
        // Up to 300 rounds of drain plus 20 ms real sleep (about 6 s). The sleep gives the ad
        // request time to come back between drains.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            HSSplashViewImpl ad = find(flAd, HSSplashViewImpl.class);
            // Shown means visible and holding the countdown circle that the skip test clicks.
            if (ad != null && ad.getVisibility() == View.VISIBLE && find(ad, CountdownCircleView.class) != null) {
                return ad;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no splash ad shown");
    }

    /**
     * Depth-first search that checks the root itself first. It returns the first match in child
     * order, or null when nothing matches.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
