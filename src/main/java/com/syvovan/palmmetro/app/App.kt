/*
 * Application delegate, extending Tinker's DefaultApplicationLike, that performs process-wide
 * setup. onBaseContextAttached runs first and prepares WebView, MultiDex and Bugly Beta with
 * Tinker. onCreate stores the singleton, registers ADActivityCallback, and runs initOnCreate only
 * when the "user_Protocol_Show" preference is true. initOnCreate starts third-party libraries,
 * registers components with the Router and, in the main process, starts the connect SDK; a flag
 * keeps it from running twice. The channel name from getChannelName feeds Bugly, the connect SDK,
 * the ad SDK and the developer-device check.
 */
package com.syvovan.palmmetro.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.multidex.MultiDex
import android.text.TextUtils
import android.webkit.WebView

import com.amap.api.services.core.ServiceSettings
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.valnezo.store.ValnezoStore
import com.syvovan.ad.AdSdK
import com.syvovan.commonmodel.component.ModelApplication
import com.syvovan.commonmodel.manager.activity.ActivityManager
import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.network.movie.MovieNetwork
import com.syvovan.palmmetro.adventure.component.AdventureApplication
import com.syvovan.palmmetro.component.AppApplication
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.module.main.MainActivity
import com.syvovan.palmmetro.service.service.GetDataIntentService
import com.syvovan.umlibrary.component.UMengApplication
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.kk.taurus.ijkplayer.IjkPlayer
import com.kk.taurus.playerbase.config.PlayerConfig
import com.kk.taurus.playerbase.config.PlayerLibrary
import com.kk.taurus.playerbase.record.PlayRecordManager
import com.meituan.android.walle.WalleChannelReader
import com.fenvemex.connectsdk.ConnectSDK
import com.fenvemex.connectsdk.bean.CommonParams
import com.seldarel.commonlib.utils.AppInfoUtils
import com.seldarel.commonlib.utils.sp.Preference
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.route.Router
import com.seldarel.web.component.WebApplication
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.tinker.entry.DefaultApplicationLike

import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import org.litepal.LitePal

class App : DefaultApplicationLike {
    companion object {//单例
        /**
         * lateinit, so reading instance before onCreate has called setInstance throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var sInstance: App
        private fun setInstance(instance: App) {
            sInstance = instance
        }
        val instance: App
            /**
             * The getter is renamed because its default JVM name would clash with getInstance();
             * channelName uses the same approach.
             */
            @JvmName("instanceValue") get() = sInstance
        fun getInstance(): App = sInstance
    }
    /**
     * 必须，Application加载有多个方式，这个构造方法是固定的)
     */
    constructor(
        application: Application,
        tinkerFlags: Int,
        tinkerLoadVerifyFlag: Boolean,
        applicationStartElapsedTime: Long,
        applicationStartMillisTime: Long,
        tinkerResultIntent: Intent
    ) : super(
        application,
        tinkerFlags,
        tinkerLoadVerifyFlag,
        applicationStartElapsedTime,
        applicationStartMillisTime,
        tinkerResultIntent
    )
    override fun onCreate() {//Application.onCreate
        super.onCreate()
        setInstance(this)//记录App
        // Registered before the consent check, so the splash-on-return behavior works even when
        // initOnCreate is skipped.
        application.registerActivityLifecycleCallbacks(ADActivityCallback())
        // Defaults to false, so without the stored flag no third-party setup runs here.
        var userProtocolShow by Preference(
            application, "user_Protocol_Show", false
        )
        if (userProtocolShow) {
            initOnCreate()
        }
    }
    var initOnCreateMethod = false
    fun initOnCreate() {
        // The flag is set only at the end, so if an earlier step throws, a later call reruns every
        // step.
        if (initOnCreateMethod) return
        initThirdPart()
        initComponent()
        if (AppInfoUtils.isMainProcess(application)) {
            try {//初始化连接SDK
               ConnectSDK.getInstance().onInitialSDK(application, CommonParams.Builder("YOUR_CONNECT_APP_ID", "YOUR_CONNECT_APP_KEY").channel(getChannelName()).build())
            } catch (e: Exception) {
            }
        }
        initOnCreateMethod = true
    }
    private fun initComponent() {//注册组件
        //app注册组件
        Router.instance.registerComponent(application, AppApplication.application)
        Router.instance.registerComponent(application, WebApplication.application)
        Router.instance.registerComponent(application, ModelApplication.application)
        Router.instance.registerComponent(application, UMengApplication.application)
        Router.instance.registerComponent(application, AdventureApplication.application)
    }
    /**
     * 初始化第三方框架
     */
    private fun initThirdPart() {
        // Installed first, so it wraps whatever default handler exists at this moment.
        fixTimeOutException()
        // true only for the "dev" channel.
        CrashReport.setIsDevelopmentDevice(application, isDeveloperDevice())
        //调试时，将第三个参数改为true
        Bugly.init(application, "YOUR_BUGLY_APP_ID", false)//初始化腾讯BUGLY
        Bugly.setAppChannel(application, getChannelName());
        LitePal.initialize(application)
        //主进程中创建数据库
        if (AppInfoUtils.isMainProcess(application)) {
            // Only the main process opens the database now; other processes initialize LitePal
            // without creating it.
            LitePal.getDatabase()
        }
        // onTokenOutTime below relies on ActivityManager.getCurrentActivity, which depends on this
        // registration.
        application.registerActivityLifecycleCallbacks(ActivityManager())//添加栈管理
        ToastUtil.init(application)//吐司工具
        //网络请求
        MovieNetwork.init(application, object : MovieNetwork.OnMovieNetWorkListener {
            override fun onNetworkError(throwable: Throwable?) {
                ToastUtil.showMessage("网络开小差了")
                // Only socket timeouts are counted as connection-timeout events; other errors only
                // show the toast.
                if (throwable != null && throwable is SocketTimeoutException) {
                    StatisticsManager.eventHttpConnectOutTime()
                }
            }
            override fun onTokenOutTime() {
                ToastUtil.showMessage("登录信息已过期，请重新登录")
                val activity = ActivityManager.getCurrentActivity()
                if (activity != null) {
                    UserManagerStatus.instance.exitAndLogin(activity)
                } else {
                    //在应用后台过期，弹出登录页面
                    UserManagerStatus.instance.exitAndLogin(application)
                }
            }
            override fun onInterceptError() {
                // The intercept callback triggers a metro-info check through GetDataIntentService.
                GetDataIntentService.checkMetroInfo(application)
            }
        })
        // Both AMap service timeouts are in milliseconds, so 5000 is 5 seconds.
        ServiceSettings.getInstance().soTimeOut = 5000
        ServiceSettings.getInstance().connectionTimeOut = 5000
        SDKInitializer.initialize(application)
        SDKInitializer.setCoordType(CoordType.GCJ02);
        // With this handler, RxJava errors that have no subscriber to receive them are dropped
        // instead of reaching the thread's uncaught-exception handler.
        setRxJavaErrorHandler()
        ValnezoStore.initConfig(
            application, "YOUR_VALNEZO_APP_ID", "YOUR_VALNEZO_APP_SECRET"
        )
        //初始化播放器
        PlayerConfig.setUseDefaultNetworkEventProducer(true)
        PlayerLibrary.init(application)
        IjkPlayer.init(application)
        val recordConfig = PlayRecordManager.RecordConfig.Builder().build()
        PlayRecordManager.setRecordConfig(recordConfig)
        AdSdK().init(application, getChannelName())
    }
    /**
     * 修复finalize超时异常bug
     */
    private fun fixTimeOutException() {
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(thread: Thread, ex: Throwable) {
                // Only a TimeoutException on the thread named FinalizerWatchdogDaemon is dropped;
                // every other crash is forwarded to the previous handler.
                if (!(thread.name == "FinalizerWatchdogDaemon" && ex is TimeoutException)) {
                    defaultExceptionHandler.uncaughtException(thread, ex)
                }
            }
        })
    }
    private fun setRxJavaErrorHandler() {
        RxJavaPlugins.setErrorHandler(object : Consumer<Throwable> {
            @Throws(Exception::class)
            override fun accept(throwable: Throwable) {
                //忽略未处理的RxJava异常
            }
        })
    }
    /**
     * 是否为开发使用的测试包
     */
    fun isDeveloperDevice(): Boolean {
        return "dev" == getChannelName()
    }
    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)
        // From Android 9, processes may not share a WebView data directory, so each process uses
        // its own name as the suffix.
        if (Build.VERSION.SDK_INT >= 28) {
            var processName = Application.getProcessName()
            WebView.setDataDirectorySuffix(processName);
        }
        // MultiDex is installed before Beta.installTinker loads patch classes.
        MultiDex.install(base);
        if (isDeveloperDevice())
            Beta.canNotifyUserRestart = true//是否允许自动下载更新时自动重启
        Beta.installTinker(this);
        //只允许在MainActivity上显示更新弹窗
        Beta.canShowUpgradeActs.add(MainActivity::class.java);
    }
    /**
     * 获取渠道名称（本地没有时，从apk渠道文件里取，再没有，为dev）
     */
    fun getChannelName(): String {
        // Walle returns "dev" when the APK carries no channel.
        var channel = WalleChannelReader.getChannel(application, "dev");
        var appChannel by Preference(application, "app_channel", "")
        // A stored value wins; when it is empty, the APK channel is assigned through the
        // Preference delegate, and the return re-reads it through the delegate. Example: no stored
        // value and no APK channel give "dev".
        if (TextUtils.isEmpty(appChannel)) {
            appChannel = channel ?: ""
        }
        return appChannel
    }
    /**
     * Property form of getChannelName().
     */
    val channelName: String
        @JvmName("channelNameValue") get() = getChannelName()

    /**
     * 更新错误上报记录ID
     */
    fun updateBugReportId() {
        // The mobile number becomes the crash-report user ID only after initOnCreate has finished
        // and a user is logged in; otherwise the ID is "0".
        if (initOnCreateMethod && UserManagerStatus.instance.isLogin()) {//未登、登录上传BUGLY日志（必须调）
            CrashReport.setUserId(UserManager.instance.mobile)
        } else {
            CrashReport.setUserId("0")
        }
    }
}
