/*
 * Reads the SDK key and two on/off switches from config JSON.
 */
package com.fenvemex.hsad.core.model;

import org.json.JSONObject;

public class SdkConfig extends JsonModel {
    private String sdkKey;
    private int userSwitch;
    private int sdkSwitch;

    public String getSdkKey() {
        return sdkKey;
    }

    public boolean isUserSwitchOn() {
        // Only the value 1 counts as on; a missing key reads as 0, which is off.
        return userSwitch == 1;
    }

    public boolean isSdkSwitchOn() {
        return sdkSwitch == 1;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // A null object leaves the previous values in place.
        if (null != jsonObject) {
            sdkKey = jsonObject.optString("sdkKey");
            userSwitch = jsonObject.optInt("userSwitch");
            sdkSwitch = jsonObject.optInt("sdkSwitch");
        }
    }

}
