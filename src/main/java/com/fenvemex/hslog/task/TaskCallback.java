/*
 * Receives one task's outcome: the parsed response on success, or a code and message on failure.
 */
package com.fenvemex.hslog.task;

public interface TaskCallback {
    void onSuccess(Object response);

    void onError(int code, String message, Object response);
}
