/*
 * Lets the lines presenter push the loaded line list, logo entry first, to the screen.
 */
package com.syvovan.palmmetro.module.line

import com.seldarel.commonlib.mvp.ViewTemplate

interface LinesView : ViewTemplate {
    fun updateLines(lines : MutableList<LineInfoBean>)
}
