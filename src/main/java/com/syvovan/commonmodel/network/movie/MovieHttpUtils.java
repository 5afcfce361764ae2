/*
 * Helpers for issuing requests. buildType nests generic types into one parameterized type. request
 * can emit a disk-cached response to the observer before subscribing the observer to the network
 * call. The cache subscriber and the network observer both go into the CompositeDisposable, so the
 * caller can dispose them together.
 */
package com.syvovan.commonmodel.network.movie;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.google.gson.reflect.TypeToken;
import com.syvovan.commonmodel.network.cache.DiskLruCacheManagerTwo;
import com.syvovan.map.network.OnRequestCache;
import com.syvovan.network.BaseObserver;
import com.syvovan.network.BaseRequest;
import com.syvovan.network.BaseResponseInterface;
import com.syvovan.network.DealTransformer;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.lang.reflect.Type;

public class MovieHttpUtils {

    /**
     * 将多个类型从后往前嵌套组合成参数化类型
     */
    public static Type buildType(Type... types) {

        Type type = null;
        if(types != null && types.length > 0){
            // Nesting runs from the last type outward: (A, B, C) gives B<C>, then A<B<C>>. A
            // single type gives null rather than that type.
            for (int i = types.length - 1; i > 0; i--) {
                type = new ParameterizedTypeImpl(new Type[]{type == null ? types[i] : type}, null, types[i - 1]);
            }
        }
        return type;
    }


    /**
     * 先读取缓存数据，再发起网络请求
     */
    public static <T extends BaseResponseInterface, P extends BaseObserver> void request(Observable<T> observable, CompositeDisposable compositeDisposable, final P observer, BaseRequest requestData, TypeToken<T> typeToken) {
        //缓存策略  观察者之前 配置相应参数
        if (requestData instanceof OnRequestCache && ((OnRequestCache) requestData).isNeedCache()) {
            Observable<BaseResponseInterface> observableCache = DiskLruCacheManagerTwo.getCache(typeToken, requestData);
            // A null result means there is no usable cache, so only the network path runs.
            if (observableCache != null) {
                DisposableObserver<BaseResponseInterface> cacheObserver = new DisposableObserver<BaseResponseInterface>() {
                    @Override
                    public void onNext(BaseResponseInterface response) {
                        observer.onNext(response);
                    }

                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                // The cached response goes through DealTransformer rather than
                // MovieDealTransformer, so it is not written back to disk.
                observableCache.compose(new DealTransformer(observer)).safeSubscribe(cacheObserver);
                compositeDisposable.add(cacheObserver);
            }
        }

        //数据源
        observable
                // 网络处理并更新缓存
                .compose(new MovieDealTransformer(observer, requestData))
                //响应结果处理
                .safeSubscribe(observer);

        //统一管理
        compositeDisposable.add(observer);
    }
}
