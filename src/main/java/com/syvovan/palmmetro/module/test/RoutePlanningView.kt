/*
 * Lists the calls a route-planning presenter makes on its screen: providing the main MetroView, a
 * begin and finish pair around clipping a picture, filling the line header and adapter data,
 * adding an over-time warning, drawing a searched route from points, updating the saved-route
 * state, switching among error, loading and empty states, and updating the header's start and end
 * stations.
 */
package com.syvovan.palmmetro.module.test

import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.service.metro.response.RoutePlanning
import com.syvovan.palmmetro.service.metro.response.RoutePlanningInfo
import com.syvovan.palmmetro.service.metro.response.RoutePlanningOverTimeWarn
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPath
import com.syvovan.palmmetro.widget.metro.MetroView
import com.syvovan.palmmetro.widget.metro.Point
import com.seldarel.commonlib.mvp.ViewTemplate

interface RoutePlanningView : ViewTemplate {
    fun getMainMetroView(): MetroView?

    fun beginClipPicture()

    fun clipPictureFinish()

    fun resetLineInfoHeader(routePlanning: RoutePlanning, routePlanningInfo: RoutePlanningInfo)

    fun resetAdapterData(
        paths: List<RoutePlanningPath>,
        routePlanningInfo: RoutePlanningInfo,
        routePlanning: RoutePlanning
    )

    fun addOverTimeWarn(lastWarn: RoutePlanningOverTimeWarn)

    fun onSearchRoute(line: List<Point>)

    fun updateCollectionLineStatus(collection:Boolean)

    fun showErrorView()

    /**
     * 加载状态
     */
    fun showLoadingStatus()

    fun showEmptyView()

    /**
     * 更新头部开始站和结束站
     */
    fun updateLineHeadBeginAndEndStation(startStation:MetroStat,endStation:MetroStat)


}
