package com.ellaza.ads.client;

/**
 * Kind of ad a loader asks for.
 */
public enum AdType {
    /**
     * Declaration order fixes ordinal(); inserting a constant shifts the ones after it.
     */
    SPLASH,
    INFORMATION_FLOW,
    INTERSTITIAL,
    BANNER,
    REWARD_VIDEO,
    REWARD_VIDEO_DOWNLOAD,
    FULL_SCREEN_VIDEO
}
