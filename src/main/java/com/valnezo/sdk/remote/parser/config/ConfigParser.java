/*
 * Turns a settings JSON object into ConfigData, returning null for any other input.
 */
package com.valnezo.sdk.remote.parser.config;

import com.valnezo.base.remote.ResponseParser;
import com.valnezo.sdk.remote.model.config.ConfigData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the SDK settings; intervals come in seconds, missing ones keep their defaults.
 */
public class ConfigParser implements ResponseParser<ConfigData> {
    @Override
    public ConfigData parse(Object data) throws JSONException {
        if (!(data instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) data;
        ConfigData config = new ConfigData();
        if (json.has("flush_interval")) {
            // Seconds become milliseconds, so 3600 gives 3600000; a present value that is not a
            // number makes getLong throw JSONException.
            config.flushInterval = json.getLong("flush_interval") * 1000L;
        }
        if (json.has("whitelist_sync_interval")) {
            config.whitelistSyncInterval = json.getLong("whitelist_sync_interval") * 1000L;
        }
        // An absent flag keeps search enabled.
        config.searchEnabled = json.optBoolean("search_enabled", true);
        return config;
    }
}
