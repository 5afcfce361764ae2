package com.ellaza.ads.core.policy;

import android.app.Activity;
import android.view.View;

import com.ellaza.ads.adhandler.support.BaseAdContext;
import com.ellaza.ads.data.ad.request.AdRequest;

/**
 * Where an ad is shown: its activity, root view, ad view, request and policy.
 */
public abstract class AdContext extends BaseAdContext {
    public abstract View getAdView();

    public abstract Activity getActivity();

    public abstract View getView();

    public abstract PolicyController getPolicy();

    /**
     * Returns the AdRequest of the shown ad.
     */
    public abstract AdRequest getAdData();
}
