/*
 * Turns a policy task's strategy layout into the string flag "true" or "false".
 */
package com.ellaza.ads.adhandler.support;

import com.ellaza.ads.core.policy.PolicyTask;
import com.ellaza.ads.core.policy.StrategyLayout;

public final class LayoutFlagHelper {
    public static String getLayoutFlag(PolicyTask policyTask) {
        // Stays "false" unless the task has an activity and a policy whose strategy layout exists
        // and sets customNativeSearch.
        String customNativeSearch = "false";
        if (policyTask.getActivity() != null && policyTask.getPolicy() != null && policyTask.getPolicy().hasStrategyLayout()) {
            StrategyLayout layout = policyTask.getPolicy().getStrategyLayout();
            if (layout != null && layout.customNativeSearch) {
                customNativeSearch = "true";
            }
        }
        return customNativeSearch;
    }

}
