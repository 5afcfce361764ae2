/*
 * Pairs mid with mtype, which the companion gives as TYPE_MESSAGE or TYPE_COMMENT.
 */
package com.syvovan.palmmetro.service.adventure.request

class ReportAdventureMessageRequest(
    val mid: Int,
    val mtype: Int
) {
    companion object {
        const val TYPE_MESSAGE = 0
        const val TYPE_COMMENT = 1
    }
}
