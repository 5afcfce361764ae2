/*
 * Looks up the UMeng component service in the Router on first read, casts it to its interface, and
 * reuses that one instance for later reads.
 */
package com.syvovan.palmmetro.component

import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.UMengComponentService

class AppComponentServiceManager {
    companion object {
        /**
         * Renaming the JVM getter keeps it from clashing with the explicit
         * getUMengComponentService function.
         */
        @get:JvmName("uMengComponentServiceValue")
        val uMengComponentService: UMengComponentService by lazy {
            Router.getInstance().getService(UMengComponentService::class.java.name)
                as UMengComponentService
        }

        fun getUMengComponentService(): UMengComponentService = uMengComponentService
    }
}
