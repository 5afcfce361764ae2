package com.valnezo.store.api;

import com.valnezo.base.remote.ResponseParser;

/**
 * A store answer read for a blocking call: the status code, the result and the error text.
 */
public class StoreRequest<D> extends StoreResponse<D> {
    /**
     * Parses exactly like StoreResponse; the getters only rename its values.
     */
    public StoreRequest(String body, ResponseParser<D> parser) {
        super(body, parser);
    }

    public int getStatusCode() {
        return getCode();
    }

    public D getResult() {
        return getData();
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
