package com.syvovan.palmmetro.service.habit.request

// 打卡请求参数
data class PunchCardRequest(val mid:Int)
