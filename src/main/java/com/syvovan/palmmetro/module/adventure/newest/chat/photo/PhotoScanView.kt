/*
 * View contract that receives the picture strings and the index to show first.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.photo

import com.seldarel.commonlib.mvp.ViewTemplate

interface PhotoScanView : ViewTemplate {

    fun updateUI(picList: List<String>, currentIndex: Int)

}
