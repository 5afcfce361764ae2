package com.syvovan.palmmetro.service.metro.request

/**
 * 获取站点信息
 * @param statid 站点id，可选，缺省为0
 */
data class GetStatinfoRequest(val statid: Int = 0)
