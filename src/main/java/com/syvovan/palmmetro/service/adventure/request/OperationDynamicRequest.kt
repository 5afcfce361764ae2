/*
 * dtype covers both praise and deletion: 0 cancels praise, 1 praises, and 2 deletes the item that
 * newsid names.
 */
package com.syvovan.palmmetro.service.adventure.request

class OperationDynamicRequest(val newsid: Int, val dtype: Int) {
    companion object {
        const val TYPE_CANCEL_PRAISE = 0//取消点赞
        const val TYPE_PRAISE = 1//点赞
        const val TYPE_DELETE = 2//删除动态
    }

}
