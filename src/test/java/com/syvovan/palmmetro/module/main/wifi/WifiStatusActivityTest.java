/*
 * Drives the WiFi status screen under Robolectric with a shadowed WifiManager whose scan list
 * holds a home network and a metro hotspot, and whose connection info names the joined network.
 * openOn sets that state, starts the app, and waits until the SDK has saved the hotspot rules
 * fetched from the local ApiServer. It then launches the screen through its companion
 * startActivity and waits for the expected button text. Tests check the visible panel and its
 * texts, the ad banner once the start-up ad config is fetched, the in-use state on the hotspot,
 * and that switching while signed out opens login.
 */
package com.syvovan.palmmetro.module.main.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvemex.connectsdk.ConnectSDK;
import com.fenvemex.connectsdk.SDKTools;
import com.fenvemex.connectsdk.bean.TargetSSIDList;
import com.fenvemex.connectsdk.utils.SharedUtil;
import com.fenvemex.hsad.core.dialog.BannerView;
import com.syvovan.ad.HSAdSplashTest;
import com.syvovan.commonmodel.manager.ad.AdManager;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.MetroMapEntry;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.person.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/** The WiFi status screen shows the network state the connect SDK reports. */
@RunWith(RobolectricTestRunner.class)
public class WifiStatusActivityTest {

    @BeforeClass
    public static void startServer() {
        // One ApiServer serves the whole class, since every test reaches it through the app start
        // and the SDK.
        ApiServer.start();
    }

    /**
     * Only name and signal level are set; level is in dBm, so -30 is the stronger signal and -40
     * the weaker.
     */
    private static ScanResult scan(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        return result;
    }

    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Alternates 20 ms of main-looper time with 20 ms of real sleep, so both posted UI work
        // and background threads advance. After 250 rounds, about five seconds, it returns without
        // failing and leaves the caller's assertions to report the timeout.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The started program on a home WiFi with a metro hotspot in range opens the screen as the metro tab does. */
    private static WifiStatusActivity openOnHomeWifi() throws Exception {
        return openOn("HomeNet", R.id.btnNormalSearchWifi, "连接WiFi");
    }

    /** As above, joined to that WiFi; returns once the button shows that text. */
    private static WifiStatusActivity openOn(String ssid, int buttonId, String buttonText) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before anything reads the scan list or connection state.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Arrays.asList(scan("HomeNet", -30), scan("云州地铁WiFi", -40)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        // A network id of -1 means not associated, so 1 marks this info as an actual joined
        // network.
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
        // the program started (it starts the SDK), with the server's hotspot rules the SDK's service asks for
        App.Companion.getInstance().initOnCreate();
        // The config fetch is triggered explicitly, and the wait ends once the target SSID list is
        // in the SDK's shared preferences; opening the screen earlier would run it without hotspot
        // rules.
        ConnectSDK.getInstance().getNetConfig();
        idleUntil(() -> SharedUtil.getInstance(app).getObject(SDKTools.SP_TARGET_SSID, TargetSSIDList[].class) != null);

        // A bare Activity acts as the caller, so the screen's own start helper runs and its intent
        // is captured; that intent then builds the screen itself.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        WifiStatusActivity.Companion.startActivity(main);
        Intent started = shadowOf(main).getNextStartedActivity();
        WifiStatusActivity screen = Robolectric.buildActivity(WifiStatusActivity.class, started).setup().get();
        TextView button = screen.findViewById(buttonId);
        // The button text is set only after the screen has worked out the WiFi state, so waiting
        // on the text waits for that check.
        idleUntil(() -> buttonText.contentEquals(button.getText()));
        return screen;
    }

    @Test
    public void onHomeWifiScreenOffersMetroHotspotInRange() throws Exception {
        WifiStatusActivity screen = openOnHomeWifi();

        // This panel is the one for a non-hotspot connection with a hotspot in scan range.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clWaitingConnect).getVisibility());
        assertEquals("HomeNet", ((TextView) screen.findViewById(R.id.tvNormalName)).getText().toString());
        assertEquals("检测到可以连接的免费地铁WiFi", ((TextView) screen.findViewById(R.id.tvNormalTip)).getText().toString());
        assertEquals("连接WiFi", ((TextView) screen.findViewById(R.id.btnNormalSearchWifi)).getText().toString());
    }

    @Test
    public void withTheAdConfigTheStartFetchedTheScreenShowsItsBanner() throws Exception {
        // Storing the city and opening main make the app fetch its ad config. waitUntil blocks
        // until the WiFi ad is judged open, before the screen is created, so the screen sees that
        // config.
        SampleCity.initApp();
        SampleCity.store();
        MetroMapEntry.openMain();
        SampleCity.waitUntil(() -> AdManager.Companion.getInstance().judgeOpenWifiAd());
        WifiStatusActivity screen = openOnHomeWifi();

        FrameLayout ad = screen.findViewById(R.id.viewAd);
        // The banner is added to viewAd asynchronously, so the test waits for a BannerView inside
        // it before checking visibility.
        idleUntil(() -> HSAdSplashTest.find(ad, BannerView.class) != null);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // Goes one level deeper: the ImageView inside the banner must hold a drawable, so its
        // picture has actually loaded.
        ImageView picture = HSAdSplashTest.find(HSAdSplashTest.find(ad, BannerView.class), ImageView.class);
        assertNotNull("the banner's picture is shown", picture.getDrawable());
    }

    @Test
    public void joinedMetroHotspotThatReachesTheInternetIsInUse() throws Exception {
        // the SDK pings the outer host (this machine) through the hotspot
        WifiStatusActivity screen = openOn("云州地铁WiFi", R.id.btnSuccessSwitchWifi, "使用中");

        // On the hotspot, the success panel is shown instead of the waiting panel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clConnectSuccess).getVisibility());
        assertEquals("已经成功连接云州地铁WiFi", ((TextView) screen.findViewById(R.id.tvSuccessWifiTip)).getText().toString());
    }

    @Test
    public void switchingWifiAsksSignedOutUserToSignIn() throws Exception {
        WifiStatusActivity screen = openOnHomeWifi();

        // performClick runs the listener whether or not its panel is visible; no user is logged in
        // here, so the click opens LoginActivity.
        screen.findViewById(R.id.btnSuccessSwitchWifi).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
