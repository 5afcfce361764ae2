/*
 * Base for per-source factories that build handlers by ad type. Primary and fallback requests both
 * go through dispatchByAdType, which picks one of seven per-type hooks. Each hook returns null
 * here, so a subclass overrides only the types it supports. The rest end up as the exception
 * handler in the default factory.
 */
package com.ellaza.ads.adhandler;

import android.util.Log;

import com.ellaza.ads.base.exception.AdSdkRuntimeException;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdType;
import com.ellaza.ads.data.ad.request.AdRequest;
import com.ellaza.ads.data.ad.request.PolicyResponseInfo;

/***
 * sdk 中提供继承该类来创建后续的广告handler，此类中默认的handler全部为null，需要根据业务去实现好已实现的handler
 */
public abstract class AdHandlerFactoryAdapter extends AdHandlerFactory {
    public AdHandlerFactoryAdapter() {

    }

    /**
     * Used directly as a top-level factory, this throws an AdSdkRuntimeException. Adapters produce
     * handlers through createHandler and createFallbackHandler instead.
     */
    @Override
    public AdHandler createAdHandler(AdRequest adData) {
        throw new AdSdkRuntimeException("AdHandlerFactoryAdapter not support createAdHandler");
    }


    @Override
    protected AdHandler createHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return dispatchByAdType(loader, policyResponseInfo);
    }

    /**
     * Fallback requests reach the same per-type hooks as primary ones, so a hook can only tell
     * them apart by reading policyResponseInfo.
     */
    @Override
    protected AdHandler createFallbackHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return dispatchByAdType(loader, policyResponseInfo);
    }

    /**
     * Compares the loader's ad type by identity against each known constant. A type with no
     * branch, or a null type, returns null. For example, a BANNER loader calls
     * createBannerHandler, and a type not listed here yields null.
     */
    AdHandler dispatchByAdType(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        // 根据不同的广告类型分发不同逻辑的广告
        AdType adType = loader.getAdType();
        Log.i("xxxx", "createAdHandlerWithAdType = " + adType);

        if (AdType.SPLASH == adType) {
            return createSplashHandler(loader, policyResponseInfo);
        } else if (AdType.INFORMATION_FLOW == adType) {
            return createInformationFlowHandler(loader, policyResponseInfo);
        } else if (AdType.INTERSTITIAL == adType) {
            return createInterstitialHandler(loader, policyResponseInfo);
        } else if (AdType.BANNER == adType) {
            return createBannerHandler(loader, policyResponseInfo);
        } else if (AdType.REWARD_VIDEO == adType) {
            return createRewardVideoHandler(loader, policyResponseInfo);
        } else if (AdType.REWARD_VIDEO_DOWNLOAD == adType) {
            return createRewardVideoDownloadHandler(loader, policyResponseInfo);
        } else if (AdType.FULL_SCREEN_VIDEO == adType) {
            return createFullScreenVideoHandler(loader, policyResponseInfo);
        }
        return null;
    }

    /**
     * Each per-type hook returns null unless a subclass overrides it.
     */
    protected AdHandler createSplashHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return null;
    }

    protected AdHandler createInformationFlowHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return null;
    }


    protected AdHandler createInterstitialHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return null;
    }

    protected AdHandler createBannerHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return null;
    }

    protected AdHandler createRewardVideoHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return null;
    }

    protected AdHandler createRewardVideoDownloadHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return null;
    }

    protected AdHandler createFullScreenVideoHandler(ADLoader loader, PolicyResponseInfo policyResponseInfo) {
        return null;
    }
}
