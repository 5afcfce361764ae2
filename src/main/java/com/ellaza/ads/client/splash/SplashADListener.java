/*
 * Splash ad callbacks; SplashAdLoader calls each one on the main thread when the request reports
 * the matching event name.
 */
package com.ellaza.ads.client.splash;

import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.AdListeneable;

/**
 * Events of a splash ad.
 */
public interface SplashADListener extends AdListeneable {
    void onADError(ADError error);

    void onADLoaded();

    void onADShow();

    void onADExposure();

    void onADClicked();

    void onADSkip();

    void onADDismissed();
}
