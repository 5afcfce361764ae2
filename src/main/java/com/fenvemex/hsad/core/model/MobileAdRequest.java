/*
 * Request model carrying a mobile number, an ad id and two input strings, merged into the JSON
 * that the parent class builds.
 */
package com.fenvemex.hsad.core.model;

import com.fenvemex.hsad.core.error.ErrorReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileAdRequest extends RequestModel {
    private String mobile;

    private int adId;
    private String input1;
    private String input2;

    public MobileAdRequest(String mobile, int adId, String input1, String input2) {
        this.mobile = mobile;
        this.adId = adId;
        this.input1 = input1;
        this.input2 = input2;
    }

    @Override
    public JSONObject buildJson(JSONObject params) {
        // A null argument starts a fresh object, so callers may also pass in an object to extend.
        if (null == params) {
            params = new JSONObject();
        }
        try {
            // With org.json, putting a null value removes the key, so a null mobile or input is
            // left out of the request.
            params.put("mobile", mobile);
            params.put("adId", adId);
            params.put("input1", input1);
            params.put("input2", input2);
        } catch (JSONException e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }

        return super.buildJson(params);
    }

}
