package com.ellaza.ads.v.policy.debug;

import com.ellaza.ads.core.policy.PolicyTask;

import java.lang.ref.WeakReference;

/**
 * Keeps the policy task of the last clicked ad, for the debug view.
 */
public final class AdViewCache {
    /**
     * Weak so the debug view does not keep a finished task and its views alive. get() is null
     * before the first set and after collection.
     */
    private static WeakReference<PolicyTask> lastPolicy = new WeakReference<>(null);

    private AdViewCache() {
    }

    public static void setPolicy(PolicyTask task) {
        // The field is not volatile, so another thread may briefly see the previous task.
        lastPolicy = new WeakReference<>(task);
    }

    public static PolicyTask getPolicy() {
        return lastPolicy.get();
    }
}
