package com.syvovan.palmmetro.service.metro.request

/**
 * 退出登录
 * 备注：不需要请求体
 */
class LogoutRequest
