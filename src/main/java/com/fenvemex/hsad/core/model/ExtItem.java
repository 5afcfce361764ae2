package com.fenvemex.hsad.core.model;

import org.json.JSONObject;

/**
 * One key/value entry of a response's "extList", e.g. key "sdkKey".
 */
public class ExtItem extends JsonModel {
    private String key;
    private String value;

    /**
     * A null object leaves key and value as they were; missing entries read as empty strings.
     */
    @Override
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        key = json.optString("key");
        value = json.optString("value");
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
