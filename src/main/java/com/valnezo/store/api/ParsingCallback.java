package com.valnezo.store.api;

import com.valnezo.base.remote.ResponseParser;
import com.valnezo.base.remote.call.RemoteCall;
import com.valnezo.base.thread.Threads;

/**
 * Reads the body of a store call with the parser and hands the StoreResponse to the typed
 * callback, on the main thread (the store pages update their views from these callbacks).
 */
class ParsingCallback<D> extends RemoteCall.ResponseCallback<String> {
    private final ResponseParser<D> parser;
    private final ResponseCallback<D> target;

    ParsingCallback(ResponseParser<D> parser, ResponseCallback<D> target) {
        // Both callbacks run on the main thread, so targets may touch views.
        super(Threads.Scheduler.Main);
        this.parser = parser;
        this.target = target;
    }

    @Override
    protected void onSuccess(String response) {
        // Success only means an answer arrived; the store's own code and parse errors sit in the
        // StoreResponse, so the target must check getCode.
        target.deliverSuccess(new StoreResponse<>(response, parser));
    }

    @Override
    protected void onFailure(int code, String message) {
        // Failures are passed through unchanged, without parsing.
        target.deliverFailure(code, message);
    }
}
