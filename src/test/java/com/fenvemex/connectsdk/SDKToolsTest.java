/*
 * Robolectric tests that drive the connect SDK against ApiServer, which is started once for the
 * class and whose stored records the tests read back to see what the SDK sent. Before each test,
 * wifiOn grants location, clears the cached hotspot rules and fakes three scan results. Several
 * tests then call initSdk to fetch the server's rules and connectTo to fake the joined network.
 * SDK replies come back on other threads and through the main looper, so idleUntil alternates
 * looper idling with real sleeps until a condition holds. Log checks go through logged, which
 * searches the server's stored log record.
 */
package com.fenvemex.connectsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.fenvemex.connectsdk.bean.CommonParams;
import com.fenvemex.connectsdk.bean.TargetSSIDList;
import com.fenvemex.connectsdk.callback.ResultCode;
import com.fenvemex.connectsdk.component.Constants;
import com.fenvemex.connectsdk.component.service.ConnectSDKService;
import com.fenvemex.connectsdk.utils.SharedUtil;
import com.google.gson.JsonElement;
import com.syvovan.palmmetro.app.App;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;

/** The connect SDK: started by the app, the metro hotspots of a scan, the network state and opening the net. */
@RunWith(RobolectricTestRunner.class)
public class SDKToolsTest {
    private WifiManager wifi;

    @BeforeClass
    public static void startServer() {
        // The SDK's log uploads and open-net calls reach this server, and the tests read the
        // results back through ApiServer.stored.
        ApiServer.start();
    }

    @Before
    public void wifiOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before every test because the scan is refused without it;
        // scanWithoutLocationPermissionIsDenied revokes it to check exactly that.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // the SDK keeps the server's hotspot rules; each test starts without them
        SharedUtil.getInstance(app).putObject(SDKTools.SP_TARGET_SSID, null);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wifi must be on, with scan results in place, before any SDK call reads the scan.
        wifi.setWifiEnabled(true);
        // Levels are dBm, so -30 beats -40 beats -70: HomeNet is strongest but is not a metro
        // SSID, which is why the service test expects the two metro names in the order -40 then
        // -70.
        shadowOf(wifi).setScanResults(Arrays.asList(
                scan("云州地铁-B", -70), scan("HomeNet", -30), scan("云州地铁WiFi", -40)));
    }

    /**
     * Sets only SSID and signal level; the tests compare results by SSID, and the level decides
     * the strongest-first order.
     */
    private static ScanResult scan(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        return result;
    }

    /**
     * Makes the shadowed WifiManager report a connection to ssid, with a fixed BSSID and network
     * id 1, so the SDK's checks of the current network see that SSID.
     */
    private void connectTo(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("0a:00:00:00:01:01");
        shadowOf(info).setNetworkId(1);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** The SDK as the app starts it, with the hotspot rules the server sends (as its service asks for them). */
    private static void initSdk() {
        ConnectSDK.getInstance().onInitialSDK(RuntimeEnvironment.getApplication(),
                new CommonParams.Builder("YOUR_CONNECT_APP_ID", "YOUR_CONNECT_APP_KEY").channel("test").build());
        // The rules are requested directly, and the wait below ends only once they are stored, so
        // every test calling initSdk starts with the server's rules in place.
        ConnectSDK.getInstance().getNetConfig();
        idleUntil(() -> SharedUtil.getInstance(RuntimeEnvironment.getApplication())
                .getObject(SDKTools.SP_TARGET_SSID, TargetSSIDList[].class) != null);
    }

    /**
     * Runs at most 250 rounds, each idling 20 ms of looper time and sleeping 20 ms of real time,
     * for about 5 s of wall time. It returns quietly if the condition never holds, leaving the
     * failure to the caller's asserts. The real sleep lets background work such as HTTP replies
     * finish between idles. An interrupt is turned into a test failure.
     */
    private static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Matches against the serialized JSON text, so the key must appear exactly as "log_key":"key"
     * with no spaces; this returns false while nothing has been stored yet.
     */
    private static boolean logged(String key) {
        JsonElement logs = ApiServer.stored("connectsdk:logs");
        return logs != null && logs.toString().contains("\"log_key\":\"" + key + "\"");
    }

    @Test
    public void appStartInitialisesSdkWhichReportsToServer() {
        // isInit is asserted with no idling in between, so the app's start must initialise the SDK
        // synchronously.
        App.Companion.getInstance().initOnCreate();

        assertTrue(ConnectSDK.getInstance().isInit());
        // Only the success log is waited for; the init log is then expected to be present as well.
        idleUntil(() -> logged(Constants.REQ_SDK_INIT_SUCCESS_KEY));
        assertTrue(logged(Constants.REQ_SDK_INIT_KEY));
        assertTrue(logged(Constants.REQ_SDK_INIT_SUCCESS_KEY));
        // The app id the app itself passes to the SDK has to reach the stored logs.
        assertTrue(ApiServer.stored("connectsdk:logs").toString().contains("\"appid\":\"YOUR_CONNECT_APP_ID\""));
    }

    @Test
    public void startedServiceGetsServerRulesAndScanListsMetroHotspotsStrongestFirst() {
        // getNetConfig is not called here, so the rules this test waits for have to come through
        // the service created below.
        ConnectSDK.getInstance().onInitialSDK(RuntimeEnvironment.getApplication(),
                new CommonParams.Builder("YOUR_CONNECT_APP_ID", "YOUR_CONNECT_APP_KEY").channel("test").build());
        // the system creates the service the SDK started; it asks for the config 2 s later
        Robolectric.buildService(ConnectSDKService.class).create();
        idleUntil(() -> SharedUtil.getInstance(RuntimeEnvironment.getApplication())
                .getObject(SDKTools.SP_TARGET_SSID, TargetSSIDList[].class) != null);

        final List<String> ssids = new ArrayList<>();
        final int[] code = {-1};
        SDKTools.getInstance().getTargetWiFiList((resultCode, list) -> {
            code[0] = resultCode;
            for (ScanResult r : list) {
                ssids.add(r.SSID);
            }
        }, false);
        // The callback is delivered through the main looper, so it is idled once before code and
        // ssids are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ResultCode.GET_TAGRET_WIFI_LIST_SUCCESS, code[0]);
        // HomeNet is left out even though it is strongest, and the metro SSIDs come strongest
        // first: -40 before -70.
        assertEquals(Arrays.asList("云州地铁WiFi", "云州地铁-B"), ssids);
    }

    @Test
    public void stateOnMetroHotspotComesFromPingOfOuterNet() {
        initSdk();
        connectTo("云州地铁WiFi");

        final List<Integer> states = new ArrayList<>();
        // getCurrNetworkState reports more than once, first the wifi connection and then the
        // result of pinging the outer host, so the wait is for two states.
        SDKTools.getInstance().getCurrNetworkState(states::add);
        idleUntil(() -> states.size() == 2);

        // the outer host (this machine) answers the ping
        assertEquals(Arrays.asList(ResultCode.NETWORK_STATE_CONNECT_WIFI, ResultCode.NETWORK_METRO_CONNECTING), states);
    }

    @Test
    public void wifiLeftAfterAnEarlierCloseIsReportedNotAssociated() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The service is created as well so that its handling of the system broadcasts below is in
        // place.
        ConnectSDK.getInstance().onInitialSDK(app,
                new CommonParams.Builder("YOUR_CONNECT_APP_ID", "YOUR_CONNECT_APP_KEY").channel("test").build());
        Robolectric.buildService(ConnectSDKService.class).create();

        // wifi is turned off, later joins a network and then leaves it
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        // Every faked change is followed by an idle, so the receivers handle each change in order
        // before the next one is faked.
        shadowOf(Looper.getMainLooper()).idle();
        // The active network is set to connected wifi before CONNECTIVITY_ACTION is sent, so the
        // receiver sees a wifi join.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the active network makes the next broadcast read as the network having been
        // left.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> states = new ArrayList<>();
        // getBroadcastIntents lists every broadcast sent in the app, including the three system
        // broadcasts sent above, so only the SDK's own action is kept.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("network_change_state_action".equals(sent.getAction())) {
                states.add(sent.getIntExtra("current_network_state", 0));
            }
        }
        // The whole sequence is compared, so an extra or missing SDK broadcast fails the test just
        // as a wrong final state would.
        assertEquals(Arrays.asList(101, 103, 104), states);
    }

    @Test
    public void openNetOpensSessionForPhoneOnServer() {
        initSdk();
        connectTo("云州地铁WiFi");

        final int[] code = {-1};
        // The empty first argument is passed as it stands; the callback receives a ResultCode.
        ConnectSDK.getInstance().openNet("", "13900000001", result -> code[0] = result);
        idleUntil(() -> code[0] != -1);

        // The server keeps the online session under a key built from the phone number, and the
        // session holds the SSID the phone was joined to.
        JsonElement session = ApiServer.stored("connectsdk:online:13900000001");
        assertNotNull(session);
        assertEquals("云州地铁WiFi", session.getAsJsonObject().get("ssid").getAsString());
        assertEquals(ResultCode.OPEN_NET_SUCCESS, code[0]);
        assertTrue(logged(Constants.REQ_OPEN_NET_KEY));
    }

    @Test
    public void openNetOnOtherWifiFailsWithoutAskingServer() {
        initSdk();
        connectTo("HomeNet");

        final int[] code = {-1};
        ConnectSDK.getInstance().openNet("", "13900000002", result -> code[0] = result);
        // The failure log can arrive after the callback, so the wait covers both.
        idleUntil(() -> code[0] != -1 && logged(Constants.OPEN_NET_FAILED_CONNECTING_KEY));

        assertEquals(ResultCode.OPEN_NET_FAILED, code[0]);
        assertTrue(logged(Constants.OPEN_NET_FAILED_CONNECTING_KEY));
        // No session exists for this number, which shows the server was never asked to open the
        // net.
        assertNull(ApiServer.stored("connectsdk:online:13900000002"));
    }

    @Test
    public void scanWithoutLocationPermissionIsDenied() {
        initSdk();
        // Revoked after initSdk, so the rules are already fetched and the missing permission is
        // the only reason for the denial.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        final int[] code = {-1};
        // With the permission gone, the callback is still called, with PERMISSION_DENY rather than
        // a list.
        SDKTools.getInstance().getTargetWiFiList((resultCode, list) -> code[0] = resultCode, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ResultCode.PERMISSION_DENY, code[0]);
    }
}
