package com.ellaza.ads.data.ad.request;

import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.entity.model.config.AdData;

import java.util.UUID;

/**
 * One request of a loader on its way through handler and adapter: the handler reports what
 * happens as sub-events ("request", "loaded", "error", "click", ...) through dispatchEvent, and the
 * receiver set by the party that started the request passes them to the client listener.
 */
public class AdRequest implements AdData {

    /**
     * Gets the sub-events of a request.
     */
    public interface EventReceiver {
        void onEvent(String event, Object payload);
    }

    private final ADLoader loader;
    private final PolicyResponseInfo responseInfo;
    /**
     * Fixed when the request is built, not when it is sent.
     */
    private final long requestTime = System.currentTimeMillis();
    private final String requestId = UUID.randomUUID().toString();
    /**
     * Volatile because the receiver may be set on one thread while the handler dispatches on
     * another.
     */
    private volatile EventReceiver eventReceiver;

    public AdRequest(ADLoader loader, PolicyResponseInfo responseInfo) {
        this.loader = loader;
        // A null policy is replaced by the default, so getResponseInfo and getDataSource never see
        // null.
        this.responseInfo = responseInfo == null ? PolicyResponseInfo.createDefault() : responseInfo;
    }

    public static AdRequest create(ADLoader loader) {
        return new AdRequest(loader, PolicyResponseInfo.createDefault());
    }

    public ADLoader getAdLoader() {
        return loader;
    }

    /**
     * The client's loader that made this request (same as getAdLoader).
     */
    public ADLoader getClientRequest() {
        return loader;
    }

    public PolicyResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The server's settings for this request.
     */
    public PolicyResponseInfo getServerConfig() {
        return responseInfo;
    }

    public void setEventReceiver(EventReceiver receiver) {
        this.eventReceiver = receiver;
    }

    public void dispatchEvent(String event, Object payload) {
        // Read once into a local, so a receiver cleared between the check and the call cannot
        // cause a null dereference.
        EventReceiver receiver = eventReceiver;
        // Events sent before a receiver is set are dropped, not queued.
        if (receiver != null) {
            receiver.onEvent(event, payload);
        }
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public String getCodeId() {
        return loader.getCodeId();
    }

    @Override
    public String getAdTypeName() {
        // The text form of whatever getAdType returns.
        return String.valueOf(loader.getAdType());
    }

    @Override
    public int getDataSource() {
        return responseInfo.getDataSource();
    }

    @Override
    public long getRequestTime() {
        return requestTime;
    }
}
