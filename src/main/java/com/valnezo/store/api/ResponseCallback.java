/*
 * Adapts the untyped success callback of RemoteCall.ResponseCallback to a typed one. The raw
 * response is cast to StoreResponse<D>, and handleResponse turns it into onSuccess with the data
 * and timestamp, or into onFailure with code 404 when the data is null. Subclasses may override
 * handleResponse to change that rule.
 */
package com.valnezo.store.api;

import android.util.Log;

import com.valnezo.base.remote.call.RemoteCall;
import com.valnezo.base.thread.Threads;

public abstract class ResponseCallback<D> extends RemoteCall.ResponseCallback {
    @Override
    protected void onSuccess(Object response) {
        // The cast is unchecked; any object that is not a StoreResponse throws ClassCastException
        // here.
        handleResponse((StoreResponse<D>) response);
    }

    protected ResponseCallback() {
        super(Threads.Scheduler.Current);
    }

    protected ResponseCallback(Threads.Scheduler scheduler) {
        super(scheduler);
    }

    protected void handleResponse(StoreResponse<D> response) {
        // A null response is thrown as an exception rather than reported through onFailure;
        // SimpleCallback overrides this.
        if (response == null) {
            throw new RuntimeException("Succeeded with null response.");
        }
        D data = response.getData();
        // Only the data is checked, not the response code, so a response with a non-zero code that
        // still carries data counts as success.
        if (data != null) {
            onSuccess(data, response.getTimestamp());
        } else {
            logResponse(response);
            onFailure(404, "Response is empty or not right.");
        }
    }

    void logResponse(StoreResponse<D> response) {
        Log.w("ValnezoStore", "Responded " + response.getCode() + " " + response.getMessage());
    }

    abstract protected void onSuccess(D data, long timestamp);

    @Override
    abstract protected void onFailure(int code, String message) ;

}
