/*
 * Plain holder for one chat long-press menu entry; the constants below are the only types the menu
 * builds.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.operation

class ChatItemMenu(val type: Int) {
    companion object {
        const val TYPE_COPY = 1
        const val TYPE_RECALL = 2

        /**
         * 删除
         */
        const val TYPE_DELETE = 3

        /**
         * 添加到表情
         */
        const val TYPE_ADD_TO_STICKER = 4
    }
}
