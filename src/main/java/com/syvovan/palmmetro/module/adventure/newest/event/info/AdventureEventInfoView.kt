/*
 * Lets the presenter hand a freshly loaded adventure activity back to the screen so it can be
 * redrawn.
 */
package com.syvovan.palmmetro.module.adventure.newest.event.info

import com.syvovan.palmmetro.service.adventure.response.AdventureOfficialEvent
import com.seldarel.commonlib.mvp.ViewTemplate

interface AdventureEventInfoView : ViewTemplate {

    /**
     * 刷新行程活动详情
     */
    fun updateAdventureActivityUI(bean: AdventureOfficialEvent)

}
