/*
 * Describes the device and host app for request bodies. Device code, IMSI, uid and the debug flag
 * are static, so a value set once is shared by every instance. Network type, region, carrier line,
 * mobile, site code and coordinates belong to each instance. buildJson merges both sets with app
 * data from AppInstallChecker and Build fields into one flat object.
 */
package com.fenvemex.hsad.core.model;

import android.os.Build;
import android.text.TextUtils;

import org.json.JSONObject;

import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;

/**
 * Description:设备信息实体类
 */
public class DeviceInfo2 extends JsonModel {
	/**
	 * Static, so setDeviceCode changes the value for all instances and for the signatures built by
	 * AdRequest and ChannelRequest.
	 */
	private static String deviceCode = "";//设备码
	private int networkType;//网络类型
	private static String imsi = "";//imsi
	private static String uid = "";//uid
	private String regionName = "";//地市
	private String lineCode = "";//网络运营商
	private String mobile;//用户手机号
	private String siteCode = "";	//站点编号
	private Double longitude;//经度
	private Double latitude;//纬度
	private static boolean debugMode;//是否为调试模式

	public static String getDeviceCode() {
		return deviceCode;
	}

	public static void setDeviceCode(String deviceCode) {
		// Null is stored as an empty string, so getDeviceCode never returns null.
		DeviceInfo2.deviceCode = deviceCode == null ? "" : deviceCode;
	}

	public static String getImsi() {
		return imsi;
	}

	public static void setImsi(String imsi) {
		DeviceInfo2.imsi = imsi == null ? "" : imsi;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public int getNetworkType() {
		return networkType;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName == null ? "" : regionName;
	}

	public void setLineCode(String lineCode) {
		this.lineCode = lineCode == null ? "" : lineCode;
	}

	public String getLineCode() {
		return lineCode;
	}

	public void setMobile(String mobile) {
		// Unlike the other setters, an empty string becomes null and null stays null. AdRequest
		// skips the mobile flags when this is empty, and buildJson leaves the mobile key out when
		// it is null.
		this.mobile = "".equals(mobile) ? null : mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode == null ? "" : siteCode;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Returns the value stored by setUid; this getter has no field of its own.
	 */
	public static String getImei() {
		return uid;
	}

	public static void setUid(String uid) {
		// Null or empty input is ignored, so once set, uid can only be replaced by another
		// non-empty value.
		if (TextUtils.isEmpty(uid)) {
			return;
		}
		DeviceInfo2.uid  = uid;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public JSONObject buildJson(JSONObject object) {
		if (object == null) {
			object = new JSONObject();
		}
		try {
			AppInstallChecker checker = AppInstallChecker.getInstance();
			// libVersion is fixed at 60 here, apart from the SdkConfig version code that
			// ErrorReportRequest sends.
			object.put("libVersion", 60);//sdk版本
			object.put("appDisplayName", checker.appName);//应用名称
			object.put("appPackageName", checker.packageName);//应用包名
			object.put("appVersionCode", checker.versionCode);// 应用版本号
			object.put("appVersion", checker.versionName);// 应用版本
			object.put("deviceCode", deviceCode);// 设备ID
			object.put("androidId", checker.androidId);//android_id
			object.put("model", Build.MODEL);// 型号
			object.put("brand", Build.BRAND);// 设备品牌
			object.put("osVersionCode", Build.VERSION.RELEASE);// 系统版本
			object.put("orientation", 0);// 方向
			object.put("platform", 1);// 平台：安卓
			object.put("dataNetworkType", networkType);// 数据网
			object.put("wifiMacAddress", checker.getMacAddress());// wifi地址
			object.put("imsi", imsi);// imsi
			object.put("ua", checker.userAgent);// ua信息
			object.put("screenWidth", checker.screenWidth);// 屏幕宽度
			object.put("screenHeight", checker.screenHeight);// 屏幕高度
			object.put("regionName", regionName);// 地市
			object.put("lineCode", lineCode);// 网络运营商
			// org.json removes a key when put is given null, so mobile, longitude and latitude are
			// left out until they are set.
			object.put("mobile", mobile);// 手机号码
			object.put("siteCode", siteCode);// 站点编号
			object.put("longitude", longitude);// 经度
			object.put("latitude", latitude);// 纬度
			object.put("uid", uid);
		} catch (Exception e) {
			// A failure is reported, and the object is returned with the keys written so far.
			ErrorReporter.getInstance().reportThrowable(e);
		}
		return object;
	}
}
