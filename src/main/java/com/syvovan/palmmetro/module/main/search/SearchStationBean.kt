/*
 * Describes one row of the station search list. Its type chooses the adapter's layout and binding,
 * and the other fields are read only by the types that use them.
 */
package com.syvovan.palmmetro.module.main.search

import com.syvovan.commonmodel.model.MetroStat

class SearchStationBean(
        /**
         * item 类型
         */
        val type: Int,
        /**
         * item 具体内容
         */
        val station: MetroStat?,
        /**
         * 提示内容
         */
        var text: String = "",
        /**
         * 是否为最近站
         */
        val isNearStation: Boolean = false,
        /**
         * 对应的最近地点
         */
        val nearestAddress: NearestAddress? =null

) {
    /**
     * These values serve as both the adapter's view types and its layout keys, so each must stay
     * distinct.
     */
    companion object {
        /**
         * 站点
         */
        const val TYPE_STATION = 0
        /**
         * 清除历史记录
         */
        const val TYPE_CLEAR_HISTORY = 1
        /**
         * 空提示
         */
        const val TYPE_EMPTY = 2
        /**
         * 结果分类标题
         */
        const val TYPE_STATION_TITLE = 3
        /**
         * 最近地点
         */
        const val TYPE_NEAREST_ADDRESS = 4
    }
}
