package com.syvovan.palmmetro.service.metro.request

/**
 * 获取引导图
 */
class GetTaskGuideRequest
