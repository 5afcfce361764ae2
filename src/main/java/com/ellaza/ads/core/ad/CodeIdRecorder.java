package com.ellaza.ads.core.ad;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the exposures of each code id (ad slot) in this process and when the last one was.
 */
public class CodeIdRecorder {
    private final Map<String, Integer> counts = new HashMap<>();
    private final Map<String, Long> lastTimes = new HashMap<>();

    /**
     * A null code id is not counted.
     */
    public synchronized void record(String codeId) {
        if (codeId == null) {
            return;
        }
        Integer count = counts.get(codeId);
        counts.put(codeId, count == null ? 1 : count + 1);
        // Wall-clock time in milliseconds, so it moves if the device clock changes.
        lastTimes.put(codeId, System.currentTimeMillis());
    }

    /**
     * An unseen code id gives 0; getLastTime gives 0 as well.
     */
    public synchronized int getCount(String codeId) {
        Integer count = counts.get(codeId);
        return count == null ? 0 : count;
    }

    public synchronized long getLastTime(String codeId) {
        Long time = lastTimes.get(codeId);
        return time == null ? 0 : time;
    }
}
