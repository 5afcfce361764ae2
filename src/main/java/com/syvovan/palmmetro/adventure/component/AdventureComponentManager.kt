/*
 * A static facade that lets the adventure component call into the app component without depending
 * on it directly, since each function and property forwards to the AppComponentService held by
 * AdventureComponentServiceManager. That service is looked up on the first call, so the app
 * component must have registered it with the Router by then.
 */
package com.syvovan.palmmetro.adventure.component

import android.content.Context

import cn.jpush.im.android.api.event.CommandNotificationEvent

import com.seldarel.commonlib.utils.intent.IvyIntentFilter

class AdventureComponentManager {
    companion object {


        fun openChatActivity(context : Context,username : String){
            AdventureComponentServiceManager.appComponentService.openChatActivity(context,username)
        }
        fun receiveChatTransCommand(event : CommandNotificationEvent){
            // Only the command's message text is passed on, not the whole event.
            AdventureComponentServiceManager.appComponentService.receiveChatTransCommand(event.msg)
        }

        fun reLogin(){
            AdventureComponentServiceManager.appComponentService.needReLoginByChatStatusChange()
        }


        /**
         * This is a getter, so the filter is read from the service on every access rather than
         * stored here.
         */
        val loginIntentFilter : IvyIntentFilter
            get() = AdventureComponentServiceManager.appComponentService.loginIntentFilter


        fun judgeHasLaunchAppAndSettingCityFinish(context : Context):Boolean{
            return AdventureComponentServiceManager.appComponentService.judgeHasLaunchAppAndSettingCityFinish(context)
        }

        fun startSplashActivityWhenPush(context: Context,pushExtra : String){
            AdventureComponentServiceManager.appComponentService.startSplashActivity(context,pushExtra)
        }

        val settingAdventureIntentFilter : IvyIntentFilter
            get() = AdventureComponentServiceManager.appComponentService.settingAdventureIntentFilter


        fun statisticsClickNotification(notificationExtras : String){
            AdventureComponentServiceManager.appComponentService.statisticsClickNotification(notificationExtras)
        }

        fun reLoginChat(){
            AdventureComponentServiceManager.appComponentService.reLoginChat()
        }
    }
}
