package com.valnezo.remote;

import com.valnezo.base.remote.ResponseParser;

import org.json.JSONObject;

/**
 * A GIF service answer {"code":0,"message":..,"data":..}; data is parsed only for code 0 and is
 * null when the body or data does not parse.
 */
public class ApiResponse<T> {
    /**
     * Stays -1 when the body is not JSON or has no code.
     */
    private int code = -1;
    private String message;
    private T data;

    public ApiResponse(String body, ResponseParser<T> parser) {
        try {
            JSONObject json = new JSONObject(body);
            code = json.optInt("code", -1);
            message = json.optString("message", null);
            // A non-zero code or a null data leaves data null.
            if (code == 0 && !json.isNull("data")) {
                data = parser.parse(json.get("data"));
            }
        } catch (Exception e) {
            // A parser failure after the code was read leaves code 0 with null data; a null
            // exception message becomes "null".
            message = String.valueOf(e.getMessage());
            data = null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
