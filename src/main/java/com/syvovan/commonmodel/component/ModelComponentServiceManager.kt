/*
 * Looks up the statistics and app services from the Router by their interface class names and
 * casts each result to that interface.
 */
package com.syvovan.commonmodel.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService
import com.seldarel.componentservice.service.UMengComponentService

class ModelComponentServiceManager {

    companion object {

        /**
         * The lookup runs on first access and a successful result is kept for the process, so
         * registration must happen before then.
         */
        val uMengComponentService: UMengComponentService by lazy {
            Router.getInstance().getService(UMengComponentService::class.java.name) as UMengComponentService
        }

        val appComponentService: AppComponentService by lazy {
            Router.getInstance().getService(AppComponentService::class.java.name) as AppComponentService
        }

    }

}
