/*
 * Serves feed-list native ads to the client listener, either from an in-memory cache kept per code
 * id or by passing the request to an AdHandler. request reads cache limits from the server config
 * and then tries the cache; if a cached batch is handed out and enough items are left, no handler
 * request is made, otherwise the handler loads fresh ads. Loaded ads reach handleEvent, where each
 * unrecycled item is wrapped and stored in the shared static cacheMap before the client sees the
 * wrapped list. A wrapped item leaves the cache when it is released, or when it is exposed often
 * enough.
 */
package com.ellaza.ads.adapter;

import android.view.View;

import com.ellaza.ads.base.collection.CachedAdCollection;
import com.ellaza.ads.base.exception.AdSdkException;
import com.ellaza.ads.base.log.AdLogger;
import com.ellaza.ads.base.thread.MainThread;
import com.ellaza.ads.base.thread.event.EventSet;
import com.ellaza.ads.client.ADError;
import com.ellaza.ads.client.ADLoader;
import com.ellaza.ads.client.AdClientContext;
import com.ellaza.ads.client.AdListeneable;
import com.ellaza.ads.client.NativeADCallbackInterceptor;
import com.ellaza.ads.client.NativeADData;
import com.ellaza.ads.client.NativeADListener;
import com.ellaza.ads.client.NativeAdDataInterceptor;
import com.ellaza.ads.client.feedlist.FeedListNativeADListener;
import com.ellaza.ads.client.media.MediaADView;
import com.ellaza.ads.client.media.NativeADMediaListener;
import com.ellaza.ads.core.AdConfig;
import com.ellaza.ads.core.cache.CachedAdItem;
import com.ellaza.ads.data.ad.request.AdRequest;
import com.ellaza.ads.core.request.model.AdRequestConfig;
import com.ellaza.ads.adhandler.AdHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class FeedListAdapter extends AdapterBase {

    /**
     * Set in request; swapped to EMPTY after a cache hit or an auto-release, so later events from
     * the handler reach no client.
     */
    private FeedListNativeADListener clientListener;
    /**
     * These four defaults are overwritten by readCacheConfig; if reading the config throws, the
     * current values are kept. requestCount is the minimum number of items that must stay cached
     * after a cache hit to skip the handler, and the count passed to resetAdRequestCount.
     */
    int requestCount = 1;
    int cacheSize = 25;
    int maxCacheTimeSeconds = 72000;
    int videoExposeMaxCount = 1;

    /**
     * Static, so cached ads outlive each adapter instance; getCache creates one collection per
     * code id on first use.
     */
    private static LinkedHashMap<String, CachedAdCollection> cacheMap = new LinkedHashMap<>();

    /**
     * Set once a cache batch is posted, so onError does not also report a failure from the
     * follow-up handler request to a client that already got ads.
     */
    private boolean servedFromCache = false;


    private FeedListAdapter(ADLoader loader) {
        super(loader);
    }

    /**
     * Returns true for every sub-event; sub-events other than error and loaded are ignored.
     */
    @Override
    protected boolean handleEvent(String subEvent, AdRequest request, Object payload) {
        if ("error".equals(subEvent)) {
            clientListener.onADError((ADError) payload);  // client error
        } else if ("loaded".equals(subEvent)) {
            List<NativeADData> dataList = (List<NativeADData>) payload;
            AdLogger.d("FEDLSTNVEADDISCHER", "clientFeedNativeListener = " + clientListener);
            if (isCacheSupported(loader, request)) {
                // cacheAds rewrites dataList in place: recycled items are dropped and the rest are
                // replaced by cache-aware wrappers, so the client receives the wrappers.
                cacheAds(dataList, getCache(request.getAdLoader().getCodeId(), cacheSize));
            }
            clientListener.onAdLoaded(dataList);  // client success
            recycleIfAutoRelease();
        }
        return true;
    }

    /**
     * Only when the loader's parameter has bit value 2048 set is the listener dropped and the
     * loader recycled, after a success or error callback.
     */
    void recycleIfAutoRelease() {
        boolean autoRelease = false;
        if (loader != null) {
            autoRelease = loader.hasParameterBitValue("com.sdk.key.ESP", 2048);
        }
        AdLogger.info("FEDLSTNVEADDISCHER", "simpleRecycle enter , is auto release = " + autoRelease);
        if (autoRelease) {
            clientListener = FeedListNativeADListener.EMPTY; // for gc
            AdClientContext.simpleRecycle(loader);
        }
    }

    @Override
    protected EventSet getEventSet() {
        return AdConfig.eventSetFactory.create(AdConfig.feedList);
    }

    public static boolean load(ADLoader loader, AdListeneable listener) {
        return new FeedListAdapter(loader).dispatch(listener);
    }

    private boolean isCacheSupported(ADLoader loader, AdRequest request) {
        boolean adSdkSupport = loader.isSupportCache();
        boolean adServerSupport = request.getServerConfig().isRequestCache();
        AdLogger.d("FEDLSTNVEADDISCHER", "clientSupportCahce = " + adSdkSupport + " , serverRequestCache = " + adServerSupport);

        // Either the SDK or the server config enabling the cache is enough.
        return adSdkSupport || adServerSupport;
    }

    @Override
    public void request(AdHandler handler, AdRequest request, AdListeneable listener) throws AdSdkException {
        // Must be set before tryUseCache, which captures this listener for the main-thread
        // callback.
        this.clientListener = (FeedListNativeADListener) getListenerOrDefault(listener, FeedListNativeADListener.EMPTY);  // must setup this
        // Read first so tryUseCache compares against the server's requestCount rather than the
        // default.
        readCacheConfig(request);
        if (isCacheSupported(loader, request)) { // 当SDK或media任意支持cache时才使用cache
            if (tryUseCache(request)) return; // load cache success, callback from cache
            // Only reached when the handler is about to be used, including after a partial cache
            // hit that left too few items.
            resetRequestCount(request); // 因为讲走三方，此时开始重置可请求次数
        } else {
            AdLogger.d("FEDLSTNVEADDISCHER", "not support cache");
        }
        handler.handleAd(request, listener);
    }

    private void resetRequestCount(AdRequest request) {
        if (requestCount > 0) {
            AdClientContext.resetAdRequestCount(loader, requestCount);
            AdLogger.d("FEDLSTNVEADDISCHER", "reset ad request count,serverRequestCount = " + requestCount);
        }
    }

    /**
     * The local requestCount, from the loader, is the batch size taken from the cache;
     * this.requestCount is how many must remain. Example: 5 valid cached items, loader asks for 3,
     * field is 2: 3 are handed out, 2 remain, 2 >= 2 so true is returned. With the field at 3,
     * false is returned; the handler then loads anyway and its result goes to the EMPTY listener
     * but still fills the cache.
     */
    private boolean tryUseCache(AdRequest request) {
        String codeId = loader.getCodeId();
        int requestCount = loader.getAdRequestCount();
        final CachedAdCollection<CachedAdItem<NativeADData>> cacheCollection = getCache(codeId, cacheSize);
        if (!cacheCollection.isEmpty()) {
            List<NativeADData> dataList = getAvailableAds(cacheCollection, requestCount);
            final List<NativeADData> adList = dataList;
            AdLogger.d("FEDLSTNVEADDISCHER", "tryUseCache total cached size = " + cacheCollection.size() + " , getlist from cache size = " + dataList.size());
            if (dataList != null && !dataList.isEmpty()) {  // use cache success
                final FeedListNativeADListener cacheListener = clientListener;
                servedFromCache = true;
                clientListener = FeedListNativeADListener.EMPTY;  // for gc
                // Posted to the main thread, so the client is called back after request has
                // returned.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {  // list获取成功, 马上回调回去
                        cacheListener.onAdLoaded(adList);
                    }
                });

                // Measured after getAvailableAds removed handed-out, expired and recycled items.
                int surplusSize = cacheCollection.size();
                if (surplusSize >= this.requestCount) {
                    return true;
                } else {
                    AdLogger.d("FEDLSTNVEADDISCHER", "surpse cacheCollection size(" + surplusSize + ") < request3rdSdkCount(" + this.requestCount + ")");
                }
            }
        } else {
            AdLogger.d("FEDLSTNVEADDISCHER", "tryUseCache cached size 0");
        }
        return false; // load cache fail
    }

    private void readCacheConfig(AdRequest request) {
        try {
            // getCacheConfig can throw AdSdkException; a throw skips the remaining assignments.
            AdRequestConfig config = request.getServerConfig().getCacheConfig();
            requestCount = config.getRequestCount();
            maxCacheTimeSeconds = config.getMaxCacheTimeSeconds();
            videoExposeMaxCount = config.getVideoExposeMaxCount();
            AdLogger.d("FEDLSTNVEADDISCHER", "request count = " + requestCount + " , maxCacheTimeSeconds = " + maxCacheTimeSeconds +
                    " , videoExporseMaxCount = " + videoExposeMaxCount);
        } catch (AdSdkException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ADLoader loader, ADError error, AdListeneable listener) {
        // Uses the passed listener, not clientListener, and stays silent after a cache hit.
        if (listener != null && !servedFromCache) {
            ((FeedListNativeADListener) listener).onADError(error);  // client error
            recycleIfAutoRelease();
        }
    }

    /**
     * All or nothing: returns exactly requestCount items, or an empty list and no removal.
     * Example: requestCount 2, cache [expired, unloaded video, ok, ok]: the expired item is
     * dropped, both ok items are returned and removed, and the video stays. With only one ok item,
     * the empty list is returned and even the expired item stays cached.
     */
    private List<NativeADData> getAvailableAds(CachedAdCollection<CachedAdItem<NativeADData>> cacheCollection, int requestCount) {
        int cacheSize = cacheCollection.size();
        List<NativeADData> dataList = new ArrayList<>();
        AdLogger.d("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList requestCount = " + requestCount + " , total cache size = " + cacheSize);
        // This check counts expired and recycled items too, so it can pass and the loop can still
        // come up short.
        if (requestCount > cacheSize) {
            AdLogger.d("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList requestCount > cacheSize");
            return Collections.EMPTY_LIST;
        }
        List<CachedAdItem<NativeADData>> willRemoveList = new ArrayList<>();
        int expiredCount = 0;
        int recycledCount = 0;
        for (int i = 0; i < cacheSize; i++) {
            CachedAdItem<NativeADData> item = cacheCollection.get(i);
            NativeADData cacheData = item.data;
            if (item.isExpired() || cacheData.isRecycled()) {
                if (item.isExpired()) {
                    expiredCount++;
                }
                if (cacheData.isRecycled()) {
                    recycledCount++;
                }
                willRemoveList.add(item); // remove ，过期或者已经被回收的
                continue;
            }
            // Once the list is full the loop keeps going, only so expired or recycled items later
            // in the cache are also marked for removal.
            if (dataList.size() >= requestCount) {
                AdLogger.d("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList continue, datalist is fill");
                continue;
            }
            // Unloaded video items are skipped but not removed, so they can be handed out in a
            // later pass once loaded.
            if (cacheData.isVideoAd() && !cacheData.isLoaded()) {  // 视频广告暂时不返回
                AdLogger.d("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList continue, AdData is video and no loaded");
                continue;
            }
            AdLogger.d("FEDLSTNVEADDISCHER", "available item = " + item + " , cacheData.title = " + cacheData.getTitle() + " , cacheData.isRecycled = " + cacheData.isRecycled());
            dataList.add(item.data);
            willRemoveList.add(item);
        }
        AdLogger.d("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList willRemoveListSize = " + willRemoveList.size() +
                " , expiredCount = " + expiredCount + " , recycledCount = " + recycledCount);
        // Returning here leaves willRemoveList unapplied, so expired and recycled items stay until
        // a pass fills the whole request.
        if (requestCount > dataList.size()) { // 数量不够
            AdLogger.d("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList requestCount > newDataList.size()");
            return Collections.EMPTY_LIST;
        }
        if (willRemoveList.size() > 0) {  // drop expired, recycled and handed-out items from the cache
            cacheCollection.removeAll(willRemoveList);
        }

        return dataList;
    }

    /**
     * cacheSize only sets the capacity when the collection is first created; later calls get the
     * existing one whatever size they pass.
     */
    private CachedAdCollection<CachedAdItem<NativeADData>> getCache(String codeId, int cacheSize) {
        CachedAdCollection<CachedAdItem<NativeADData>> nativeADDataCollection;
        if (cacheMap.containsKey(codeId)) {
            nativeADDataCollection = cacheMap.get(codeId);
        } else {
            nativeADDataCollection = CachedAdCollection.create(cacheSize, true);
            cacheMap.put(codeId, nativeADDataCollection);
        }
        return nativeADDataCollection;
    }

    /**
     * The return value is always false; the effect is the rewritten dataList and the added cache
     * items.
     */
    protected boolean cacheAds(final List<NativeADData> dataList, final CachedAdCollection<CachedAdItem<NativeADData>> cacheCollection) {
        List<NativeADData> cachedDataList = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            final NativeADData data = dataList.get(i);
            if (!data.isRecycled()) {
                final CachedAdItem<NativeADData> item = CachedAdItem.obtain();
                // Each item is stamped with the current time and gets copies of the current config
                // limits, so a later config change does not touch items already cached.
                item.cacheTimeMillis = System.currentTimeMillis();  // 被加入缓存的时间戳
                item.videoExposeMaxCount = videoExposeMaxCount;
                item.maxCacheTimeSeconds = maxCacheTimeSeconds;
                // Each wrapper adds exposure tracking to the bindView listener, passes the media
                // listener through unchanged, and removes its item from the cache on release.
                NativeAdDataInterceptor interceptor = new NativeAdDataInterceptor(data) {
                    @Override
                    protected NativeADListener onHandleBindViewBefore(View adView, NativeADListener l, final NativeADData iData) {
                        return new ExposureInterceptor(l, cacheCollection, item);
                    }

                    @Override
                    protected NativeADMediaListener onHandleBindMediaViewBefore(MediaADView mediaADView, NativeADMediaListener l, final NativeADData iData) {
                        return l;
                    }

                    @Override
                    public boolean release() {
                        AdLogger.d("FEDLSTNVEADDISCHER", "release enter, adTitle = " + data.getTitle());
                        if (cacheCollection.contains(item)) {
                            cacheCollection.remove(item);  // 将自己从缓存中删除
                            AdLogger.d("FEDLSTNVEADDISCHER", "remove it(" + data.getTitle() + ") , reason release , surplus size = " + cacheCollection.size());
                        }
                        return super.release();
                    }
                };
                item.data = interceptor;
                AdLogger.d("FEDLSTNVEADDISCHER", "put cache,title = " + data.getTitle());
                cacheCollection.add(item);
                cachedDataList.add(interceptor);
            }
        }
        AdLogger.d("FEDLSTNVEADDISCHER", "total cache size = " + cacheCollection.size());
        // Cleared and refilled rather than replaced, so the caller's list reference ends up
        // holding the wrappers.
        dataList.clear();
        dataList.addAll(cachedDataList);

        return false;
    }

    /**
     * Reports false whatever the config; caching in this class goes through cacheMap.
     */
    @Override
    protected boolean isCacheEnabled() {
        return false;
    }

    /**
     * A new instance is made at each bindView, so exposedCount starts at zero for every bind of
     * the same item.
     */
    private class ExposureInterceptor extends NativeADCallbackInterceptor {
        private CachedAdItem<NativeADData> adItem;
        CachedAdCollection<CachedAdItem<NativeADData>> cacheCollection;
        private int exposedCount = 0;

        public ExposureInterceptor(NativeADListener l, CachedAdCollection<CachedAdItem<NativeADData>> cacheCollection, CachedAdItem<NativeADData> item) {
            super(l);
            this.cacheCollection = cacheCollection;
            adItem = item;
        }

        @Override
        protected void onCallbackADExposedBefore() {
            NativeADData adData = adItem.data;
            AdLogger.d("FEDLSTNVEADDISCHER", "onCallbackADExposedBefore enter, adTitle = " + adData.getTitle());
            // Video ads stay cached until exposed videoExposeMaxCount times. With 3, exposures 1
            // and 2 return early and the third removes the item; with the default of 1, the first
            // exposure removes it, as it does for non-video ads.
            if (adData.isVideoAd()) { // 视频广告，曝光次数限制
                exposedCount++;
                if (videoExposeMaxCount > exposedCount) {
                    AdLogger.d("FEDLSTNVEADDISCHER", "continue to use(video ad , exposedCount = " + exposedCount + ") , videoExporseMaxCount = " + videoExposeMaxCount);
                    return;
                }
            }
            // The contains check covers items already removed by a handout, a release or an
            // earlier exposure.
            if (cacheCollection.contains(adItem)) {
                cacheCollection.remove(adItem);  // 将自己从缓存中删除
                AdLogger.d("FEDLSTNVEADDISCHER", "remove it(" + adData.getTitle() + ") , reason exposed ,surplus size = " + cacheCollection.size());
            }
        }

        /**
         * Clicks do not affect the cache.
         */
        @Override
        protected void onCallbackADClickedBefore() {

        }

    }
}
