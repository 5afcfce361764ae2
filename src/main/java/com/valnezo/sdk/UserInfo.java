/*
 * An immutable profile of the app user, set once by the constructor and only read afterwards.
 * ClientConfig reads it for the user id, name, gender, address and extra fields.
 */
package com.valnezo.sdk;

import com.valnezo.sdk.constant.DTGender;

import org.json.JSONObject;

/**
 * The app user the SDK works for.
 */
public class UserInfo {
    /**
     * ClientConfig.setUser compares this id to decide whether the open id survives a change of
     * user.
     */
    private final String userId;
    private final String userName;
    private final DTGender gender;
    private final String avatarUrl;
    private final String city;
    private final String country;
    private final JSONObject extraInfo;

    /**
     * Any argument may be null; the readers in ClientConfig check for null before use.
     */
    public UserInfo(String userId, String userName, DTGender gender, String avatarUrl,
                    String city, String country, JSONObject extraInfo) {
        this.userId = userId;
        this.userName = userName;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
        this.city = city;
        this.country = country;
        this.extraInfo = extraInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public DTGender getGender() {
        return gender;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    /** Extra fields the app attached; may be null. */
    public JSONObject getExtraInfo() {
        return extraInfo;
    }
}
