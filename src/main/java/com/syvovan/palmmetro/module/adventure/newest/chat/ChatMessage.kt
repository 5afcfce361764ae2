/*
 * Pairs an android.os.Message with a status code from the companion constants and a flag for
 * whether the current user sent it.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import android.os.Message

data class ChatMessage(
        val message: Message,
        val status: Int, // 1:已完成,2:加载中,3:失败
        val self: Boolean) {
    companion object {
        const val STATUS_FINISH = 1
        const val STATUS_LOADING = 2
        const val STATUS_FAILURE = 3
    }
}
