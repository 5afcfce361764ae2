package com.syvovan.palmmetro.module.habit.operation

import com.syvovan.palmmetro.service.habit.response.Habit
import com.seldarel.commonlib.mvp.ViewTemplate

/**
 * View side of the screen where habits are added to or removed from the user's own list.
 */
interface HabitView : ViewTemplate {

    /**
     * Replaces the shown habits with every habit the server offers.
     */
    fun updateHabitList(list: List<Habit>)

    /**
     * Redraws one habit after its subscription changed.
     */
    fun updateHabit(habit: Habit)
}
