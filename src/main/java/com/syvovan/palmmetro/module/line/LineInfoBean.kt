/*
 * Holds one list row: a type code choosing the city or line layout, plus the line and its
 * stations.
 */
package com.syvovan.palmmetro.module.line

import com.syvovan.commonmodel.model.MetroLine
import com.syvovan.commonmodel.model.MetroStat

data class LineInfoBean(
        val type: Int, //显示城市、或者线路
        val metroline: MetroLine, //线路
        val stations: List<MetroStat> //线路上的站点
)
