/*
 * Collects members into the public json object; put writes straight through to it and returns the
 * builder, so calls chain.
 */
package com.valnezo.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSONObject member by member.
 */
public class JsonBuilder {
    public final JSONObject json = new JSONObject();

    public JsonBuilder put(String key, Object value) throws JSONException {
        json.put(key, value);
        return this;
    }
}
