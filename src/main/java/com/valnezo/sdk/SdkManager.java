/*
 * Runs the startup sequence. refresh asks the client to authenticate the user, records the open id
 * it gets and marks the SDK ready or not. Only after a success does it request the server settings
 * and store them. Nothing here retries on failure; refresh has to be called again.
 */
package com.valnezo.sdk;

import com.valnezo.remote.ApiClient;
import com.valnezo.remote.ApiResponse;
import com.valnezo.remote.TokenCallback;
import com.valnezo.sdk.remote.RemoteConfig;
import com.valnezo.sdk.remote.model.config.ConfigData;
import com.valnezo.sdk.remote.net.Callbacks;
import com.valnezo.sdk.remote.parser.config.ConfigParser;
import com.valnezo.sdk.worker.TaskRunner;

/**
 * Brings the SDK to ready: authenticates the user through the client, then fetches the server
 * settings.
 */
public class SdkManager {
    private final ApiClient client;
    /**
     * Volatile so readers on other threads see the value the auth callback wrote.
     */
    private volatile String openId;

    public SdkManager(ApiClient client) {
        this.client = client;
    }

    public ApiClient getClient() {
        return client;
    }

    /** The open id of the user authenticated last; null before that or when it failed. */
    public String getOpenId() {
        return openId;
    }

    public void refresh() {
        client.requestUserInfo(new TokenCallback() {
            @Override
            public void onResult(String openId) {
                SdkManager.this.openId = openId;
                // A null id sets ready to false, which tells no listener.
                SdkConfig.setReady(openId != null);
                if (openId != null) {
                    fetchConfig();
                }
            }
        });
    }

    private void fetchConfig() {
        client.request("/config", new Callbacks.ResponseCallback<String>(TaskRunner.ThreadType.Heavy) {
            @Override
            protected void onSuccess(String response) {
                ConfigData data = new ApiResponse<>(response, new ConfigParser()).getData();
                // A body with a non-zero code or unparsable data gives null data, and the earlier
                // settings stay.
                if (data != null) {
                    RemoteConfig.set(data);
                }
            }

            @Override
            protected void onFailure(int code, String message) {
                android.util.Log.w("ValnezoSdk", "Config fetch failed: " + code + " " + message);
            }
        });
    }
}
