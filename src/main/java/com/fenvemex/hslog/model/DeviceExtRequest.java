/*
 * Builds a device details request. It holds the protocol version, the OS version, encrypted IMEI
 * and IMSI, and the advertising ids. It adds an extArgs block of further device fields.
 */
package com.fenvemex.hslog.model;

import android.os.Build;

import com.fenvemex.hslog.init.HSLogInitializer;
import com.fenvemex.hslog.util.CodecUtil;
import com.fenvemex.hslog.util.DeviceInfo2;
import com.fenvemex.hslog.util.PrefsStore;

import org.json.JSONObject;

public class DeviceExtRequest extends BaseRequest2 {
	private static final int PROTOCOL_VERSION = 2;
	
	public JSONObject process(JSONObject templ) {
		// Any template passed in is replaced, so callers always get a new object.
		templ = new JSONObject();
		
		try {
			DeviceInfo2 deviceInfo2 = DeviceInfo2.getInstance();
			templ.put("version", PROTOCOL_VERSION);
			
			templ.put("osVersion", Build.VERSION.RELEASE);
			
			// Identifiers are encrypted by CodecUtil.aesEncrypt, with a fixed key string for each
			// field.
			templ.put("imei", CodecUtil.aesEncrypt("IMEI_KEY_XXXXXXX", deviceInfo2.getDeviceCode()));
			templ.put("imsi", CodecUtil.aesEncrypt("IMSI_KEY_XXXXXXX", deviceInfo2.getImsi()));

			templ.put("oaid", deviceInfo2.getOaid());
			templ.put("vaid", deviceInfo2.getVaid());
			templ.put("aaid", deviceInfo2.getAaid());
			
			JSONObject json = new JSONObject();
			PrefsStore prefsStore = PrefsStore.getInstance();
			
			json.put("mac", prefsStore.getWifiMac());
			json.put("brand", Build.BRAND);
			json.put("androidId", deviceInfo2.getAndroidId());
			json.put("resolution", deviceInfo2.getScreenSize());
			// Boxed as a Float, so org.json stores the density as a number.
			json.put("density", Float.valueOf(deviceInfo2.getDensity()));
			
			// Stored as serialized JSON text, not as a nested object.
			templ.put("extArgs", json.toString());
		} catch (Exception e) {
			HSLogInitializer.logger.e(e);
		}
		
		super.process(templ);
		return templ;
	}
}
