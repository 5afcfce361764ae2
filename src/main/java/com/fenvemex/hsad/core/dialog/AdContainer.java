package com.fenvemex.hsad.core.dialog;

import com.fenvemex.hsad.ADListener;
import com.fenvemex.hsad.impl.HSDataADImpl;

/**
 * The view that hosts an ad's content view (SplashView, BannerView and the like); the content view
 * reports clicks and close requests here and shows the container once its content is ready.
 */
public interface AdContainer {
    void close();

    void onClick();

    int getSpotType();

    /**
     * Content views call this with VISIBLE once their content is ready, as VideoBannerView does.
     */
    void setVisibility(int visibility);

    HSDataADImpl getHSDataADImpl();

    ADListener getADListener();
}
