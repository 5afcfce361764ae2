/*
 * A singleton factory that builds a new PolicyController on every call. Nothing is cached, so two
 * calls for the same request give two controllers.
 */
package com.ellaza.ads.view.policy;

import android.app.Activity;

import com.ellaza.ads.core.policy.PolicyController;
import com.ellaza.ads.data.ad.request.AdRequest;

/**
 * Makes the policy controller of a request.
 */
public final class PolicyManager {
    private static final PolicyManager INSTANCE = new PolicyManager();

    private PolicyManager() {
    }

    public static PolicyManager getInstance() {
        return INSTANCE;
    }

    public PolicyController createController(AdRequest request, Activity activity) {
        return new PolicyController(request, activity);
    }
}
