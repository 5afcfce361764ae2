/*
 * Reads a cached network response for a request and wraps it for RxJava. getCache looks up only
 * requests that implement OnRequestCache, using the key built by getCacheKey. It returns null for
 * any other request or when nothing is cached, so callers must handle null. Otherwise the cached
 * JSON goes through deal when the Observable is subscribed.
 */
package com.syvovan.commonmodel.network.cache

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.syvovan.commonmodel.component.ModelApplication
import com.syvovan.commonmodel.manager.dir.DirManager
import com.syvovan.map.network.OnRequestCache
import com.syvovan.network.BaseRequest
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.disklrucache.DiskLruUtils
import com.seldarel.commonlib.utils.secure.SecureUtils
import io.reactivex.Observable
import java.io.IOException

class DiskLruCacheManager {

    companion object {
        @Throws(IOException::class)
        fun <T> getCache(requestData : BaseRequest, deal : (json:String) -> T) : Observable<T>? {
            if (requestData is OnRequestCache) {
                val application = ModelApplication.application.application
                var cacheUtils = DiskLruUtils.newInstance(DirManager.getNetWorkCacheDir(application),application)
                var json: String? = cacheUtils.getCache(getCacheKey(requestData))
                // TextUtils.isEmpty is true for both null and "", so a missing entry and an empty
                // one both give null.
                return if (TextUtils.isEmpty(json)) {
                    null
                } else Observable.just(json!!).map { json -> deal(json) }
            } else return null
        }

        public fun getCacheKey(onRequestCache: OnRequestCache) : String {
            // Key is the MD5 of versionCode_cacheKey_requestJson, e.g. version 12 and key "line"
            // hash "12_line_{...}". After an app version change, or a change to any serialized
            // field of the request, the old entry is no longer found.
            return SecureUtils.MD5(AppInfoUtils.getVersionCode(ModelApplication.application.application).toString() + "_" + onRequestCache.getRequestCacheKey() + "_" + JSON.toJSONString(onRequestCache))

        }

    }

}
