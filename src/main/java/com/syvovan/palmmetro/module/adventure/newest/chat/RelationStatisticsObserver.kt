/*
 * When the relation request succeeds, reports to statistics whether the other user is a friend as
 * the chat screen shows. Errors keep the base observer's handling.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.service.adventure.response.FriendRelation
import com.syvovan.umlibrary.statistics.StatisticsMessageManager

class RelationStatisticsObserver : MovieBeanObserver<FriendRelation>() {

    override fun onBusinessSuccess(
        response: MovieBaseResponse<FriendRelation>,
        bean: FriendRelation,
    ) {
        super.onBusinessSuccess(response, bean)
        StatisticsMessageManager.chatActivityShow(bean.judgeIsFriend())
    }

}
