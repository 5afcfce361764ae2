/*
 * Sends a list of parameters as one JSON array under paramList, then lets the parent class add its
 * own fields.
 */
package com.fenvemex.hsad.core.model;

import com.fenvemex.hsad.core.error.ErrorReporter;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.ui.JsonListUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamListRequest extends RequestModel {
    private List paramList;

    public ParamListRequest(List list) {
        paramList = list;
    }

    @Override
    public JSONObject buildJson(JSONObject params) {
        if (null == params) {
            params = new JSONObject();
        }
        try {
            params.put("paramList", JsonListUtil.listToJsonArray(paramList));
            // Serializes the whole request just to log its length, so large lists pay this cost on
            // every build.
            CoreManager.sLog.d("", "size=" + paramList.size() + ",length=" + params.toString().length());
        } catch (JSONException e) {
            ErrorReporter.getInstance().reportThrowable(e);
        }
        // The parent's return value is ignored and params is returned, so parent fields only
        // appear if the parent writes into params.
        super.buildJson(params);
        return params;
    }

}
