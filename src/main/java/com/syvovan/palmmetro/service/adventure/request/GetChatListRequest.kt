/*
 * utype is a var, so one instance can switch between 0 (not friends) and 1 (friends).
 */
package com.syvovan.palmmetro.service.adventure.request

import com.syvovan.commonmodel.network.movie.MovieBaseListRequest

class GetChatListRequest(var utype: Int) : MovieBaseListRequest() {

    companion object {
        const val TYPE_NOT_FRIEND = 0//不是好友
        const val TYPE_IS_FRIEND = 1//是好友
    }

}
