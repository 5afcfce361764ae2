package com.syvovan.palmmetro.service.metro.request

/**
 * 获取用户信息请求
 * @param userid 可选，缺省为0
 */
data class GetUserInfoRequest(
    val userid: Int = 0
)
