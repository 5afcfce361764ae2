/*
 * Each create call starts a JSON object with the event name, the current time and, when a request
 * is given, its code id, request id and data source. putString and putInt add fields, and report
 * hands the object to the single static reporter. Without a reporter the event is only logged.
 */
package com.ellaza.ads.core.report.event;

import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.data.ad.request.AdRequest;

import org.json.JSONObject;

/**
 * Builds one report event of a request (exposure, click, error, ...) and hands it to the
 * reporter. The event carries its name, the request's code id, request id and data source, and
 * the values put on it.
 */
public final class EventBuilder {

    /**
     * Receives the finished events.
     */
    public interface Reporter {
        void report(String event, JSONObject data);
    }

    private static volatile Reporter reporter;

    private final String event;
    private final JSONObject data = new JSONObject();

    /**
     * A later put with the same key replaces these values, since JSONObject.put overwrites.
     */
    private EventBuilder(String event, AdRequest request) {
        this.event = event;
        put("event", event);
        put("time", System.currentTimeMillis());
        if (request != null) {
            put("code_id", request.getCodeId());
            put("request_id", request.getRequestId());
            put("ds", request.getDataSource());
        }
    }

    public static void setReporter(Reporter r) {
        reporter = r;
    }

    public static EventBuilder create(String event, AdRequest request) {
        return new EventBuilder(event, request);
    }

    public static EventBuilder createWithError(ADError error, String event, AdRequest request) {
        EventBuilder builder = new EventBuilder(event, request);
        // A null error gives a plain event with no err_code or err_msg.
        if (error != null) {
            builder.put("err_code", error.getErrorCode());
            builder.put("err_msg", error.getErrorMessage());
        }
        return builder;
    }

    public EventBuilder putString(String key, String value) {
        put(key, value);
        return this;
    }

    public EventBuilder putInt(String key, int value) {
        put(key, value);
        return this;
    }

    private void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (Exception e) {
            AdLogger.e("EVTBLD", "put " + key, e);
        }
    }

    public void report() {
        AdLogger.d("EVTBLD", "report " + data);
        // Read once into a local so a concurrent setReporter cannot change it between the null
        // check and the call.
        Reporter r = reporter;
        if (r != null) {
            r.report(event, data);
        }
    }
}
