/*
 * Callbacks of a bound native ad, plus a shared no-op instance.
 */
package com.ellaza.ads.client;

/**
 * Events of a bound native ad.
 */
public interface NativeADListener extends AdListeneable {
    /**
     * Stateless no-op listener for callers that need a listener but ignore its events.
     */
    NativeADListener EMPTY = new NativeADListener() {
        @Override
        public void onADExposed() {
        }

        @Override
        public void onADClicked() {
        }

        @Override
        public void onADError(ADError error) {
        }
    };

    void onADExposed();

    void onADClicked();

    void onADError(ADError error);
}
