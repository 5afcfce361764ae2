/*
 * Callbacks the crowd presenter drives: line and station headers, three timetable and crowd
 * values, the row list, resetting and scrolling to a row.
 */
package com.syvovan.palmmetro.module.line.crowd

import com.syvovan.palmmetro.module.line.LineInfoBean
import com.syvovan.palmmetro.service.metro.response.CrowdInfo
import com.seldarel.commonlib.mvp.ViewTemplate

interface CrowdView : ViewTemplate {


    /**
     * Checked before each crowd poll.
     */
    fun getViewOnResume(): Boolean

    fun updateLineInfo(lineinfobean: LineInfoBean)

    fun updateStatInfo(statInfo: CrowdInfo.StatInfo)

    fun updateThreeTimetable(timetable: MutableList<Int>)

    fun updateThreeCrowd(left: Int, middle: Int, right: Int)

    fun updateListStations(data: MutableList<CrowdItemBean>)

    fun notifyAdapter()

    fun reset()

    fun goPosition(i: Int)

}
