package com.ellaza.ads.adhandler;

/**
 * Base of the handlers: a handler serves one request through an ad network and reports what
 * happens as sub-events of the request.
 */
public abstract class AbstractAdHandler implements AdHandler {
    @Override
    public String toString() {
        // The simple class name is what the dispatch log line shows as the handler.
        return getClass().getSimpleName();
    }
}
