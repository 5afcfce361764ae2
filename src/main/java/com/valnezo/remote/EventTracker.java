/*
 * Receives the open id for one pending event and queues the event for upload. It builds a JSON
 * object with the title, type, params and current time, then enqueues an event record with the
 * client's app id and that open id.
 */
package com.valnezo.remote;

import com.valnezo.sdk.cache.EventRecord;
import com.valnezo.sdk.cache.EventUploader;
import com.valnezo.sdk.util.JsonBuilder;

import org.json.JSONObject;

class EventTracker implements TokenCallback {
    final ApiClient client;
    final String eventTitle;
    final String eventType;
    final JSONObject eventParams;

    EventTracker(ApiClient client, String eventTitle, String eventType, JSONObject eventParams) {
        this.client = client;
        this.eventTitle = eventTitle;
        this.eventType = eventType;
        this.eventParams = eventParams;
    }

    @Override
    public void onResult(String openId) {
        try {
            JsonBuilder builder;
            (builder = new JsonBuilder()).put("event_title", this.eventTitle);
            builder.put("event_type", this.eventType);
            builder.put("event_params", this.eventParams);
            builder.put("timestamp", Long.valueOf(System.currentTimeMillis()));
            EventUploader.instance.enqueue(new EventRecord(this.client.config.getAppId(), openId, builder.json.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
