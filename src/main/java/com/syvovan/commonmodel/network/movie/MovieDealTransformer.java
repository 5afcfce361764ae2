/*
 * RxJava transformer applied to each network response. It hands the response to the observer's
 * setData, writes it to the disk cache when caching applies, and returns it unchanged. The work
 * runs on the io scheduler and results arrive on the Android main thread. A cache write needs
 * three things: the request implements OnRequestCache and returns true from isNeedCache, this
 * transformer's own switch is on, and the response passes isRightCodeResponse.
 */
package com.syvovan.commonmodel.network.movie;

import android.app.Application;

import com.google.gson.Gson;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.manager.dir.DirManager;
import com.syvovan.commonmodel.network.cache.DiskLruCacheManager;
import com.syvovan.map.network.OnRequestCache;
import com.syvovan.network.BaseObserver;
import com.syvovan.network.BaseRequest;
import com.syvovan.network.BaseResponseInterface;
import com.seldarel.commonlib.utils.disklrucache.DiskLruUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class MovieDealTransformer implements ObservableTransformer<BaseResponseInterface, BaseResponseInterface> {


    private BaseObserver mBaseObserver;
    private BaseRequest requestData;
    /**
     * 缓存开关
     */
    private boolean isNeedCache = true;

    public MovieDealTransformer(BaseObserver mBaseObserver, BaseRequest requestData) {
        this.mBaseObserver = mBaseObserver;
        this.requestData = requestData;
    }

    public MovieDealTransformer(BaseObserver mBaseObserver, BaseRequest requestData, boolean isNeedCache) {
        this(mBaseObserver, requestData);
        this.isNeedCache = isNeedCache;
    }


    @Override
    public ObservableSource<BaseResponseInterface> apply(Observable<BaseResponseInterface> upstream) {


        //缓存更新策略事件分发处理
        return upstream.map(new Function<BaseResponseInterface, BaseResponseInterface>() {
            @Override
            public BaseResponseInterface apply(BaseResponseInterface response) throws Exception {
                //缓存基础拦截
                mBaseObserver.setData(response);
                if (requestData instanceof OnRequestCache && isNeedCache) {
                    //请求结果缓存策略
                    if (response.isRightCodeResponse() && ((OnRequestCache) requestData).isNeedCache()) {
                        Application mApplication = ModelApplication.Companion.getApplication().getApplication();
                        DiskLruUtils diskUtils = DiskLruUtils.newInstance(DirManager.getNetWorkCacheDir(mApplication), mApplication);
                        // The entry is saved under DiskLruCacheManager's key, while MovieHttpUtils
                        // reads through DiskLruCacheManagerTwo.getCacheKey. The two key builders
                        // must agree for an entry written here to be read back.
                        diskUtils.saveCache(DiskLruCacheManager.Companion.getCacheKey((OnRequestCache) requestData), new Gson().toJson(response));
                    }
                }
                //不需要作任何变换
                return response;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());

    }
}
