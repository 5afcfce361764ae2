/*
 * Holds one default event set, created from AdConfig's factory when the class first loads.
 */
package com.ellaza.ads.data;

import com.ellaza.ads.base.thread.event.EventSet;
import com.ellaza.ads.core.AdConfig;

/**
 * Defaults of the ad contexts.
 */
public final class AdConfig2 {
    public static final EventSet DEFAULT_EVENT_SET = AdConfig.eventSetFactory.createDefault();

    private AdConfig2() {
    }
}
