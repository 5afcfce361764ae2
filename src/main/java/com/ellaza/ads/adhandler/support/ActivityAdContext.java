/*
 * Ad context backed by an Activity, holding the policy controller, the request and an optional ad
 * view, all given at construction.
 */
package com.ellaza.ads.adhandler.support;

import android.app.Activity;
import android.view.View;

import com.ellaza.ads.core.policy.AdContext;
import com.ellaza.ads.core.policy.PolicyController;
import com.ellaza.ads.data.ad.request.AdRequest;

public class ActivityAdContext extends AdContext {
	Activity activity;
	AdRequest adData;
	PolicyController policy;
	View adView;

	public ActivityAdContext(Activity activity, PolicyController policy, AdRequest adData) {
		this.activity = activity;
		this.adData = adData;
		this.policy = policy;
	}

	/**
	 * With the three-argument constructor the ad view stays null.
	 */
	public ActivityAdContext(Activity activity, PolicyController policy, AdRequest adData, View adView) {
		this(activity, policy, adData);
		this.adView = adView;
	}

	@Override
	public View getAdView() {
		return adView;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	/**
	 * Returns the activity window's decor view, not the ad view, so the activity must be non-null
	 * when this is called.
	 */
	@Override
	public View getView() {
		return activity.getWindow().getDecorView();
	}

	@Override
	public PolicyController getPolicy() {
		return policy;
	}

	@Override
	public AdRequest getAdData() {
		return adData;
	}

}
