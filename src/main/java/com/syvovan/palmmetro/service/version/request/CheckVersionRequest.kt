package com.syvovan.palmmetro.service.version.request

/**
 * 检查版本请求
 */
class CheckVersionRequest()
