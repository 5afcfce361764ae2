/*
 * One cell of the habit week strip: a weekday value or the honor cell.
 */
package com.syvovan.palmmetro.module.habit

class HabitDay(
        var name: String, val weekDay: Int = 0, var isToday: Boolean = false,
        var isHonor: Boolean = false) {}
