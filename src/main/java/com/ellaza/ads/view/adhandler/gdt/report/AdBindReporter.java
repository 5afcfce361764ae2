/*
 * Sends a bind event at most once per native ad object. Reported ads are kept in a map with weak
 * keys, so entries vanish when an ad is collected, and the synchronized wrapper lets several
 * threads call report.
 */
package com.ellaza.ads.view.adhandler.gdt.report;

import com.ellaza.ads.core.report.event.EventBuilder;
import com.ellaza.ads.data.ad.request.AdRequest;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reports once per GDT native ad that it was bound to a view, with its kind of content.
 */
public final class AdBindReporter {
    private static final Map<NativeUnifiedADData, Boolean> REPORTED =
            Collections.synchronizedMap(new WeakHashMap<NativeUnifiedADData, Boolean>());

    private AdBindReporter() {
    }

    public static void report(AdRequest request, NativeUnifiedADData nativeAd) {
        // One put both marks and tests: a previous value means the ad was already reported. Null
        // arguments return without marking anything.
        if (request == null || nativeAd == null || REPORTED.put(nativeAd, Boolean.TRUE) != null) {
            return;
        }
        EventBuilder.create("bind", request)
                .putInt("pattern", nativeAd.getAdPatternType())
                .putInt("app", nativeAd.isAppAd() ? 1 : 0)
                .report();
    }
}
