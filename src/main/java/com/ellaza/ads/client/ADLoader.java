/*
 * Collects the settings of one ad request and hands itself to the adapter matching the load method
 * called. The adapter reads the code id, type, count, timeout, video config and extra parameters
 * back through the getters. Setters return the loader so calls can chain, and AdapterBase.dispatch
 * stamps markLoadTime when a load starts. recycle clears the weakly held activity and the
 * parameters, so afterwards getActivity returns null and typed parameter getters give their
 * defaults.
 */
package com.ellaza.ads.client;

import android.app.Activity;
import android.content.Context;

import com.ellaza.ads.adapter.FeedListAdapter;
import com.ellaza.ads.adapter.InterstitialAdapter;
import com.ellaza.ads.adapter.RewardVideoAdapter;
import com.ellaza.ads.client.feedlist.FeedListNativeADListener;
import com.ellaza.ads.client.interstitial.InterstitialADListener;
import com.ellaza.ads.client.video.RewardVideoADListener;

import java.lang.ref.WeakReference;

/**
 * One ad request of the client: the code id (ad slot), the kind of ad, how many ads, and extra
 * parameters. The load methods start the request; results arrive through the listener.
 */
public class ADLoader {
    /**
     * Weak so a pending request does not keep the activity alive after it closes.
     */
    private final WeakReference<Activity> activityRef;
    private final String codeId;
    private final AdType adType;
    private final ExtParameters extParameters = new ExtParameters();
    private int adRequestCount = 1;
    private boolean supportCache;
    /**
     * Defaults to 5000 ms; setTimeoutMillis stores any value as given.
     */
    private long timeoutMillis = 5000;
    private long loadTime;
    private VideoConfig videoConfig = new VideoConfig.Builder().build();
    /**
     * Volatile so a recycle on one thread is seen by isRecycled on another.
     */
    private volatile boolean recycled;

    public ADLoader(Activity activity, String codeId, AdType adType) {
        this.activityRef = new WeakReference<>(activity);
        this.codeId = codeId;
        this.adType = adType;
    }

    /**
     * Starts the ad client; needed once before any load.
     */
    public static void init(Context context, AdClientConfig config) {
        AdClientContext.init(context, config);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public String getCodeId() {
        return codeId;
    }

    public AdType getAdType() {
        return adType;
    }

    public ExtParameters getExtParameters() {
        return extParameters;
    }

    /**
     * True when the int parameter under key has all bits of bit set.
     */
    public boolean hasParameterBitValue(String key, int bit) {
        // Example: with the parameter 6 (binary 110), bit 2 gives true and bit 3 gives false,
        // since 6 & 3 is 2. A missing key reads as 0, so every nonzero bit then gives false.
        return (extParameters.getInt(key, 0) & bit) == bit;
    }

    public int getAdRequestCount() {
        return adRequestCount;
    }

    public ADLoader setAdRequestCount(int count) {
        // Counts below 1 become 1, so setAdRequestCount(0) still asks for one ad.
        this.adRequestCount = Math.max(1, count);
        return this;
    }

    public boolean isSupportCache() {
        return supportCache;
    }

    public ADLoader setSupportCache(boolean supportCache) {
        this.supportCache = supportCache;
        return this;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public ADLoader setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public ADLoader setVideoConfig(VideoConfig videoConfig) {
        // A null config is ignored, and the previous one, at first the builder's default, is kept.
        if (videoConfig != null) {
            this.videoConfig = videoConfig;
        }
        return this;
    }

    /**
     * When the last load started.
     */
    public long getLoadTime() {
        return loadTime;
    }

    public void markLoadTime() {
        loadTime = System.currentTimeMillis();
    }

    public boolean isRecycled() {
        return recycled;
    }

    void recycle() {
        // Package-private; AdClientContext.simpleRecycle reaches it. The loader object itself
        // stays usable for getters such as getCodeId.
        recycled = true;
        extParameters.clear();
        activityRef.clear();
    }

    public boolean loadFeedList(FeedListNativeADListener listener) {
        // Each load method returns what the adapter's load returns.
        return FeedListAdapter.load(this, listener);
    }

    public boolean loadInterstitial(InterstitialADListener listener) {
        return InterstitialAdapter.load(this, listener);
    }

    public boolean loadRewardVideo(RewardVideoADListener listener) {
        return RewardVideoAdapter.load(this, listener);
    }
}
