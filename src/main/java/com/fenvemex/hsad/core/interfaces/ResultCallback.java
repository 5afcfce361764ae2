/*
 * Reports an outcome either as success with data, or as failure with a code, a message and
 * optional data.
 */
package com.fenvemex.hsad.core.interfaces;

public interface ResultCallback {
    void onSuccess(Object data);

    void onFailed(int errCode, String errMsg, Object data);
}
