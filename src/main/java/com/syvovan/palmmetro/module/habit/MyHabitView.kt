/*
 * Callbacks MyHabitPresenter uses to update the screen: loading state, the weekday strip with its
 * chosen day, the habit list, scrolling to top, and removing a cancelled habit.
 */
package com.syvovan.palmmetro.module.habit

import com.syvovan.palmmetro.service.habit.response.Habit
import com.syvovan.palmmetro.service.habit.response.MyHabitList
import com.seldarel.commonlib.mvp.ViewTemplate

interface MyHabitView: ViewTemplate {

    fun changeStatusAnim(isOpenAnim:Boolean)

    fun updateDayData(bean: MyHabitList,currentChooseDay:Int)
    fun updateMyHabit(bean: MutableList<out Habit>)
    fun updateChooseDay(lastRequestHabitWeekDay: Int)
    fun moveHabitRvToTop()
    fun removeItem(habit: Habit)
}
