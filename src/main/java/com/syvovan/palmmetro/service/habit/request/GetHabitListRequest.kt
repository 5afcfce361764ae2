package com.syvovan.palmmetro.service.habit.request

// 习惯列表
class GetHabitListRequest // 无参
