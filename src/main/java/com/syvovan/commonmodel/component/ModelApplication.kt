/*
 * Registers this module's ModelComponentService implementation with the shared Router in onCreate
 * and removes it in onDestroy, keyed by the interface's class name; a lazily built instance is
 * exposed as application.
 */
package com.syvovan.commonmodel.component

import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.ModelComponentService

class ModelApplication : BaseComponentApplication() {

    companion object {
        val application: ModelApplication by lazy {
            ModelApplication()
        }
    }

    override fun onCreate() {
        Router.getInstance().addService(ModelComponentService::class.java.name, ModelComponentServiceImp())
    }

    override fun onDestroy() {
        Router.getInstance().removeService(ModelComponentService::class.java.name)
    }

}
