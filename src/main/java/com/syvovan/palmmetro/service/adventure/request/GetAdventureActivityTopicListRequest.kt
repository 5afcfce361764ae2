/*
 * List request extending MovieBaseListRequest, where ctype chooses newest (0) or recommended (1)
 * topics and hid scopes the list.
 */
package com.syvovan.palmmetro.service.adventure.request

import com.syvovan.commonmodel.network.movie.MovieBaseListRequest

class GetAdventureActivityTopicListRequest(val ctype: Int, val hid: Int) : MovieBaseListRequest() {

    companion object {
        const val TYPE_NEWEST = 0//最新发表
        const val TYPE_RECOMMEND = 1//推荐
    }

}
