/*
 * Callback through which a conversion page receives the list its presenter built.
 */
package com.syvovan.palmmetro.module.person.integral

import com.seldarel.commonlib.mvp.ViewTemplate

interface IntegralConversionView : ViewTemplate {

    fun update(list: MutableList<String>)
}
