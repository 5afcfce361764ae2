/*
 * Builds an ADLoader for a splash code id and stores the container, the optional skip view and the
 * optional extra parameters in its extra parameters. On load it creates an AdRequest and asks the
 * handler factory for a handler. Events the request reports by name, and errors from setup, go
 * through post, which calls the listener on the main thread. Release clears the listener, so
 * events still queued or arriving later are dropped.
 */
package com.ellaza.ads.client.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.ads.adhandler.AdHandler;
import com.ellaza.ads.adhandler.AdHandlerFactory;
import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.thread.MainThread;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdClientContext;
import com.ellaza.ads.client.AdType;
import com.ellaza.ads.client.ExtParameters;
import com.ellaza.ads.data.ad.request.AdRequest;

/**
 * Loads and shows one splash ad of a code id in the given container. Events reach the listener on
 * the main thread until release.
 */
public class SplashAdLoader {
    private final ADLoader loader;
    /**
     * Volatile so the main-thread read in post sees a release made on another thread.
     */
    private volatile SplashADListener listener;

    /**
     * @param skipView   the app's own skip button, or null for the network's
     * @param parameters extra parameters copied to the loader, or null
     */
    public SplashAdLoader(Activity activity, String codeId, int timeoutMillis, ViewGroup container,
                          View skipView, ExtParameters parameters, SplashADListener listener) {
        this.loader = new ADLoader(activity, codeId, AdType.SPLASH);
        this.loader.setTimeoutMillis(timeoutMillis);
        // Stored under "container", the key GdtSplashHandler reads back; that handler fails with
        // code 13 when it is missing or not a ViewGroup.
        this.loader.getExtParameters().putObject("container", container);
        if (skipView != null) {
            this.loader.getExtParameters().putObject("skip_view", skipView);
        }
        if (parameters != null) {
            this.loader.getExtParameters().putObject("ext", parameters);
        }
        this.listener = listener;
    }

    public ADLoader getLoader() {
        return loader;
    }

    public void load() {
        // Without a ready client context no request is made, and the listener gets error 10
        // through post.
        if (!AdClientContext.isRealy()) {
            post("error", new ADError(10, "ad client not initialised"));
            return;
        }
        loader.markLoadTime();
        AdRequest request = AdRequest.create(loader);
        request.setEventReceiver(new AdRequest.EventReceiver() {
            @Override
            public void onEvent(String event, Object payload) {
                post(event, payload);
            }
        });
        // Handler creation or handleAd may throw AdSdkException; its code and message, with the
        // request's data source, reach the listener as an error event.
        try {
            AdHandler handler = AdHandlerFactory.getInstance().createAdHandler(request);
            handler.handleAd(request, listener);
        } catch (AdSdkException e) {
            post("error", new ADError(e.getCode(), e.getMessage(), request.getDataSource()));
        }
    }

    public void release() {
        listener = null;
        AdClientContext.simpleRecycle(loader);
    }

    private void post(final String event, final Object payload) {
        MainThread.run(new Runnable() {
            @Override
            public void run() {
                // Read when the runnable runs, not when it is posted, so a release between the two
                // drops the event; unknown event names are ignored as well.
                SplashADListener l = listener;
                if (l == null) {
                    return;
                }
                if ("error".equals(event)) {
                    l.onADError((ADError) payload);
                } else if ("loaded".equals(event)) {
                    l.onADLoaded();
                } else if ("show".equals(event)) {
                    l.onADShow();
                } else if ("exposure".equals(event)) {
                    l.onADExposure();
                } else if ("click".equals(event)) {
                    l.onADClicked();
                } else if ("skip".equals(event)) {
                    l.onADSkip();
                } else if ("dismiss".equals(event)) {
                    l.onADDismissed();
                }
            }
        });
    }
}
