package com.ellaza.ads.adhandler.support;

import com.ellaza.ads.base.thread.event.EventSet;

/**
 * Holds the sub-events a party listens to, falling back to its default set.
 */
public abstract class EventSetProvider {
    private EventSet eventSet;

    protected abstract EventSet getDefaultConfig();

    public void setEventSet(EventSet eventSet) {
        this.eventSet = eventSet;
    }

    public EventSet getEventSet() {
        // Until a set is given, or after null is set, getDefaultConfig is asked on every call.
        return eventSet != null ? eventSet : getDefaultConfig();
    }
}
