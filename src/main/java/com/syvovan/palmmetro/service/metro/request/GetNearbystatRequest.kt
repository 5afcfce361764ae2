package com.syvovan.palmmetro.service.metro.request

/**
 * 获取附近地铁站
 * @property longitude 经度坐标
 * @property latitude 纬度坐标
 */
data class GetNearbystatRequest(val longitude: Double, val latitude: Double)
