package com.syvovan.palmmetro.service.metro.request

/**
 * 获取风景区
 */
class GetScenicSpotRequest
