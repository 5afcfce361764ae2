/*
 * Deletion request where ntype selects a message (0) or an activity topic (1), and newsid
 * identifies it.
 */
package com.syvovan.palmmetro.service.adventure.request

class DeleteAdventureMessageOrAdventureActivityTopicRequest(val ntype: Int, val newsid: Int) {
    companion object {
        const val TYPE_ADVENTURE_MESSAGE = 0
        const val TYPE_ADVENTURE_ACTIVITY_TOPIC = 1
    }
}
