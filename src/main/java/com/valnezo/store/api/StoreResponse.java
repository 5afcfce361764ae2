/*
 * Reads a store answer body once, in the constructor, into code, message, data and timestamp,
 * which the getters then return.
 */
package com.valnezo.store.api;

import com.valnezo.base.remote.ResponseParser;

import org.json.JSONObject;

/**
 * A store answer {"code":0,"message":..,"data":..,"timestamp":millis}; the data is parsed only
 * for code 0, and an answer that does not parse has code -1.
 */
public class StoreResponse<D> {
    private int code = -1;
    private String message;
    private D data;
    private long timestamp = -1;

    public StoreResponse(String body, ResponseParser<D> parser) {
        try {
            JSONObject json = new JSONObject(body);
            code = json.optInt("code", -1);
            message = json.optString("message", null);
            // A missing timestamp falls back to the parse time; it stays -1 only when reading
            // fails before this line.
            timestamp = json.optLong("timestamp", System.currentTimeMillis());
            // A code-0 answer whose data is absent or null keeps data null.
            if (code == 0 && !json.isNull("data")) {
                data = parser.parse(json.get("data"));
            }
        } catch (Exception e) {
            // Any failure, including one thrown by the parser, gives code -1 and no data, while a
            // timestamp read before the failure is kept.
            code = -1;
            message = "Unreadable answer: " + e.getMessage();
            data = null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public D getData() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
