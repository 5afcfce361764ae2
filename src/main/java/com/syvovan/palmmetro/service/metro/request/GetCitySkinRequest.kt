package com.syvovan.palmmetro.service.metro.request

/**
 * 获取城市皮肤
 */
class GetCitySkinRequest
