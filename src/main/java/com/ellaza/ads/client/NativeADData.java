package com.ellaza.ads.client;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * One loaded native ad: its texts and images, binding to the app's view, and its life cycle.
 */
public interface NativeADData extends NativeMediaAdData {
    String getTitle();

    String getDesc();

    List<String> getImageList();

    String getImageUrl();

    String getIconUrl();

    /**
     * The ad network the ad came from.
     */
    int getDataSource();

    /**
     * The network's own ad object.
     */
    <T> T getTag();

    void attach(Activity activity);

    void resume();

    boolean isAppAd();

    /**
     * Binds the ad to the app's view and returns the view to show (it may wrap the given one).
     */
    View bindView(View view, ViewGroup.LayoutParams params, FrameLayout.LayoutParams mediaParams,
                  List<View> clickableViews, NativeADListener listener);

    View bindView(View view, ViewGroup.LayoutParams params, FrameLayout.LayoutParams mediaParams,
                  List<View> clickableViews, View extraView, NativeADListener listener);

    /**
     * Loads the ad's content (a video is cached); returns true when the result comes later through
     * the listener.
     */
    boolean load(AdLoadListener listener);

    boolean isLoaded();

    boolean isRecycled();

    boolean release();
}
