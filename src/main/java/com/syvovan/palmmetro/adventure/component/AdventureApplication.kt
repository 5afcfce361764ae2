/*
 * Wires the adventure component into the app. onCreate registers its service with the Router,
 * starts the push and chat clients, and subscribes this object to chat events; onDestroy undoes
 * the registration and the subscription. The chat client then calls the onEvent overloads by event
 * type. Each overload forwards to AdventureComponentManager, which reaches the app component's
 * service through the Router.
 */
package com.syvovan.palmmetro.adventure.component

import android.content.Context
import android.util.Log

import cn.jpush.android.api.JPushInterface
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.CommandNotificationEvent
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import cn.jpush.im.android.api.event.NotificationClickEvent

import com.seldarel.commonlib.utils.log.LogUtil
import com.seldarel.commonlib.utils.toast.ToastUtil
import com.seldarel.componentservice.BaseComponentApplication
import com.seldarel.componentservice.route.Router
import com.seldarel.componentservice.service.AdventureComponentService
import com.xiaomi.mipush.sdk.MiPushClient

class AdventureApplication: BaseComponentApplication() {

    companion object {
        /**
         * A single instance, built lazily and passed as the context to the push and chat
         * initializers and to openChatActivity.
         */
        val application : AdventureApplication by lazy {
            AdventureApplication()
        }
    }
    override fun onDestroy() {
        Router.getInstance().removeService(AdventureComponentService::class.java.name)
        JMessageClient.unRegisterEventReceiver(this)
    }

    override fun onCreate() {
        Router.getInstance().addService(AdventureComponentService::class.java.name, AdventureComponentServiceImpl())
        //极光推送初始化
        JPushInterface.setDebugMode(false)
        JPushInterface.init(application)
        //极光IM初始化
        Thread(Runnable {
            JMessageClient.init(application, true)
            // Registering is what makes the onEvent overloads below receive chat events; onDestroy
            // unregisters this same object.
            JMessageClient.registerEventReceiver(this@AdventureApplication)
        }).run()
        LogUtil.d("-----xiaomi-------:"+MiPushClient.getRegId(application),"jiguang")


    }

    public fun onEvent(event : LoginStateChangeEvent){
        Log.e("----chat user status:",event.reason.toString())
        // Being pushed off by another device, or a changed, disabled or deleted account, shows a
        // toast and forces a full re-login. An unexpected chat login state only re-logs the chat,
        // without a toast, and any other reason is ignored.
        when(event.reason){
            LoginStateChangeEvent.Reason.user_logout->{//用户被挤下线
                ToastUtil.showMessage("账户在其它设备登录，请重新登录")
                AdventureComponentManager.reLogin()
            }
            LoginStateChangeEvent.Reason.user_password_change,
            LoginStateChangeEvent.Reason.user_disabled,
            LoginStateChangeEvent.Reason.user_deleted
            -> {//过期
                ToastUtil.showMessage("登录信息已过期，请重新登录(" + event.toString() + ")")
                AdventureComponentManager.reLogin()
            }
            LoginStateChangeEvent.Reason.user_login_status_unexpected->{
                AdventureComponentManager.reLoginChat()
            }
            else->{
            }
        }
    }

    /**
     * 定义处理SDK其他通知的事件，例如通知栏点击事件
     */
    public fun onEvent(event : NotificationClickEvent){
        var message = event.message
        // The sender's user name chooses which conversation openChatActivity shows.
        var username = message.fromUser.userName
        var context = application
        AdventureComponentManager.openChatActivity(context,username)
    }

    /**
     * 定义处理透传消息命令的事件
     */
    public fun onEvent(event : CommandNotificationEvent){
        AdventureComponentManager.receiveChatTransCommand(event)
    }

}
