/*
 * Reads a cached response from disk before a network call and wraps it in an Observable that
 * parses it on subscription. getCache builds the key with getCacheKey and loads the stored string
 * from the network cache directory. It then maps that string through Gson using the given type
 * token. It returns null, not an empty Observable, when nothing is cached, when the request is not
 * an OnRequestCache, or when any step throws.
 */
package com.syvovan.commonmodel.network.cache;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.manager.dir.DirManager;
import com.syvovan.map.network.OnRequestCache;
import com.syvovan.network.BaseRequest;
import com.syvovan.network.BaseResponseInterface;
import com.seldarel.commonlib.utils.AppInfoUtils;
import com.seldarel.commonlib.utils.disklrucache.DiskLruUtils;
import com.seldarel.commonlib.utils.secure.SecureUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class DiskLruCacheManagerTwo {

    /**
     * 获取磁盘缓存数据，如果没有则为null
     */
    public static <T extends BaseResponseInterface> Observable<BaseResponseInterface> getCache(final TypeToken<T> typeToken, BaseRequest requestData) {

        try {
            // Only requests implementing OnRequestCache can produce a key. Every other request
            // gets null, so callers must null-check the result.
            if (requestData instanceof OnRequestCache) {
                //请求前缓存
                DiskLruUtils diskUtils = DiskLruUtils.newInstance(DirManager.getNetWorkCacheDir(ModelApplication.Companion.getApplication().getApplication()),
                        ModelApplication.Companion.getApplication().getApplication());
                String resultTmp = diskUtils.getCache(getCacheKey((OnRequestCache) requestData));
                if (TextUtils.isEmpty(resultTmp)) {
                    return null;
                }
                return Observable.just(resultTmp).map(new Function<String, BaseResponseInterface>() {
                    @Override
                    public BaseResponseInterface apply(String s) throws Exception {
                        // Parsing runs only when the Observable is subscribed. A malformed cached
                        // string therefore arrives as onError and is not caught by the catch
                        // below.
                        BaseResponseInterface bean = new Gson().getAdapter(typeToken).fromJson(s);
                        return bean;
                    }
                });
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }


    }


    /**
     * 获取请求Key，将appVer绑定
     */
    public static String getCacheKey(OnRequestCache onRequestCache) {
        // The key is an MD5 of the app version code, the request's own cache key and the whole
        // request serialized with fastjson. Changing any serialized request field, or upgrading
        // the app, makes old entries miss.
        return SecureUtils.MD5(AppInfoUtils.getVersionCode(ModelApplication.Companion.getApplication().getApplication())
                + "_" + onRequestCache.getRequestCacheKey()
                + "_" + JSON.toJSONString(onRequestCache));
    }


}
