/*
 * Contract for the photo page fragment view; it adds nothing beyond ViewTemplate.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.photo

import com.seldarel.commonlib.mvp.ViewTemplate

interface PhotoScanFragmentView : ViewTemplate {

}
