/*
 * Fetches the app component's service from the Router once, on first access, and caches it; the
 * cast throws if nothing is registered under that name.
 */
package com.syvovan.palmmetro.adventure.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService

class AdventureComponentServiceManager() {
    companion object {

        val appComponentService  : AppComponentService by lazy {
            Router.getInstance().getService(AppComponentService::class.java.name) as AppComponentService
        }

    }
}
