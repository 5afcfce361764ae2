package com.syvovan.palmmetro.service.habit.request

// 我的习惯列表
data class GetMyHabitListRequest(val wday: Int = 0)
