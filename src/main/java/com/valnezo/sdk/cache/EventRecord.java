package com.valnezo.sdk.cache;

/**
 * One usage event waiting to be sent: the app, the user's open id and the event JSON.
 */
public class EventRecord {
    public final String appId;
    /**
     * May be null; the event is then sent without an openid field.
     */
    public final String openId;
    public final String content;

    public EventRecord(String appId, String openId, String content) {
        this.appId = appId;
        this.openId = openId;
        this.content = content;
    }
}
