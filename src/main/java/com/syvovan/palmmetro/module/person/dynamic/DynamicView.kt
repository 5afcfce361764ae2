/*
 * Callbacks the presenter calls: ending a refresh, redrawing a praised item, stopping voice
 * playback, and applying praise changes or deletions that arrive as local broadcasts.
 */
package com.syvovan.palmmetro.module.person.dynamic

import com.syvovan.palmmetro.service.adventure.response.UserDynamic
import com.seldarel.commonlib.mvp.ViewTemplate

interface DynamicView : ViewTemplate {

    fun refreshComplete()

    fun deleteAdventureMessageActivityTopic(topicId: Int)

    fun updatePraiseUI(userDynamic: UserDynamic)

    fun stopVoicePlay()

    fun deleteAdventureMessage(deleteId: Int)

    fun updateAdventureMessagePraiseStatusWhenBroad(status: Boolean, praiseID: Int, praiseNum: Int)

    fun updateTopicPraiseStatusWhenBroad(activityId: Int, topicID: Int, praiseStatus: Boolean, num: Int)
}
