package com.syvovan.palmmetro.service.order.request

class OperationOrderRequest(
    // 必传对象。类型：字串。说明：无 作用：订单号
    val orderno: String,
    // 必传对象。类型：数字 作用：操作类型：0删除订单 1取消订单
    val dtype: Int // TYPE_DELETE_ORDER TYPE_CANCEL_ORDER
) {

    /**
     * Values for dtype: 0 deletes the order, 1 cancels it.
     */
    companion object {
        const val TYPE_DELETE_ORDER = 0
        const val TYPE_CANCEL_ORDER = 1
    }
}
