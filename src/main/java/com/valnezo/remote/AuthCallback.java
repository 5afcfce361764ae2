/*
 * Handles the answer of the user auth request. A body with code 0 and a non-empty data.openid
 * writes that id into the client's config; any other answer leaves the config as it was.
 */
package com.valnezo.remote;

import com.valnezo.sdk.remote.net.Callbacks;
import com.valnezo.sdk.worker.TaskRunner;

import org.json.JSONObject;

/**
 * Stores the open id of the user auth answer in the client's config, on the posting thread.
 */
class AuthCallback extends Callbacks.ResponseCallback<String> {
    final ApiClient client;

    AuthCallback(ApiClient client) {
        super(TaskRunner.ThreadType.Current);
        this.client = client;
    }

    @Override
    protected void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("code", -1) != 0) {
                return;
            }
            JSONObject data = json.optJSONObject("data");
            String openId = data == null ? null : data.optString("openid", null);
            if (openId != null && openId.length() > 0) {
                client.config.setOpenId(openId);
            }
        } catch (Exception e) {
            // A body that is not JSON is only printed, and the config is not touched.
            e.printStackTrace();
        }
    }

    @Override
    protected void onFailure(int code, String message) {
        // A failure is only logged; no open id is set or cleared.
        android.util.Log.w("ValnezoSdk", "User auth failed: " + code + " " + message);
    }
}
