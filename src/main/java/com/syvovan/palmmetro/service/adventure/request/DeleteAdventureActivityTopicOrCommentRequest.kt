/*
 * ctype picks a topic (0) or a topic comment (1), and relateid names the item.
 */
package com.syvovan.palmmetro.service.adventure.request

class DeleteAdventureActivityTopicOrCommentRequest(val ctype: Int, val relateid: Int) {
    companion object {
        const val TYPE_TOPIC = 0
        const val TYPE_TOPIC_COMMENT = 1
    }
}
