/*
 * Keeps one process-wide instance holding the application context and a WifiAdmin, both set by
 * init; until then the state, list and join methods report SDK_NOT_INIT, an unknown state or empty
 * values. Network state comes from the WiFi switch, mobile data and the connected SSID, checked
 * against SSID rules stored in shared preferences or, failing those, the built-in default names;
 * the callback form adds a ping on a background thread. Listing and joining hotspots each register
 * a one-shot broadcast receiver plus a main-thread timeout, with an AtomicBoolean so whichever
 * fires first finishes and unregisters. The server clock is kept as an offset from the device
 * clock.
 */
package com.fenvemex.connectsdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenvemex.connectsdk.bean.TargetSSIDList;
import com.fenvemex.connectsdk.callback.GetWiFiCallback;
import com.fenvemex.connectsdk.callback.RequestCallback;
import com.fenvemex.connectsdk.callback.ResultCode;
import com.fenvemex.connectsdk.component.Constants;
import com.fenvemex.connectsdk.http.Logger;
import com.fenvemex.connectsdk.utils.SharedUtil;
import com.fenvemex.connectsdk.utils.ping.Ping;
import com.fenvemex.connectsdk.utils.ping.PingResult;
import com.fenvemex.connectsdk.utils.wifiutils.WifiAdmin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * WiFi side of the SDK: network state codes (see ResultCode), the metro hotspot list found by a
 * scan, joining a hotspot, and the server clock. Every callback runs on the main thread.
 */
public class SDKTools {
    /** Preference key of the SSID rules the server sends with the net config. */
    public static final String SP_TARGET_SSID = "sp_target_ssid";
    /**
     * Milliseconds to wait for scan results after a scan starts; when it passes, whatever results
     * the system holds are reported.
     */
    private static final long SCAN_TIMEOUT_MILLIS = 8000;
    /**
     * Milliseconds passed to the ping as its timeout, which bounds the blocking probe in
     * isInternetReachable.
     */
    private static final int PROBE_TIMEOUT_MILLIS = 2000;

    /**
     * Built eagerly at class load, so getInstance needs no locking; it stays unusable until init
     * runs.
     */
    private static final SDKTools INSTANCE = new SDKTools();

    /**
     * Every callback and both timeouts go through this handler, which is why results arrive on the
     * main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null means not initialised; isInit and the public methods test this field.
     */
    private Context context;
    private WifiAdmin wifiAdmin;
    /**
     * True from just before a join starts until finishConnect runs; volatile so isConnectingWiFi
     * sees it from any thread.
     */
    private volatile boolean connectingWiFi;
    /**
     * Server clock minus device clock in milliseconds; stays 0 until setServerTime gets a positive
     * value, so getServerTime then equals the device clock.
     */
    private volatile long serverTimeOffset;

    private SDKTools() {
    }

    public static SDKTools getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before the other methods; keeping only the application context means the singleton
     * never holds an Activity, and each call builds a new WifiAdmin.
     */
    void init(Context context) {
        this.context = context.getApplicationContext();
        this.wifiAdmin = new WifiAdmin(this.context);
    }

    boolean isInit() {
        return context != null;
    }

    public static void infoLog(String tag, String msg) {
        Logger.i(tag + ": " + msg);
    }

    public static void errorLog(String tag, Exception e) {
        Logger.e(tag, e);
    }

    /** Current time on the server's clock, as far as the last server answer told it. */
    public long getServerTime() {
        // If the server said 1,000,500 when the device read 1,000,000, the offset is 500, so a
        // device time of 2,000,000 now returns 2,000,500.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    /**
     * Zero or negative values are ignored and the previous offset stays, so a missing server
     * timestamp can't move the clock.
     */
    void setServerTime(long serverMillis) {
        if (serverMillis > 0) {
            serverTimeOffset = serverMillis - System.currentTimeMillis();
        }
    }

    public boolean isConnectingWiFi() {
        return connectingWiFi;
    }

    /**
     * Case-insensitive match of the device maker; it decides between the two codes for a connected
     * non-metro WiFi in getCurrNetworkState.
     */
    public boolean isXiaoMi() {
        return ResultCode.XIAOMI_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public boolean isWifiEnabled() {
        // False before init as well as when the WiFi switch is off.
        return wifiAdmin != null && wifiAdmin.wifiEnabled();
    }

    /** SSID of the connected WiFi, "" when none. */
    public String getWiFiSSID() {
        if (wifiAdmin == null) {
            return "";
        }
        return wifiAdmin.getConnectWifiSSID(context);
    }

    String getWiFiBSSID() {
        return wifiAdmin == null ? "" : wifiAdmin.getConnectWifiBSSID();
    }

    WifiAdmin getWifiAdmin() {
        return wifiAdmin;
    }

    /** Whether the connected WiFi is a metro hotspot. */
    public boolean isMetroWiFi() {
        // False when no WiFi is connected, because an empty SSID never matches.
        return isTargetSSID(getWiFiSSID());
    }

    /**
     * Matches an SSID against the server's rules (prefix, substring or exact); before the server
     * sent any, the default hotspot names count.
     */
    boolean isTargetSSID(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }
        // Before init there is no preferences store, so only the default names apply.
        TargetSSIDList[] rules = context == null ? null
                : SharedUtil.getInstance(context).getObject(SP_TARGET_SSID, TargetSSIDList[].class);
        // A non-empty rule list replaces the defaults entirely; if every entry is null or has all
        // three fields empty, nothing matches at all.
        if (rules != null && rules.length > 0) {
            for (TargetSSIDList rule : rules) {
                if (rule == null) {
                    continue;
                }
                // The three fields are alternatives and empty ones are skipped; a rule with begin
                // "AB" and exact "X" matches both "AB-7" and "X".
                if (!TextUtils.isEmpty(rule.getBegin()) && ssid.startsWith(rule.getBegin())) {
                    return true;
                }
                if (!TextUtils.isEmpty(rule.getContain()) && ssid.contains(rule.getContain())) {
                    return true;
                }
                if (!TextUtils.isEmpty(rule.getExact()) && ssid.equals(rule.getExact())) {
                    return true;
                }
            }
            return false;
        }
        // Default names must match exactly, case included.
        for (String name : Constants.DEFAULT_SSIDS) {
            if (name.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks only for the mobile-data network type; a missing ConnectivityManager or no mobile
     * network reads as disconnected.
     */
    private boolean isMobileConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile != null && mobile.isConnected();
    }

    /**
     * State from the switches and the connected network only, without probing the internet: a
     * metro hotspot counts as not opened (6), another WiFi as online (7, or 10 where isXiaoMi()).
     */
    public int getCurrNetworkState() {
        if (context == null) {
            return ResultCode.NETWORK_STATE_UNKNOWN;
        }
        // The order of checks sets the result: WiFi switch off first, then no connected SSID, then
        // a metro hotspot; only a non-metro WiFi reaches the manufacturer check.
        boolean mobile = isMobileConnected();
        if (!isWifiEnabled()) {
            return mobile ? ResultCode.WIFI_CLOSE_MOBILE_OPEN : ResultCode.WIFI_CLOSE_MOBILE_CLOSE;
        }
        String ssid = getWiFiSSID();
        if (TextUtils.isEmpty(ssid)) {
            return mobile ? ResultCode.WIFI_OPEN_MOBILE_OPEN : ResultCode.WIFI_OPEN_MOBILE_CLOSE;
        }
        if (isTargetSSID(ssid)) {
            // Without a probe a metro hotspot is reported as not connected even if it is online;
            // the callback form refines this.
            return ResultCode.NETWORK_METRO_NOT_CONNECT;
        }
        return isXiaoMi() ? ResultCode.WIFI_OPEN_AND_XIAOMI : ResultCode.NETWORK_NOT_METRO_CONNECTING;
    }

    /**
     * Reports the state; while connected to a WiFi it first reports 9 (checking), then probes the
     * internet and reports 5/6 for a metro hotspot or 7/8 for another WiFi.
     */
    public void getCurrNetworkState(final RequestCallback callback) {
        // A null callback makes the call a no-op, with no probe started.
        if (callback == null) {
            return;
        }
        if (context == null) {
            post(callback, ResultCode.SDK_NOT_INIT);
            return;
        }
        // With WiFi off the SSID counts as empty, so the synchronous state is posted and nothing
        // is probed.
        final String ssid = isWifiEnabled() ? getWiFiSSID() : "";
        if (TextUtils.isEmpty(ssid)) {
            post(callback, getCurrNetworkState());
            return;
        }
        // Posted before the probe thread starts, so the caller gets this code first and then
        // exactly one final code, in that order through the main queue.
        post(callback, ResultCode.NETWORK_STATE_CONNECT_WIFI);
        // A new thread per call because the ping blocks; it works on the SSID captured above, so a
        // network change during the probe is not seen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean online = isInternetReachable();
                boolean metro = isTargetSSID(ssid);
                int state;
                if (metro) {
                    state = online ? ResultCode.NETWORK_METRO_CONNECTING : ResultCode.NETWORK_METRO_NOT_CONNECT;
                } else {
                    state = online ? ResultCode.NETWORK_NOT_METRO_CONNECTING : ResultCode.NETWORK_NOT_METRO_NOT_CONNECT;
                }
                post(callback, state);
            }
        }, "sdk-net-state").start();
    }

    /** Pings the outer host; runs on the calling thread. */
    boolean isInternetReachable() {
        // Blocks the calling thread while pinging; reachability of Constants.OUTER_NET is taken as
        // internet access.
        PingResult result = Ping.onAddress(Constants.OUTER_NET).setTimeOutMillis(PROBE_TIMEOUT_MILLIS).doPing();
        return result.isReachable;
    }

    private boolean hasLocationPermission() {
        // Either precision is enough; Android hands scan results only to apps holding a location
        // permission.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lists the metro hotspots in range, strongest first. With scanNow false the last scan results
     * are used when they hold any hotspot; otherwise a scan is started and waited for (8 s at most).
     */
    public void getTargetWiFiList(final GetWiFiCallback callback, boolean scanNow) {
        if (callback == null) {
            return;
        }
        if (context == null) {
            postList(callback, ResultCode.SDK_NOT_INIT, null);
            return;
        }
        // Checked before the WiFi switch, so a denied permission is reported even when WiFi is
        // off.
        if (!hasLocationPermission()) {
            postList(callback, ResultCode.PERMISSION_DENY, null);
            return;
        }
        // WiFi off is reported as success with an empty list, the same answer as no hotspots in
        // range.
        if (!isWifiEnabled()) {
            postList(callback, ResultCode.GET_TAGRET_WIFI_LIST_SUCCESS, new ArrayList<ScanResult>());
            return;
        }
        if (!scanNow) {
            // Cached results holding no hotspot fall through to a fresh scan instead of reporting
            // an empty list.
            List<ScanResult> cached = filterTargets(wifiAdmin.getScanResults());
            if (!cached.isEmpty()) {
                postList(callback, ResultCode.GET_TAGRET_WIFI_LIST_SUCCESS, cached);
                return;
            }
        }
        // Lets finish run once, whichever of the broadcast, the timeout or a refused startScan
        // comes first; later runs return at once.
        final AtomicBoolean done = new AtomicBoolean(false);
        // One-slot array so finish, built first, can reach the receiver created after it.
        final BroadcastReceiver[] holder = new BroadcastReceiver[1];
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (!done.compareAndSet(false, true)) {
                    return;
                }
                try {
                    // Any exception is swallowed so the callback is still delivered.
                    context.unregisterReceiver(holder[0]);
                } catch (Exception ignored) {
                }
                // Reads the system's latest results at finish time; nothing is taken from the
                // broadcast intent.
                callback.getWiFiListCallback(ResultCode.GET_TAGRET_WIFI_LIST_SUCCESS,
                        filterTargets(wifiAdmin.getScanResults()));
            }
        };
        holder[0] = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Posted rather than run directly, so finish and its done check always run through
                // the main handler.
                mainHandler.post(finish);
            }
        };
        // Registered before startScan so a broadcast sent right after the scan starts is not
        // missed.
        context.registerReceiver(holder[0], new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (!wifiAdmin.startScan()) {
            // The system throttles scans; the results it already has are used.
            mainHandler.post(finish);
        } else {
            // This delayed run is not removed when the broadcast wins; it later returns at the
            // done check.
            mainHandler.postDelayed(finish, SCAN_TIMEOUT_MILLIS);
        }
    }

    private List<ScanResult> filterTargets(List<ScanResult> results) {
        List<ScanResult> targets = new ArrayList<>();
        for (ScanResult result : results) {
            if (isTargetSSID(result.SSID)) {
                targets.add(result);
            }
        }
        Collections.sort(targets, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult a, ScanResult b) {
                // Levels are negative dBm, so b minus a puts the stronger first: a = -70, b = -40
                // gives 30, ordering b before a.
                return b.level - a.level;
            }
        });
        return targets;
    }

    /**
     * Joins the hotspot of the scan result and reports CONNECT_METRO_SUCCESS once the system says
     * it is connected to it, or CONNECT_METRO_FAILED after Constants.WIFI_CONNECT_TIMEOUT seconds.
     */
    public void connTargetWifi(final ScanResult scanResult, final RequestCallback callback) {
        // A null callback is allowed here, since post drops it; the join still runs.
        if (context == null) {
            post(callback, ResultCode.SDK_NOT_INIT);
            return;
        }
        if (scanResult == null) {
            post(callback, ResultCode.CONNECT_METRO_FAILED);
            return;
        }
        final String target = scanResult.SSID;
        // Already on the target SSID: success at once, without setting connectingWiFi or uploading
        // a timing log.
        if (target != null && target.equals(getWiFiSSID())) {
            post(callback, ResultCode.CONNECT_METRO_SUCCESS);
            return;
        }
        // Start of the elapsed time that finishConnect appends to the uploaded log value.
        final long start = System.currentTimeMillis();
        final AtomicBoolean done = new AtomicBoolean(false);
        final BroadcastReceiver[] holder = new BroadcastReceiver[1];
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                finishConnect(done, holder[0], callback, ResultCode.CONNECT_METRO_FAILED, start);
            }
        };
        holder[0] = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Every network-state broadcast arrives here; only one saying connected while the
                // current SSID equals the target ends the wait, so other networks and intermediate
                // states are ignored.
                if (info != null && info.isConnected() && target != null && target.equals(getWiFiSSID())) {
                    // Cancels the pending failure timeout; the done flag would also stop it.
                    mainHandler.removeCallbacks(timeout);
                    finishConnect(done, holder[0], callback, ResultCode.CONNECT_METRO_SUCCESS, start);
                }
            }
        };
        // Set before registering and connecting so it is already true when the first broadcast can
        // arrive; each exit below goes through finishConnect, which clears it.
        connectingWiFi = true;
        context.registerReceiver(holder[0], new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // A returned id of -1 fails at once, but through finishConnect, so the flag, receiver and
        // failure log are handled as on timeout.
        int netId = wifiAdmin.connectOpenWifi(scanResult);
        if (netId == -1) {
            finishConnect(done, holder[0], callback, ResultCode.CONNECT_METRO_FAILED, start);
            return;
        }
        // The constant is in seconds; multiplying by 1000L keeps the arithmetic in long.
        mainHandler.postDelayed(timeout, Constants.WIFI_CONNECT_TIMEOUT * 1000L);
    }

    private void finishConnect(AtomicBoolean done, BroadcastReceiver receiver, RequestCallback callback,
                               int code, long start) {
        // First caller wins among the success broadcast, the timeout and the -1 path; the rest
        // return without a second callback.
        if (!done.compareAndSet(false, true)) {
            return;
        }
        // Cleared before the callback is posted, so the callback already sees isConnectingWiFi
        // false.
        connectingWiFi = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        // Elapsed milliseconds appended to the log value: a success after 3250 ms uploads the
        // success value followed by "_3250".
        long cost = System.currentTimeMillis() - start;
        if (code == ResultCode.CONNECT_METRO_SUCCESS) {
            ConnectSDK.getInstance().requestLogUpload(Constants.CONNECT_WIFI_TIME_SUCCESS_KEY,
                    Constants.CONNECT_WIFI_TIME_SUCCESS_VALUE + "_" + cost);
        } else {
            ConnectSDK.getInstance().requestLogUpload(Constants.CONNECT_WIFI__FALIED_KEY,
                    Constants.CONNECT_WIFI__FALIED_VALUE + "_" + cost);
        }
        post(callback, code);
    }

    /**
     * Always posts, even from the main thread, so the callback runs after the current call returns
     * and in posting order.
     */
    void post(final RequestCallback callback, final int code) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.requestCallback(code);
            }
        });
    }

    /**
     * No null check here; every caller has already returned on a null callback.
     */
    private void postList(final GetWiFiCallback callback, final int code, final List<ScanResult> list) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.getWiFiListCallback(code, list);
            }
        });
    }
}
