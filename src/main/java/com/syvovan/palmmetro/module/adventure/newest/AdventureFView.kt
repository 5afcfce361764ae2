/*
 * Marker view contract that adds nothing to ViewTemplate.
 */
package com.syvovan.palmmetro.module.adventure.newest

import com.seldarel.commonlib.mvp.ViewTemplate

interface AdventureFView : ViewTemplate {
}
