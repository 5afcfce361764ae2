package com.syvovan.palmmetro.module.main.metro

import android.graphics.Color
import com.syvovan.commonmodel.dao.metro.MetroInfoDao
import com.syvovan.commonmodel.dao.metro.MetroLineDao
import com.syvovan.commonmodel.dao.metro.MetroStatDao
import com.syvovan.commonmodel.model.MetroInfo
import com.syvovan.commonmodel.model.MetroStat
import com.syvovan.palmmetro.manager.CityManager
import com.syvovan.palmmetro.widget.metro.Point
import org.litepal.LitePal

/**
 * Map queries of the metro screen over the stored city data: they need the map's point type, so
 * they live with the screen rather than in the DAO.
 */

/**
 * The map of the current city and map id at data version [metroVersion], with one point per
 * station. A station on one line takes that line's colour; a transfer station is drawn as a
 * switch point in the colours of its first two lines. Null when that version is not stored.
 */
fun MetroInfoDao.findMetroInfoLineStationByMetroVersion(metroVersion: Int): Pair<MetroInfo, List<Point>>? {
    val cityId = CityManager.getCityId()
    val mapId = CityManager.getMapId()
    val metroInfo: MetroInfo = LitePal.where("cityid=? and datatime=? and mapid=?",
            cityId.toString(), metroVersion.toString(), mapId.toString())
            .findFirst(MetroInfo::class.java) ?: return null
    val lineColors = HashMap<Int, Int>()
    MetroLineDao().getAllLine(cityId, metroVersion, mapId).forEach {
        lineColors[it.lineid] = parseLineColor(it.color)
    }
    val points = ArrayList<Point>()
    // lineids is not a stored column: a station's lines are its rows, one per line.
    val stationLines = LitePal.where("cityid=? and datatime=? and mapid=?", cityId.toString(), metroVersion.toString(), mapId.toString())
            .find(MetroStat::class.java).groupBy({ it.statid }, { it.lineid })
    MetroStatDao().getAllStationDiscount(cityId, metroVersion, mapId).forEach { station ->
        val point = Point.toPoint(station, lineColors[station.lineid] ?: Point.DEFAULT_COLOR)
        val colors = (stationLines[station.statid] ?: emptyList<Int>()).mapNotNull { lineColors[it] }.distinct()
        if (colors.size > 1) {
            point.pointType = Point.POINT_TYPE_SWITCH
            point.switchColorFirst = colors[0]
            point.switchColorSecond = colors[1]
        }
        points.add(point)
    }
    return Pair(metroInfo, points)
}

/**
 * The stations of the current map with the given ids at data version [datatime], one row per
 * station; ids not stored are left out.
 */
fun MetroInfoDao.findMetroStationListInEventBean(datatime: Int, cityId: Int, statIds: List<Int>): List<MetroStat> {
    if (statIds.isEmpty()) {
        return emptyList()
    }
    return MetroStatDao().getByContainsStatid(cityId, datatime, CityManager.getMapId(), statIds.joinToString(","))
}

/**
 * Line colours are stored as "#RRGGBB"/"#AARRGGBB" or without the "#"; an unreadable one falls
 * back to the default point colour.
 */
private fun parseLineColor(color: String?): Int {
    if (color.isNullOrEmpty()) {
        return Point.DEFAULT_COLOR
    }
    return try {
        Color.parseColor(if (color.startsWith("#")) color else "#$color")
    } catch (e: IllegalArgumentException) {
        Point.DEFAULT_COLOR
    }
}
