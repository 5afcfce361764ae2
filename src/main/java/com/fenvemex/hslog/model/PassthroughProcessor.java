/*
 * Default Processor: process returns the template unchanged and handleResponse ignores the reply,
 * so subclasses override only what they need.
 */
package com.fenvemex.hslog.model;

import org.json.JSONObject;

public class PassthroughProcessor implements Processor {
    public JSONObject process(JSONObject templ) {
        return templ;
    }

    public void handleResponse(JSONObject json) {
    }
}
