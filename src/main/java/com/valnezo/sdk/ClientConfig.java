/*
 * Holds one app's id and secret plus the current user, and answers profile fields from that user,
 * or null when none is set. The open id is kept only while the same user id stays set. setUser is
 * the only method that clears it, and setOpenId only stores it.
 */
package com.valnezo.sdk;

import android.text.TextUtils;

import com.valnezo.common.DeviceInfo;
import com.valnezo.sdk.user.Gender;

/**
 * Credentials of one app and the user it works for; the open id is what the server gave that
 * user, and is dropped whenever the user changes.
 */
public class ClientConfig {
    private final String appId;
    private final String appSecret;
    /**
     * Volatile so getters on other threads see the latest user and open id without locking.
     */
    private volatile UserInfo user;
    private volatile String openId;

    public ClientConfig(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public synchronized void setUser(UserInfo user) {
        UserInfo old = this.user;
        this.user = user;
        // The open id is cleared on any change of user id, and also when the first user is set or
        // the user is cleared: "a" then "a" keeps it, "a" then "b" drops it.
        if (old == null || user == null || !TextUtils.equals(old.getUserId(), user.getUserId())) {
            openId = null;
        }
    }

    public UserInfo getUser() {
        return user;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** The app's own id of the user. */
    public String getThirdKey() {
        return user == null ? null : user.getUserId();
    }

    public String getName() {
        return user == null ? null : user.getUserName();
    }

    public Gender getGender() {
        return user == null || user.getGender() == null ? null : user.getGender().toGender();
    }

    /** City and country joined, or null when neither is known. */
    public String getAddress() {
        if (user == null) {
            return null;
        }
        String city = user.getCity();
        String country = user.getCountry();
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(country)) {
            return null;
        }
        // City "Paris" with no country gives "Paris"; no city with country "France" gives "
        // France", with the space kept.
        return (TextUtils.isEmpty(city) ? "" : city) + (TextUtils.isEmpty(country) ? "" : " " + country);
    }

    public String getEmail() {
        // Email and phone come from the app's extra JSON; they are null when the JSON or the field
        // is absent.
        return user == null || user.getExtraInfo() == null ? null
                : user.getExtraInfo().optString("email", null);
    }

    public String getPhone() {
        return user == null || user.getExtraInfo() == null ? null
                : user.getExtraInfo().optString("phone", null);
    }

    public static String getAppName() {
        return DeviceInfo.getAppName();
    }

    public static String getPackageName() {
        return DeviceInfo.getPackageName();
    }

    public static String getDeviceNo() {
        return DeviceInfo.getDeviceNo();
    }
}
