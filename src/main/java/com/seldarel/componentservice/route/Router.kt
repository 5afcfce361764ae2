/*
 * Process-wide registry through which components register once and share service objects by name.
 * All methods lock the same instance.
 */
package com.seldarel.componentservice.route

import android.app.Application
import com.seldarel.componentservice.BaseComponentApplication

/**
 * 组件路由：组件在 onCreate 里以服务接口的类名为 key 登记实现，其它组件按同样的 key 取用。
 */
class Router private constructor() {

    private val services = HashMap<String, Any>()

    private val components = ArrayList<BaseComponentApplication>()

    /**
     * 注册组件：交给它宿主 Application 后调用其 onCreate；同一个组件只注册一次
     */
    @Synchronized
    fun registerComponent(application: Application, component: BaseComponentApplication) {
        // contains uses equals, so registering an equal component again neither reassigns
        // application nor calls onCreate a second time.
        if (components.contains(component)) {
            return
        }
        component.application = application
        components.add(component)
        component.onCreate()
    }

    @Synchronized
    fun addService(serviceName: String, serviceImpl: Any) {
        // A second addService with the same name replaces the earlier object.
        services[serviceName] = serviceImpl
    }

    /**
     * 没有登记时返回 null
     */
    @Synchronized
    fun getService(serviceName: String): Any? = services[serviceName]

    @Synchronized
    fun removeService(serviceName: String) {
        services.remove(serviceName)
    }

    companion object {
        /**
         * Renames the property's JVM getter so it does not clash with getInstance below.
         */
        @get:JvmName("obtainInstance")
        val instance: Router by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { Router() }

        @JvmStatic
        fun getInstance(): Router = instance
    }
}
