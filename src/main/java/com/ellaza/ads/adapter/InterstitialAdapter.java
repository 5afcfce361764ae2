/*
 * Passes interstitial ad requests to an AdHandler and forwards the handler's sub-events to the
 * client's InterstitialADListener. request stores the listener, or EMPTY if none is given, before
 * handing off, and handleEvent maps each known event name to one listener method.
 */
package com.ellaza.ads.adapter;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.event.EventSet;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.client.interstitial.InterstitialADListener;
import com.ellaza.ads.data.ad.request.AdRequest;
import com.ellaza.ads.adhandler.AdHandler;

public class InterstitialAdapter extends AdapterBase {

    final static String TAG = "f";

    private InterstitialADListener interstitialListener;

    private InterstitialAdapter(ADLoader loader) {
        super(loader);
    }

    /**
     * Returns false for every sub-event; event names not listed here are ignored.
     */
    @Override
    protected boolean handleEvent(String subEvent, AdRequest request, Object payload) {
        if ("error".equals(subEvent)) {
            interstitialListener.onADError((ADError) payload);  // client error
        } else if ("click".equals(subEvent)) {
            interstitialListener.onAdClicked();
        } else if ("dismiss".equals(subEvent)) {
            interstitialListener.onAdDismissed();
        } else if ("exposure".equals(subEvent)) {
            interstitialListener.onAdExposure();
        } else if ("show".equals(subEvent)) {
            interstitialListener.onAdShow();
        } else if ("video_completed".equals(subEvent)) {
            interstitialListener.onAdVideoComplete();
        } else if ("video_play".equals(subEvent)) {
            interstitialListener.onAdVideoPlay();
        }
        return false;
    }

    @Override
    protected EventSet getEventSet() {
        // Each name handleEvent checks must appear here, spelled the same.
        EventSet eventSet = EventSet.create().add("request").add("click").add("error").add("show").add("exposure")
                .add("dismiss").add("video_play").add("video_completed");
        return eventSet;
    }

    public static boolean load(ADLoader loader, AdListeneable listener) {
        return new InterstitialAdapter(loader).dispatch(listener);
    }

    @Override
    public void request(AdHandler handler, AdRequest request, AdListeneable listener) throws AdSdkException {
        // Set before handleAd so handleEvent always has a non-null target.
        this.interstitialListener = (InterstitialADListener) getListenerOrDefault(listener, InterstitialADListener.EMPTY);  // must setup this
        handler.handleAd(request, listener);
    }

    @Override
    public void onError(ADLoader loader, ADError error, AdListeneable listener) {
        if (listener != null) {
            ((InterstitialADListener) listener).onADError(error);  // client error
        }
    }

    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

}
