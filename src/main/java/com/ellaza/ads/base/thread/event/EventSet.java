package com.ellaza.ads.base.thread.event;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The names of the sub-events ("request", "click", "error", ...) a listener of a request wants
 * to get; events outside the set are not passed on.
 */
public class EventSet {
    /**
     * LinkedHashSet drops duplicates and keeps insertion order, which toString shows.
     */
    private final Set<String> events = new LinkedHashSet<>();

    public static EventSet create() {
        return new EventSet();
    }

    public static EventSet of(String... names) {
        EventSet set = new EventSet();
        for (String name : names) {
            set.add(name);
        }
        return set;
    }

    public EventSet add(String event) {
        // Null names are skipped, so contains(null) is always false.
        if (event != null) {
            events.add(event);
        }
        return this;
    }

    public EventSet addAll(EventSet other) {
        if (other != null) {
            events.addAll(other.events);
        }
        return this;
    }

    public boolean contains(String event) {
        // Exact, case-sensitive match on the name.
        return events.contains(event);
    }

    public EventSet copy() {
        // The copy has its own set; adding to it leaves this one unchanged.
        return new EventSet().addAll(this);
    }

    public Set<String> names() {
        // A read-only view: it shows later adds to this set but cannot change it.
        return Collections.unmodifiableSet(events);
    }

    @Override
    public String toString() {
        return "EventSet" + events;
    }
}
