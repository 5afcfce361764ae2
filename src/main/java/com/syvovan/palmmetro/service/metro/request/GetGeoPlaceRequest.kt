package com.syvovan.palmmetro.service.metro.request

/**
 * 模糊查询地图的经纬度
 *
 * @property keyword 模糊查询的关键字
 */
data class GetGeoPlaceRequest(val keyword: String)
