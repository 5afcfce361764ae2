/*
 * Each service is resolved from the Router on first access, under its interface's fully qualified
 * name, and cached from then on. The owning component has to register it before that first access,
 * and later changes in the Router are not seen here.
 */
package com.seldarel.web.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AdventureComponentService
import com.seldarel.componentservice.service.AppComponentService
import com.seldarel.componentservice.service.UMengComponentService

/**
 * Services registered by other components with the Router, looked up on first use.
 */
class WebComponentServiceManager {

    companion object {
        val appComponentService: AppComponentService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // If the lookup yields null, the cast throws and the lazy value stays unset, so the
            // next access tries again.
            Router.instance.getService(AppComponentService::class.java.name) as AppComponentService
        }

        val uMengComponentService: UMengComponentService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Router.instance.getService(UMengComponentService::class.java.name) as UMengComponentService
        }

        val adventureComponentService: AdventureComponentService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Router.instance.getService(AdventureComponentService::class.java.name) as AdventureComponentService
        }
    }
}
