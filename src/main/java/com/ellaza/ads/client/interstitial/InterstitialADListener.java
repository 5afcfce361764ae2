/*
 * Callbacks of an interstitial ad over its life, from show and exposure through clicks and video
 * playback to dismissal, plus errors.
 */
package com.ellaza.ads.client.interstitial;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdListeneable;

/**
 * Events of an interstitial ad.
 */
public interface InterstitialADListener extends AdListeneable {
    /**
     * Shared no-op instance: all seven methods have empty bodies, so it can stand in for a
     * listener that ignores every event.
     */
    InterstitialADListener EMPTY = new InterstitialADListener() {
        @Override
        public void onADError(ADError error) {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdExposure() {
        }

        @Override
        public void onAdDismissed() {
        }

        @Override
        public void onAdVideoPlay() {
        }

        @Override
        public void onAdVideoComplete() {
        }
    };

    void onADError(ADError error);

    void onAdClicked();

    void onAdShow();

    void onAdExposure();

    void onAdDismissed();

    void onAdVideoPlay();

    void onAdVideoComplete();
}
