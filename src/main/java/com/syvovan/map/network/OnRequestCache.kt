/*
 * Lets a request supply its own cache-key part and say whether it needs caching.
 */
package com.syvovan.map.network

interface OnRequestCache {


    fun getRequestCacheKey(): String

    fun isNeedCache(): Boolean

}
