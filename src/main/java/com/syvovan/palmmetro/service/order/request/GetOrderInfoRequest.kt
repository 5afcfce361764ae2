/*
 * Request that holds only one order number in its orderno field.
 */
package com.syvovan.palmmetro.service.order.request

class GetOrderInfoRequest(
    val orderno: String
)
