/*
 * Wraps a header and an ad request body into one JSON object under the keys header and body.
 */
package com.fenvemex.hsad.core.model;

import com.fenvemex.hsad.core.error.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestEnvelope extends RequestModel {
    private RequestHeader header;
    private AdRequest body;

    public void setHeader(RequestHeader header) {
        this.header = header;
    }

    public void setBody(AdRequest body) {
        this.body = body;
    }

    @Override
    public void setNetworkType(int networkType) {
        // The network type is stored in the body's device info, so setBody must be called before
        // this.
        body.getDeviceInfo().setNetworkType(networkType);
    }

    @Override
    public JSONObject buildJson(JSONObject params) {
        if (null == params) {
            params = new JSONObject();
        }
        try {
            // Both header and body must be set before building, and each builds its own fresh
            // object; the cast picks the JSONObject overload of the body's buildJson.
            params.put("header", header.buildJson(null));
            params.put("body", body.buildJson((JSONObject) null));
        } catch (JSONException e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }
        return super.buildJson(params);
    }
}
