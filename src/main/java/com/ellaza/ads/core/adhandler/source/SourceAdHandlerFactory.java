package com.ellaza.ads.core.adhandler.source;

import com.ellaza.ads.adhandler.AdHandler;
import com.ellaza.ads.adhandler.AdHandlerFactoryAdapter;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.data.ad.request.PolicyResponseInfo;

/**
 * Handlers of the GDT network (data source 100). Only splash ads are served; other kinds get no
 * handler and fail with the exception handler's error.
 */
public class SourceAdHandlerFactory extends AdHandlerFactoryAdapter {

    @Override
    protected AdHandler createSplashHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return new GdtSplashHandler();
    }

    @Override
    public String toString() {
        // Fixed name for logs.
        return "SourceAdHandlerFactory";
    }
}
