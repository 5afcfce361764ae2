/*
 * Checks that the loader has an activity and a ViewGroup container, then dispatches "request". It
 * then creates a GDT SplashAD with the code id and timeout and fetches and shows it in that
 * container at once. Each GDT callback becomes a sub-event dispatched on the request, using the
 * names SplashAdLoader maps to its listener.
 */
package com.ellaza.ads.core.adhandler.source;

import android.app.Activity;
import android.view.ViewGroup;

import com.ellaza.ads.adhandler.AbstractAdHandler;
import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.data.ad.request.AdRequest;
import com.ellaza.ads.data.ad.request.PolicyResponseInfo;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Shows a GDT splash ad in the container the loader carries (extra parameter "container") and
 * reports its events as sub-events of the request.
 */
class GdtSplashHandler extends AbstractAdHandler {

    static final String KEY_CONTAINER = "container";

    @Override
    public void handleAd(final AdRequest request, AdListeneable listener) throws AdSdkException {
        ADLoader loader = request.getAdLoader();
        Activity activity = loader.getActivity();
        Object container = loader.getExtParameters().getObject(KEY_CONTAINER);
        // A null container also fails instanceof, so a missing "container" parameter and a wrong
        // type both raise error 13 before anything is dispatched.
        if (activity == null || !(container instanceof ViewGroup)) {
            throw new AdSdkException(13, "splash needs an activity and a container");
        }
        request.dispatchEvent("request", null);
        // The listener turns each GDT callback into a request sub-event; the loader's timeout is
        // narrowed to int as the last constructor argument.
        SplashAD splashAD = new SplashAD(activity, loader.getCodeId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                request.dispatchEvent("dismiss", null);
            }

            @Override
            public void onNoAD(AdError adError) {
                // GDT's code and message are kept and tagged with the GDT data source.
                request.dispatchEvent("error", new ADError(adError.getErrorCode(), adError.getErrorMsg(),
                        PolicyResponseInfo.DATA_SOURCE_GDT));
            }

            @Override
            public void onADPresent() {
                request.dispatchEvent("show", null);
            }

            @Override
            public void onADClicked() {
                request.dispatchEvent("click", null);
            }

            // Countdown ticks are not forwarded.
            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADExposure() {
                request.dispatchEvent("exposure", null);
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                request.dispatchEvent("loaded", null);
            }
        }, (int) loader.getTimeoutMillis());
        // Fetches and shows in one call; the callbacks above then report the outcome.
        splashAD.fetchAndShowIn((ViewGroup) container);
    }
}
