/*
 * Holds one settings row. Its type code decides which adapter layout shows it.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.setting

class ChatSettingBean(var type: Int, var name: String, var desc: String? = "", var headUrl: String? = "",
                      var isOpenSwitch: Boolean = false, val nickName: String? = "") {
    companion object {
        const val TYPE_HEAD = 0
        const val TYPE_REMARK = 1//备注
        const val TYPE_TOP = 2//置顶
        const val TYPE_BLACK_RELATION = 3//拉黑关系
        const val TYPE_REPORT = 4//举报
        const val TYPE_CLEAR_HISTORY = 5//清除聊天记录
        const val TYPE_FRIEND_RELATION = 6//好友关系
    }

    /**
     * Only TYPE_TOP and TYPE_BLACK_RELATION get the switch layout (1). For example, TYPE_REPORT
     * (4) falls to 2, the plain layout.
     */
    fun getViewType(): Int {
        return when (type) {
            TYPE_HEAD -> 0
            TYPE_TOP, TYPE_BLACK_RELATION -> 1
            else -> 2
        }
    }


}
