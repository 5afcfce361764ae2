package com.ellaza.ads.adapter;

import com.ellaza.ads.adhandler.AdHandler;
import com.ellaza.ads.adhandler.AdHandlerFactory;
import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.base.thread.MainThread;
import com.ellaza.ads.base.thread.event.EventSet;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.data.ad.request.AdRequest;

/**
 * Runs one load of a loader: builds the request, picks the handler for it and passes the
 * handler's sub-events, as far as the adapter's event set names them, to handleEvent on the main
 * thread. A request that cannot start is reported through onError.
 */
public abstract class AdapterBase {
    private static final String TAG = "ADPTBASE";

    protected final ADLoader loader;

    protected AdapterBase(ADLoader loader) {
        this.loader = loader;
    }

    /**
     * Handles one sub-event of the request; the result says whether it was taken.
     */
    protected abstract boolean handleEvent(String subEvent, AdRequest request, Object payload);

    /**
     * The sub-events this adapter wants.
     */
    protected abstract EventSet getEventSet();

    /**
     * Starts the request with the chosen handler.
     */
    public abstract void request(AdHandler handler, AdRequest request, AdListeneable listener) throws AdSdkException;

    /**
     * Called on the dispatching thread when no handler could be made or the request could not
     * start.
     */
    public abstract void onError(ADLoader loader, ADError error, AdListeneable listener);

    /**
     * Whether the adapter keeps loaded ads for later requests of the same slot.
     */
    protected boolean isCacheEnabled() {
        return false;
    }

    protected AdListeneable getListenerOrDefault(AdListeneable listener, AdListeneable defaultListener) {
        return listener != null ? listener : defaultListener;
    }

    /**
     * Returns true when the request was started; false when it failed at once (the listener has
     * then been told).
     */
    protected boolean dispatch(AdListeneable listener) {
        // Without a loader nothing starts and the listener is not told, unlike a start that fails
        // below.
        if (loader == null) {
            return false;
        }
        // The load time is stamped before anything else, so it is set even when the start then
        // fails.
        loader.markLoadTime();
        final AdRequest request = AdRequest.create(loader);
        // getEventSet is asked once per dispatch; the receiver below keeps that one set object.
        final EventSet eventSet = getEventSet();
        request.setEventReceiver(new AdRequest.EventReceiver() {
            @Override
            public void onEvent(final String event, final Object payload) {
                // A null set passes every sub-event; otherwise only the names it holds reach
                // handleEvent.
                if (eventSet != null && !eventSet.contains(event)) {
                    AdLogger.d(TAG, "drop event " + event);
                    return;
                }
                // handleEvent always runs on the main thread, inline when onEvent is already
                // there; its result is ignored here.
                MainThread.run(new Runnable() {
                    @Override
                    public void run() {
                        handleEvent(event, request, payload);
                    }
                });
            }
        });
        try {
            // Both the handler lookup and request may throw AdSdkException; either one ends in
            // onError with the request's data source.
            AdHandler handler = AdHandlerFactory.getInstance().createAdHandler(request);
            AdLogger.d(TAG, "dispatch codeId = " + loader.getCodeId() + " , handler = " + handler);
            // An exception other than AdSdkException is not caught and passes out of dispatch.
            request(handler, request, listener);
            return true;
        } catch (AdSdkException e) {
            ADError error = new ADError(e.getCode(), e.getMessage(), request.getDataSource());
            onError(loader, error, listener);
            return false;
        }
    }
}
