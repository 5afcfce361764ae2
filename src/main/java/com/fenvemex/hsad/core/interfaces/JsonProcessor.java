/*
 * Declares a handler that consumes a JSONObject and a converter that returns a transformed
 * JSONObject.
 */
package com.fenvemex.hsad.core.interfaces;

import org.json.JSONObject;

/** JSONObject处理器 */
public interface JsonProcessor {
    public void handleJsonData(JSONObject jsonObject);
    public JSONObject convertJson(JSONObject jsonObject);
}
