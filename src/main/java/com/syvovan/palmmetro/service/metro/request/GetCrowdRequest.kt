package com.syvovan.palmmetro.service.metro.request

/**
 * 获取某一条线路拥挤度请求
 * @property lineid 线路id
 * @property statid 站点id
 * @property destname 目的站名称
 */
data class GetCrowdRequest(val lineid: Int, val statid: Int, val destname: String)
