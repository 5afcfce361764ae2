/*
 * Opens app screens by going through the same entry point a tapped push notification uses. Each
 * public method lists the target screen's extras as PushBeanParam entries, each with a type tag, a
 * key and a string value, and passes them to openActivity. openActivity packs the class name, two
 * flags and the JSON-encoded list into a PushBean. It then serializes that bean to JSON and hands
 * it to JPushReceiver.dealClickNotification. Every public method asks for the adventurer-identity
 * switch and leaves the login flag at false.
 */
package com.syvovan.palmmetro.module.helper

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.syvovan.palmmetro.adventure.JPushReceiver
import com.syvovan.palmmetro.adventure.component.PushBean
import com.syvovan.palmmetro.adventure.component.PushBeanParam
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatActivity
import com.syvovan.palmmetro.module.adventure.newest.event.info.AdventureEventInfoActivity
import com.syvovan.palmmetro.module.adventure.newest.message.send.SendAdventureMsgActivity
import com.syvovan.palmmetro.module.person.user.home.UserHomePageActivity
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage

class OpenActivityHelper {

    companion object {

        //打开动态操作页
        fun openSendAdventureMsgActivity(activity: Activity) {
            // Extras travel as strings, so the boolean is written as "true" and carries the
            // "boolean" tag beside it.
            openActivity(
                activity,
                SendAdventureMsgActivity::class.java,
                mutableListOf(PushBeanParam("boolean", "PARAM_IS_SEND_ADVENTURE_MESSAGE", "true")),
                true
            )
        }

        //打开活动主页
        fun openAdventureEventInfoActivity(activity: Activity, adventureActivityId: String) {
            // The id is passed through unchanged under the "int" tag; nothing here checks that it
            // is numeric.
            openActivity(
                activity,
                AdventureEventInfoActivity::class.java,
                mutableListOf(PushBeanParam("int", "PARAM_ADVENTURE_ACTIVITY_ID", adventureActivityId)),
                true
            )
        }

        //打开聊天室
        fun openChatActivity(activity: Activity, userId: String, bean: AdventureMessage) {
            // The message bean is turned into fastjson text, and its class name goes along as a
            // fourth field.
            openActivity(
                activity,
                ChatActivity::class.java,
                mutableListOf(
                    PushBeanParam("string", "PARAM_USERNAME", userId),
                    PushBeanParam("parcelable", "PARAM_ADVENTURE_MSG_BEAN", JSON.toJSONString(bean), AdventureMessage::class.java.name)
                ),
                true
            )
        }

        //打开个人主页
        fun openUserPageHomeActivity(activity: Activity, userId: Int) {
            // The id becomes its decimal string because every param value is a string.
            openActivity(
                activity,
                UserHomePageActivity::class.java,
                mutableListOf(PushBeanParam("int", "PARAM_USER_ID", userId.toString())),
                true
            )
        }

        /**
         * @param mActivity           通过这个调活动页面
         * @param isNeedSetAdventure  打开页面之前，是否需要true：切换身份为探险者；false：不需要
         * @param isNeedLogin         打开页面之前，是否需要true：需要登录；false：不需要
         */
        private fun openActivity(mActivity: Activity, clazz: Class<*>, param: List<PushBeanParam>, isNeedSetAdventure: Boolean = false, isNeedLogin: Boolean = false) {
            val pushBean = PushBean().apply {
                className = clazz.name
                // The flags are stored as the strings "true" or "false" rather than Booleans.
                this.isNeedSetAdventure = if (isNeedSetAdventure) "true" else "false"
                this.isNeedLogin = if (isNeedLogin) "true" else "false"
                // The param list is serialized first, so the bean serialized below carries that
                // JSON as a nested string field.
                params = JSON.toJSONString(param)
            }

            JPushReceiver.dealClickNotification(mActivity, JSON.toJSONString(pushBean))
        }
    }
}
