package com.ellaza.ads.core;

import com.ellaza.ads.base.thread.event.EventSet;

/**
 * Event sets of the adapters: each adapter gets a fresh copy it may extend.
 */
public final class AdConfig {

    /**
     * Sub-events every kind of ad has.
     */
    public static final EventSet DEFAULT_EVENTS = EventSet.of("request", "click", "error", "show", "exposure", "dismiss");

    /**
     * Sub-events of a feed-list request.
     */
    public static final EventSet feedList = EventSet.of("request", "error", "loaded");

    /**
     * Adapters take their event sets from here instead of the shared constants, so an added event
     * never changes a template.
     */
    public static final EventSetFactory eventSetFactory = new EventSetFactory();

    private AdConfig() {
    }

    public static final class EventSetFactory {
        public EventSet create(EventSet template) {
            // A null template gives the default set, "request", "click", "error", "show",
            // "exposure" and "dismiss".
            return template == null ? createDefault() : template.copy();
        }

        public EventSet createDefault() {
            return DEFAULT_EVENTS.copy();
        }
    }
}
