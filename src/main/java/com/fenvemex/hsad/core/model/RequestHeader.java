/*
 * Builds the request header JSON with the token, request time and the fixed protocol version.
 */
package com.fenvemex.hsad.core.model;

import com.fenvemex.hsad.core.error.ErrorReporter;

import org.json.JSONObject;

public class RequestHeader extends JsonModel {

    public static final String VERSION = "3.1";

    private String token;
    private long reqTime;

    public void setToken(String token) {
        this.token = token;
    }

    public void setReqTime(long reqTime) {
        this.reqTime = reqTime;
    }

    @Override
    public JSONObject buildJson(JSONObject params) {
        if (null == params) {
            params = new JSONObject();
        }
        try {
            params.put("token", token);
            params.put("reqTime", reqTime);
            params.put("version", VERSION);
        } catch (Exception e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }
        // Returned without passing through a parent buildJson, so it holds only the three header
        // fields plus anything passed in.
        return params;
    }

}
