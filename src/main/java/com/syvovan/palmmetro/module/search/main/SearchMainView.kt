/*
 * Screen contract that receives metro lines and whether the screen runs in select mode.
 */
package com.syvovan.palmmetro.module.search.main

import com.syvovan.commonmodel.model.MetroLine
import com.seldarel.commonlib.mvp.ViewTemplate

interface SearchMainView :ViewTemplate {

    fun updateLines(list: List<MetroLine>,isSelectMode:Boolean)
}
