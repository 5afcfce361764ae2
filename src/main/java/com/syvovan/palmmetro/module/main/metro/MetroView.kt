/*
 * Declares what the metro map screen must offer its presenter: nearest-station display, route
 * planning, scenic-spot and adventure overlays, city and station details, start/end station text
 * and wifi status. It extends ViewTemplate. In this document, IndexFunctionHelper drives the
 * scenic-spot part: it closes that layer with clearScenicSpot plus switchScenicSpotStatus(false),
 * and it calls updateScenicSpotUI once spot data arrives.
 */
package com.syvovan.palmmetro.module.main.metro

import com.syvovan.commonmodel.model.MetroInfo
import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.service.adventure.response.MetroMapAdventureMessage
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.syvovan.palmmetro.service.metro.response.ScenicSpot
import com.syvovan.palmmetro.util.LocationResult
import com.syvovan.palmmetro.widget.metro.Point
import com.seldarel.commonlib.mvp.ViewTemplate

import kotlin.Pair

interface MetroView : ViewTemplate {

    fun showNearestStation(
        latitude: Double, longitude: Double,
        nearestPoints: Point
    )

    /**
     * IndexFunctionHelper calls this together with switchScenicSpotStatus(false) when the
     * presenter already shows spots.
     */
    fun clearScenicSpot()

    fun switchScenicSpotStatus(isOpen: Boolean)

    fun switchAdventureMessageStatus(isOpen: Boolean)

    fun updateAdventureMessageUI(result: kotlin.collections.List<MetroMapAdventureMessage>)

    fun updateIndexFunctionUI()

    fun clearAdventureMessage()

    fun getMetroViewPointsList(): List<Point>

    /**
     * 显示路程规划UI
     * @param startStation 起点站
     * @param endStation 终点站
     * @param startStationNav 起点到换乘站的路程，若无则传null
     * @param endStationNav 换乘站到终点的路程，若无则传null
     */
    fun showRoutePlanningView(
        startStation: MetroStat, endStation: MetroStat, startStationNav: RoutePlanningPathNavigation?, endStationNav: RoutePlanningPathNavigation?
    )

    /**
     * IndexFunctionHelper passes a new mutable copy of the scenic-spot service result here.
     */
    fun updateScenicSpotUI(list: kotlin.collections.List<ScenicSpot>)

    /**
     * 设置起点和终点站的文本显示
     */
    fun setBeginOrEndStation(
        station: MetroStat?,
        isStartStation: Boolean
    )

    /**
     * 移动地图中心到某一站点
     */
    fun moveToStationCenter(station: MetroStat)

    /** 若需要判断当前位置信息，执行此方法 */
    fun judgeIsNeedGetCurrentLocation()

    fun getFragment(): MetroFragment

    /** 切换城市 */
    fun switchCity(): Unit

    fun updateCityInfo(
        cityName: String,
        citySlogan: String,
    )

    /** 更新站点列表信息 */
    fun updateMetroInfo(metroInfo: Pair<MetroInfo, List<Point>>): Unit

    /** 更新wifi链接状态 */
    fun updateWifiConnectStatus(isConnectedWifi: Boolean, isMetroWifi: Boolean = false, wifiName: String = ""): Unit

    /** 更新站点线路信息 */
    fun updateStationMarkerLineInfo(lines: List<MetroLine>): Unit

    /** 更新起点距离 */
    fun updateStationMarkerDistanceInfo(info: String): Unit

    /** 将地图中的起点站切换为当前定位坐标 */
    fun updateMapSearchStartStationToCurrentLocation(station: MetroStat, currentLocation: LocationResult): Unit

    fun showWifi(isShow: Boolean): Unit

}
