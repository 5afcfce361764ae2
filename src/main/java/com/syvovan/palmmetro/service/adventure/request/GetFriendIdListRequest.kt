/*
 * uflag defaults to 0, which asks for friends only; pass 1 to ask for all.
 */
package com.syvovan.palmmetro.service.adventure.request

class GetFriendIdListRequest(val uflag: Int = 0) {
    companion object {
        const val TYPE_ONLY_FRIEND = 0//仅好友
        const val TYPE_ALL = 1//全量
    }
}
