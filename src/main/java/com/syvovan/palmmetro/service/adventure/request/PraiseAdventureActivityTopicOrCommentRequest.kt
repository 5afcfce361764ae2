/*
 * ctype picks a topic (0) or a comment (1) and ftype picks cancel (0) or praise (1), so swapped
 * arguments still compile.
 */
package com.syvovan.palmmetro.service.adventure.request

class PraiseAdventureActivityTopicOrCommentRequest(val ftype: Int, val ctype: Int, val relateid: Int) {
    companion object {
        const val TYPE_TOPIC = 0//帖子
        const val TYPE_TOPIC_COMMENT = 1//帖子评论
        const val F_TYPE_OPERATION_CANCEL_PRAISE = 0//取消点赞
        const val F_TYPE_OPERATION_PRAISE = 1//点赞
    }
}
