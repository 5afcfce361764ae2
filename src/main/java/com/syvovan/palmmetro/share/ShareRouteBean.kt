/*
 * Bundles what a route share needs: the planning result, a type code, both end stations, and a
 * MetroView that may be null.
 */
package com.syvovan.palmmetro.share

import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.service.metro.response.RoutePlanningInfo
import com.syvovan.palmmetro.widget.metro.MetroView

data class ShareRouteBean(
    val routePlanningInfo: RoutePlanningInfo,
    val type: Int,
    val beginStation: MetroStat,
    val endStation: MetroStat,
    val metroView: MetroView?
)
