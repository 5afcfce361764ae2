/*
 * Callback that reports a single boolean saying whether the current WiFi counts as official.
 */
package com.fenvemex.connectsdk.callback;

/**
 * 判断当前连接的wifi是否为官方wifi的callback
 */
public interface IsOfficialWiFiCallback {
	void isOfficialWiFi(boolean flag);
}
