/*
 * Chooses the AdHandler for an ad request. Callers get DEFAULT_FACTORY from getInstance. It looks
 * up a per-data-source factory in AdHandlerRegistry and asks that factory for a primary or a
 * fallback handler, depending on the request's policy response. Subclasses supply handlers through
 * the two protected hooks, which return null in this base class.
 */
package com.ellaza.ads.adhandler;

import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.data.ad.request.AdRequest;
import com.ellaza.ads.data.ad.request.PolicyResponseInfo;

public abstract class AdHandlerFactory {
    static {
        AdHandlerRegistry.register();
    }

    public static final AdHandlerFactory EMPTY_FACTORY = new AdHandlerFactory() {
        @Override
        public String toString() {
            return "AdHandlerFactory_Empty";
        }

    };


    public AdHandler createAdHandler(AdRequest adData) {
        // 兜底实现，返回异常handler
        return AdHandler.EXCEPTION_HANDLER;
    }

    protected AdHandler createHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return null;
    }

    protected AdHandler createFallbackHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return null;
    }


    final static AdHandlerFactory DEFAULT_FACTORY = new AdHandlerFactory() {
        @Override
        public AdHandler createAdHandler(AdRequest adRequest) {
            ADLoader loader = adRequest.getAdLoader();
            PolicyResponseInfo policyResponseInfo = adRequest.getResponseInfo();
            int dataSouce = policyResponseInfo.getDataSource();
            AdHandlerFactory ahf = AdHandlerRegistry.getFactory(dataSouce);
            // The result stays the exception handler when the response is neither primary nor
            // fallback-enabled. An unregistered data source maps to EMPTY_FACTORY, whose hooks
            // return null, and the null check below turns that into the exception handler too.
            AdHandler result = AdHandler.EXCEPTION_HANDLER;

            if (policyResponseInfo.isPrimary()) {
                result = ahf.createHandler(loader, policyResponseInfo);
            } else if (policyResponseInfo.isFallbackMode() && policyResponseInfo.isFallbackEnabled()) {
                result = ahf.createFallbackHandler(loader, policyResponseInfo);
            }

            if (result == null) {
                result = AdHandler.EXCEPTION_HANDLER;
            }
            AdLogger.d("ADHRFCT",
                    "AdHandler class = " + result.getClass().getName() + " , result = " + result + " , ahf = " + ahf + " , ds = " + dataSouce);
            return result;
        }
    };

    public static AdHandlerFactory getInstance() {
        return DEFAULT_FACTORY;
    }
}
