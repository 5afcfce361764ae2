/*
 * Fetches AppComponentService from Router on first access and caches it; a null or mismatched
 * lookup makes the cast throw.
 */
package com.syvovan.umlibrary.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService

class UMengComponentServiceManager {

    companion object {

        val appComponentService by lazy {
            return@lazy Router.instance.getService(AppComponentService::class.java.name) as AppComponentService
        }
    }
}
