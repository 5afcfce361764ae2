/*
 * Builds 21 placeholder strings, from "---0" to "---20", and passes them to the view's update in
 * one call.
 */
package com.syvovan.palmmetro.module.person.integral

import com.syvovan.commonmodel.mvpImp.AbstractPresenter

class IntegralConversionPresenter(view: IntegralConversionView) : AbstractPresenter<IntegralConversionView>(view) {

    fun getData() {
        val data = mutableListOf<String>()
        for ((index, value) in (0..20).withIndex()) {
            data.add("---" + value)
        }
        view.update(data)
    }
}
