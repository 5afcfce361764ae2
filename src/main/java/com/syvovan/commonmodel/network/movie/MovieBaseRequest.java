/*
 * Base request that implements OnRequestCache with caching off and an empty cache key. Subclasses
 * can override both to opt in to caching.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.map.network.OnRequestCache;
import com.syvovan.network.BaseRequest;

import org.jetbrains.annotations.NotNull;

public class MovieBaseRequest extends BaseRequest implements OnRequestCache {


    @Override
    public boolean isNeedCache() {
        return false;
    }

    /**
     * 默认缓存key为空
     */
    @NotNull
    @Override
    public String getRequestCacheKey() {
        return "";
    }

}
