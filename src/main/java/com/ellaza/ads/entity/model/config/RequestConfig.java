/*
 * A value holder for the host app's user id, app key, package name and version. Each is set once
 * in the constructor and read only through getters, and no argument is checked, so null strings
 * are kept as given.
 */
package com.ellaza.ads.entity.model.config;

/**
 * The host app's identity as configured for ad requests.
 */
public class RequestConfig {
    private String uid;
    private String appKey;
    private String packageName;
    private int versionCode;
    private String versionName;

    public RequestConfig(String uid, String appKey, String packageName, int versionCode, String versionName) {
        this.uid = uid;
        this.appKey = appKey;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public String getUid() {
        return uid;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
