package com.syvovan.umlibrary.component

import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.UMengComponentService
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig

/**
 * Registers the share component service and configures the analytics and social share platforms.
 */
class UMengApplication: BaseComponentApplication() {

    companion object{
        /**
         * A separate instance from any created by the system, which App registers with Router.
         * In onCreate, application is the inherited host Application that the registration set;
         * it is that one that is passed to the SDK init and asked for the package name.
         */
        val application by lazy {
            UMengApplication()
        }
    }

    override fun onDestroy() {
        Router.instance.removeService(UMengComponentService::class.java.name)
    }

    override fun onCreate() {
        Router.instance.addService(UMengComponentService::class.java.name, UMengComponentServiceImpl())
        UMConfigure.init(application, "YOUR_UMENG_APPKEY",
                UmengComponentManager.channelname, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET")
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WECHAT_APPID", "YOUR_WECHAT_APPSECRET")
        // Each platform's file provider authority is the package name plus ".fileprovider".
        PlatformConfig.setWXFileProvider(application.packageName + ".fileprovider")

        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APPKEY", "YOUR_SINA_APPSECRET", "http://sns.whalecloud.com/sina2/callback")
        PlatformConfig.setSinaFileProvider(application.packageName + ".fileprovider")

        // QQ和Qzone appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APPID", "YOUR_QQ_APPKEY")
        PlatformConfig.setQQFileProvider(application.packageName + ".fileprovider")
    }
}
