/*
 * Carries a relation-change code and a target user id as a data class, so instances compare by
 * value.
 */
package com.syvovan.palmmetro.service.adventure.request

data class ChangeFriendRelationRequest(val dtype: Int, val tuserid: String) {
    /**
     * Codes for dtype run from 1 to 8, and no constant uses 0.
     */
    companion object {
        const val TYPE_ADD_FRIEND = 1//添加好友
        const val TYPE_DEL_FRIEND = 2//撤销好友
        const val TYPE_REMOVE_PERSON_TO_BLACK_LIST = 3//加入黑名单
        const val TYPE_REMOVE_PERSON_FROM_BLACK_LIST = 4//移出黑名单
        const val TYPE_PRAISE_USER = 5//点亮他人
        const val TYPE_CANCEL_PRAISE_USER = 6//取消点亮
        const val TYPE_MOVE_USER_TO_TOP = 7//置顶人员
        const val TYPE_REMOVE_USER_FROM_TOP = 8//取消置顶人员
    }
}
