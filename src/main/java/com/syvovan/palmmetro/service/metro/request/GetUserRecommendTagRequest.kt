package com.syvovan.palmmetro.service.metro.request

/**
 * 获取用户的推荐标签
 */
class GetUserRecommendTagRequest
