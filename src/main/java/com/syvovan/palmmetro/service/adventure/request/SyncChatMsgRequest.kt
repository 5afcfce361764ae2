package com.syvovan.palmmetro.service.adventure.request

/// 同步聊天记录
@Suppress("SpellCheckingInspection")
data class SyncChatMsgRequest(
    /// 消息类型，见 TYPE_ 常量
    /// 必选
    val mtype: Int,
    /// 用户id
    /// 必选
    val userid: String,
    /// 发给的用户id
    /// 发给的用户id（非好友聊天）或者联系人的id，这里是现在聊天的对象的id
    val tuserid: String,
    /// 消息内容
    val mcontent: Any,
    /// 消息对象入库的经度
    /// 必选
    val longitude: Double,
    /// 消息对象入库的纬度
    /// 必选
    val latitude: Double
) {

    /**
     * Codes for mtype; mcontent is Any, so its shape has to match the chosen code.
     */
    companion object {

        const val TYPE_TEXT = 0
        const val TYPE_IMAGE = 1
        const val TYPE_VOICE = 2
        const val TYPE_LOCATION = 3
        const val TYPE_CALL_TIME = 4
        const val TYPE_ASK = 5
        /**
         * TYPE_CUSTOM is the highest code, so new kinds need a value above 6.
         */
        const val TYPE_CUSTOM = 6
    }
}
