package com.fenvemex.hsad.core.model;

import org.json.JSONObject;

public class MobileButtonInfo {
    private String mobile;
    private String button;

    public String getMobile() {
        return mobile;
    }

    public String getButton() {
        return button;
    }

    /**
     * Missing keys give "" rather than null. jsonObject must not be null.
     */
    void parseJson(JSONObject jsonObject) {
        mobile = jsonObject.optString("mobile");
        button = jsonObject.optString("button");
    }
}
