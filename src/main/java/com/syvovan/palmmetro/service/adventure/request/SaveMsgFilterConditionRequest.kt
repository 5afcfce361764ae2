/*
 * Wraps a list of settings, where each item pairs a required skey with a required select string.
 */
package com.syvovan.palmmetro.service.adventure.request

/// 保存探险消息设置
data class SaveMsgFilterConditionRequest(
    val slist: List<SaveMsgFilterConditionItem>
) {
    data class SaveMsgFilterConditionItem(
        /// 设置ID键
        /// 必选
        var skey: String,
        /// 值
        /// 必选
        var select: String
    )
}
