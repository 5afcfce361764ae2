package com.seldarel.componentservice

import android.app.Application

/**
 * 组件的"Application"：由 Router.registerComponent 注册，注册时拿到宿主 Application 并调用 onCreate。
 * 它本身不是 Android 创建的 Application，需要 Context 时请用 [application]。
 */
abstract class BaseComponentApplication {

    /**
     * 宿主 Application，registerComponent 时设置，在此之前读取会抛出异常
     */
    lateinit var application: Application

    /**
     * Called by Router.registerComponent right after application is set.
     */
    abstract fun onCreate()

    abstract fun onDestroy()
}
