/*
 * Wraps the WifiManager of the application context. Every instance method except getWifiManager
 * returns a neutral value, such as false, null, "", an empty list or -1, when the service is
 * missing. A networkId of -1 is treated as not connected. connectOpenWifi reuses a saved
 * configuration with the same quoted SSID, or adds an open one. It then disconnects, enables that
 * network exclusively and reconnects.
 */
package com.fenvemex.connectsdk.utils.wifiutils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Thin layer over the platform WifiManager: state, the connected network, scanning and joining an
 * open hotspot.
 */
public class WifiAdmin {
    private final WifiManager wifiManager;

    public WifiAdmin(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public boolean wifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public WifiInfo getConnectionInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /** SSID of the connected network without the surrounding quotes; "" when none. */
    public String getConnectWifiSSID(Context context) {
        WifiInfo info = getConnectionInfo();
        // A networkId of -1 means no configured network is current, so a leftover SSID in WifiInfo
        // is not reported.
        if (info == null || info.getNetworkId() == -1) {
            return "";
        }
        return stripQuotes(info.getSSID());
    }

    /** BSSID of the connected access point, "" when none. */
    public String getConnectWifiBSSID() {
        WifiInfo info = getConnectionInfo();
        if (info == null || info.getBSSID() == null || info.getNetworkId() == -1) {
            return "";
        }
        return info.getBSSID();
    }

    public boolean startScan() {
        return wifiManager != null && wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        // Never returns null, so callers can iterate the result directly.
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    /**
     * Joins the network of the scan result as an open hotspot (reusing a saved configuration of the
     * same SSID) and returns the network id, or -1 when the system refused it.
     */
    public int connectOpenWifi(ScanResult scanResult) {
        if (wifiManager == null || scanResult == null) {
            return -1;
        }
        // Saved configurations hold the SSID in double quotes, so the scanned SSID is quoted both
        // for comparing and for a new configuration.
        String quoted = "\"" + scanResult.SSID + "\"";
        int netId = -1;
        List<WifiConfiguration> configured = null;
        try {
            // A SecurityException here is treated like having no saved networks, which leads to
            // adding a new configuration.
            configured = wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            configured = null;
        }
        if (configured != null) {
            for (WifiConfiguration config : configured) {
                if (quoted.equals(config.SSID)) {
                    netId = config.networkId;
                    break;
                }
            }
        }
        if (netId == -1) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = quoted;
            // KeyMgmt.NONE without any key makes this an open-network configuration.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            netId = wifiManager.addNetwork(config);
        }
        if (netId == -1) {
            return -1;
        }
        // Disconnect, then enableNetwork with disableOthers true, then reconnect: the device
        // leaves its current network and tries only this one.
        wifiManager.disconnect();
        boolean enabled = wifiManager.enableNetwork(netId, true);
        wifiManager.reconnect();
        // Example: addNetwork returns 7 and enabling succeeds, so the result is 7. If
        // enableNetwork returns false the result is -1, even though the configuration was added.
        return enabled ? netId : -1;
    }

    public static String stripQuotes(String ssid) {
        // A null SSID and the text "<unknown ssid>" both map to "".
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // Example: "\"Metro\"" becomes Metro. A lone quote character is shorter than 2 and is
        // returned unchanged.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
