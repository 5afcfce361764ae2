/*
 * Passes reward-video requests to an AdHandler and turns its sub-events into RewardVideoADListener
 * calls. request stores the listener, or EMPTY, before handing off. Click and exposure callbacks
 * are gated by boolean ext parameters on the loader, and loaded and cached events hand an AdToken
 * payload to listeners that implement TokenRewardVideoListener.
 */
package com.ellaza.ads.adapter;

import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.base.thread.event.EventSet;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.client.video.RewardVideoADListener;
import com.ellaza.ads.core.AdConfig;
import com.ellaza.ads.data.ad.request.AdRequest;
import com.ellaza.ads.adhandler.AdHandler;
import com.ellaza.ads.adhandler.support.AdToken;
import com.ellaza.ads.adhandler.support.TokenRewardVideoListener;

public class RewardVideoAdapter extends AdapterBase {

    static final String TAG = "g";

    private RewardVideoADListener rewardListener;

    private RewardVideoAdapter(ADLoader loader) {
        super(loader);
    }

    public static boolean load(ADLoader loader, AdListeneable listener) {
        return new RewardVideoAdapter(loader).dispatch(listener);
    }

    @Override
    public void request(AdHandler handler, AdRequest request, AdListeneable listener) throws AdSdkException {
        // Set before handleAd so handleEvent always has a non-null target.
        this.rewardListener = (RewardVideoADListener) getListenerOrDefault(listener, RewardVideoADListener.EMPTY);  // must setup this
        handler.handleAd(request, listener);
    }

    @Override
    public void onError(ADLoader loader, ADError error, AdListeneable listener) {
        // Casts the passed listener, so the caller must supply a RewardVideoADListener.
        if (listener != null) {
            ((RewardVideoADListener) listener).onADError(error);
        }
    }

    /**
     * Returns true for every sub-event; names not matched below are ignored.
     */
    @Override
    protected boolean handleEvent(String subEvent, AdRequest request, Object payload) {
        if ("error".equals(subEvent)) {
            rewardListener.onADError((ADError) payload);
        }
        else if ("dismiss".equals(subEvent)) {
            rewardListener.onAdDismissed();
        }
        else if ("click".equals(subEvent)) {
            // Defaults to true, so onAdClicked is only called when the loader's ext parameters set
            // c2c to false.
            boolean c2c = request.getAdLoader().getExtParameters().getBoolean("c2c", true);
            AdLogger.d(TAG,"1 c2c = " + c2c);
            if (!c2c) {
                rewardListener.onAdClicked();
            }
        }
        else if ("show".equals(subEvent)) {
            rewardListener.onAdShow();
        }
        else if ("exposure".equals(subEvent)) {
            // Same rule for exposure: onAdExposure only fires when m2c is explicitly false.
            boolean m2c = request.getAdLoader().getExtParameters().getBoolean("m2c", true);
            AdLogger.d(TAG,"3 m2c = " + m2c);
            if (!m2c) {
                rewardListener.onAdExposure();
            }
        }
        else if ("video_reward".equals(subEvent)) {
            rewardListener.onAdReward();
        }
        else if ("video_completed".equals(subEvent)) {
            rewardListener.onAdVideoCompleted();
        }
        else if ("video_loaded".equals(subEvent)) {
            // The token is passed before onAdLoaded, so a token listener already holds it when
            // told the ad is loaded.
            if (rewardListener instanceof TokenRewardVideoListener && payload != null && payload instanceof AdToken) {
                AdToken adToken = (AdToken) payload;
                ((TokenRewardVideoListener) rewardListener).accept(adToken);
            }
            rewardListener.onAdLoaded();

        }
        else if ("video_cached".equals(subEvent)) {
            // A cached event only passes the token; no listener callback follows.
            if (rewardListener instanceof TokenRewardVideoListener && payload != null && payload instanceof AdToken) {
                AdToken adToken = (AdToken) payload;
                ((TokenRewardVideoListener) rewardListener).accept(adToken);
            }

        }
        return true;
    }

    @Override
    protected EventSet getEventSet() {
        // Starts from the default event set and adds the four video events handled below.
        EventSet eventSet = AdConfig.eventSetFactory.createDefault().add("video_reward").add("video_completed")
                .add("video_loaded").add("video_cached");
        return eventSet;
    }

}
