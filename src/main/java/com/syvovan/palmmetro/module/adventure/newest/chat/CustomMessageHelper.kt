/*
 * Builds and reads custom chat messages whose payload is a map with two entries: a type key
 * holding one of the TYPE_ codes and a data key holding a string. Senders call getCustomMessage.
 * Receivers read the type first, then read the data as raw text or as JSON parsed into a class.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.model.Message
import com.alibaba.fastjson.JSON

/**
 * 自定义消息的创建与解析
 */
class CustomMessageHelper {

    companion object {

        fun getCustomMessage(chatUsername: String, type: String, data: String): Message? {
            val map = HashMap<String, String?>()
            map["type"] = type
            map["data"] = data
            // The map keys equal PARAM_TYPE and PARAM_DATA, and the readers look up the same
            // strings.
            return JMessageClient.createSingleCustomMessage(chatUsername, map)
        }

        /**
         * 获取自定义消息类型
         */
        fun getCustomMsgType(content: CustomContent): String {
            return content.getStringValue("type") ?: ""
        }

        /**
         * 获取自定义消息的值-String
         */
        fun getCustomMsgValueStr(content: CustomContent): String {
            return content.getStringValue("data") ?: ""
        }

        /**
         * 获取自定义消息的值-泛型
         */
        fun <T> getCustomMsgValue(content: CustomContent, clazz: Class<T>): T? {
            // Any parse exception yields null, so a malformed data string never throws to the
            // caller.
            return try {
                JSON.parseObject(content.getStringValue("data"), clazz)
            } catch (e: Exception) {
                null
            }
        }

        const val TYPE_ASK_QUESTION = "0" //提问
        const val TYPE_ADVENTURE_MESSAGE = "1" //冒险消息
        const val TYPE_STICKER = "2"//表情包
        const val TYPE_SYSTEM = "3"
        const val TYPE_NOTIFY = "4"

        const val PARAM_TYPE = "type"
        const val PARAM_DATA = "data"

    }

}
