package com.syvovan.palmmetro.service.order.request

/**
 * 获取订单的支付相关信息
 */
class GetOrderPayInfoRequest(
    // 必传对象。类型：数字。说明：无。作用：支付类型，1微信 2支付宝
    val ptype: Int, // PAY_TYPE_WECHAT PAY_TYPE_ALIPAY
    // 必传对象。类型：字串。说明：无 作用：订单号
    val orderno: String
) {
    /**
     * Values for ptype: 1 requests WeChat payment details, 2 Alipay.
     */
    companion object {
        const val PAY_TYPE_WECHAT: Int = 1
        const val PAY_TYPE_ALIPAY: Int = 2
    }

}
