/*
 * Registers this module's WebComponentService implementation with the Router on create and removes
 * it on destroy. Both steps use the interface's fully qualified class name as the key, and lookups
 * must use that same name to find it.
 */
package com.seldarel.web.component

import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.WebComponentService

class WebApplication : BaseComponentApplication() {
    override fun onCreate() {
        Router.instance.addService(WebComponentService::class.java.name, WebComponentServiceImpl())
    }

    override fun onDestroy() {
        Router.instance.removeService(WebComponentService::class.java.name)
    }

    companion object {
        val application: WebApplication by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { WebApplication() }
    }
}
