package com.syvovan.palmmetro.service.user.request

/**
 * 签到
 */
class SignInRequest()
