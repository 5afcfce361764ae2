/*
 * Turns the data object of a token answer into an AccessToken, or into null when data is not an
 * object.
 */
package com.valnezo.store.api.parser;

import com.valnezo.base.remote.ResponseParser;
import com.valnezo.store.api.model.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads {"access_token":..,"expires_in":seconds}.
 */
public class AccessTokenParser implements ResponseParser<AccessToken> {
    @Override
    public AccessToken parse(Object data) throws JSONException {
        if (!(data instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) data;
        // getString throws when access_token is missing, which StoreResponse turns into code -1; a
        // missing expires_in counts as 7200.
        return new AccessToken(json.getString("access_token"), json.optLong("expires_in", 7200));
    }
}
