package com.ellaza.ads.core.policy;

/**
 * Layout settings a policy gives for the ad view.
 */
public class StrategyLayout {
    /**
     * The app lays out its native ad itself instead of the ad's own template.
     */
    public boolean customNativeSearch;
}
