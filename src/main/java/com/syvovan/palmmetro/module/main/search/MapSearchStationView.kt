/*
 * Declares what the map station search screen must offer its presenter. It receives search results
 * as SearchStationBean lists and fills the line and station selection wheels, which select the
 * first item by default. It also sets route start or end stations and moves the map to a station.
 * getNearStations is the one query the presenter can make of the view, and it may return no
 * station.
 */
package com.syvovan.palmmetro.module.main.search

import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation
import com.seldarel.commonlib.mvp.ViewTemplate

interface MapSearchStationView : ViewTemplate {

    /**
     * 更新搜索结果
     */
    fun updateSearchStation(list: List<SearchStationBean>)

    /**
     * 更新当前城市下的线路
     */
    fun updateLineWheel(data: List<String>,selectionPosition:Int = 0)

    /**
     * 更新当前线路下的运营车站
     */
    fun updateStationWheel(data: List<String>,selectionPosition:Int = 0)

    /**
     * 设置起点或终点站
     */
    fun setStartOrEndPosition(metroStat: MetroStat,isStartStation: Boolean,navigation:RoutePlanningPathNavigation? =null)

    /**
     * 地图定位到某个具体站点
     */
    fun moveToStation(metroStat: MetroStat, line: MetroLine)

    /**
     * 更新当前路线我的最近站
     */
    fun updateStationWheelNearStation(nearStationName:String)

    /**
     * 更新当前位置距离指定点的距离
     */
    fun updateNearAddressDistance(latitude: Double,longitude: Double)

    /**
     * 获取距离某个最近点的最近站
     */
    fun getNearStations(latitude: Double,longitude: Double):MetroStat?
}
