/*
 * View contract for the order detail screen, adding a callback for a fetched order.
 */
package com.syvovan.palmmetro.module.order.info

import com.syvovan.palmmetro.service.order.response.OrderInfo
import com.seldarel.commonlib.mvp.ViewTemplate

interface OrderInfoView: ViewTemplate {

    fun updateOrderInfo(bean: OrderInfo)
}
