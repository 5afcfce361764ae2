/*
 * Builds seven placeholder strings, from "---0" to "---6", and hands them to the view's
 * updateTask.
 */
package com.syvovan.palmmetro.module.person.integral

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class IntegralPresenter(view: IntegralView) : AbstractPresenter<IntegralView>(view) {
    fun getData() {
        val data = mutableListOf<String>()
        for ((index, value) in (0..6).withIndex()) {
            data.add("---" + value)
        }
        view.updateTask(data)
    }
}
