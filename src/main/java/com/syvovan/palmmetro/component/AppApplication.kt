/*
 * Registers an AppComponentServiceImp with the shared Router under the AppComponentService class
 * name on create, and removes that registration on destroy.
 */
package com.syvovan.palmmetro.component

import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AppComponentService

class AppApplication : BaseComponentApplication() {
    companion object {
        /**
         * Built on first access rather than when the companion loads.
         */
        val application: AppApplication by lazy {
            AppApplication()
        }
    }

    override fun onDestroy() {
        Router.getInstance().removeService(AppComponentService::class.java.name)
    }

    override fun onCreate() {
        Router.getInstance().addService(AppComponentService::class.java.name, AppComponentServiceImp())
    }
}
