/*
 * Callback that delivers an int result code together with a list of Android ScanResult WiFi
 * entries.
 */
package com.fenvemex.connectsdk.callback;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * 获取wifi列表的callback
 */
public interface GetWiFiCallback {
	void getWiFiListCallback(int resultCode, List<ScanResult> wifiList);
}
