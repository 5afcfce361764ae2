/*
 * Lists the results the event-info screen must show: praise changes on topics and comments,
 * published topics and comments, and deleted topics. Topic praise can be updated from an id with
 * the new state and count, or from a whole topic object.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopic
import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicComment
import com.seldarel.commonlib.mvp.ViewTemplate

interface AdventureEventInfoFView : ViewTemplate {

    fun updateTopicPraiseStatus(adventureActivityTopicId: Int,praise : Boolean,praiseNum : Int)
    fun updateTopicPraiseStatus(bean: AdventureActivityTopic)

    fun updateTopicCommentPraiseStatus(bean: AdventureActivityTopic,adventureActivityTopicComment: AdventureActivityTopicComment,isPraise : Boolean)

    fun publishAdventureActivityTopicCommentSuccess(id : Int,bean : AdventureActivityTopicComment)

    fun publishAdventureActivityTopicSuccess(bean : AdventureActivityTopic)

    fun deleteAdventureActivityTopic(adventureActivityTopicId: Int)
}
