/*
 * Callbacks of a reward video ad from load and show through exposure, clicks, reward and video
 * completion to dismissal, plus errors.
 */
package com.ellaza.ads.client.video;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdListeneable;

/**
 * Events of a reward video ad.
 */
public interface RewardVideoADListener extends AdListeneable {
    /**
     * No-op instance: all eight methods have empty bodies, so it can be passed where a listener is
     * required but no events are wanted.
     */
    RewardVideoADListener EMPTY = new RewardVideoADListener() {
        @Override
        public void onADError(ADError error) {
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdExposure() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdReward() {
        }

        @Override
        public void onAdVideoCompleted() {
        }

        @Override
        public void onAdDismissed() {
        }
    };

    void onADError(ADError error);

    void onAdLoaded();

    void onAdShow();

    void onAdExposure();

    void onAdClicked();

    void onAdReward();

    void onAdVideoCompleted();

    void onAdDismissed();
}
