/*
 * Variant of ResponseCallback that judges success by the response code instead of by the data.
 * Code 0 delivers the data even when it is null, and any other code is logged and reported as
 * failure 500. A null response becomes onSuccess(null, -1) instead of an exception.
 */
package com.valnezo.store.api;

import com.valnezo.base.thread.Threads;

public abstract class SimpleCallback<D> extends ResponseCallback<D> {
    @Override
    abstract protected void onSuccess(D data, long timestamp);

    public SimpleCallback() {
        super();
    }

    public SimpleCallback(Threads.Scheduler scheduler) {
        super(scheduler);
    }

    @Override
    protected void handleResponse(StoreResponse<D> response) {
        if (response == null) {
            onSuccess(null, -1);
        } else {
            if (response.getCode() == 0) {
                onSuccess(response.getData(), response.getTimestamp());
            } else {
                logResponse(response);
                onFailure(500, "Response code indicates an error.");
            }
        }
    }
}
