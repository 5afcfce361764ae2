/*
 * Body naming a habit by mid, with subflag set to ADD or CANCEL.
 */
package com.syvovan.palmmetro.service.habit.request

// 添加或者取消习惯
data class AddOrCancelHabitRequest(val mid:Int,val subflag:Int){// 1:订阅 0:取消
    companion object{
        const val ADD = 1
        const val CANCEL = 0
    }
}
