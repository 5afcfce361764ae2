package com.syvovan.palmmetro.module.adventure.newest.event.info.comment

import com.syvovan.palmmetro.service.adventure.response.AdventureActivityTopicComment
import com.seldarel.commonlib.mvp.ViewTemplate

/**
 * 探奇-活动 评论列表 View
 */
interface AdventureEventInfoCommentView : ViewTemplate {

    /**
     * 发送评论成功
     */
    fun sendCommentSuccess(bean: AdventureActivityTopicComment)

    /**
     * 添加话题评论至列表头部(处于初次拉取数据时)
     */
    fun addAdventureActivityTopicToCommentTop(topicContent: AdventureActivityTopicComment)

    /**
     * 更新评论点赞状态
     */
    fun updateTopicCommentPraiseStatus(comment: AdventureActivityTopicComment, isPraise: Boolean)
}
