/*
 * Callback through which the host screen receives the task list from its presenter.
 */
package com.syvovan.palmmetro.module.person.integral

import com.seldarel.commonlib.mvp.ViewTemplate

interface IntegralView : ViewTemplate {

    fun updateTask(list: MutableList<String>)
}
