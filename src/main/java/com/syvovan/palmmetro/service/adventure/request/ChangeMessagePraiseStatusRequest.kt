/*
 * Sends a message id, with dtype 0 to cancel or 1 to praise.
 */
package com.syvovan.palmmetro.service.adventure.request

class ChangeMessagePraiseStatusRequest(val mid: Int, val dtype: Int) {

    companion object {
        const val TYPE_CANCEL_PRAISE = 0//取消点赞
        const val TYPE_PRAISE = 1//点赞
    }

}
