package com.valnezo.base.remote;

import org.json.JSONException;

/**
 * Turns the "data" member of a server answer (a JSONObject, JSONArray or plain value) into a model.
 */
public interface ResponseParser<D> {
    /**
     * The argument's runtime type varies, so implementations must check it before casting.
     */
    D parse(Object data) throws JSONException;
}
