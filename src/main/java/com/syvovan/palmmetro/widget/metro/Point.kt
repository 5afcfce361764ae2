/*
 * Represents a station on the map: coordinates taken from a MetroStat, plus drawing colours and a
 * point type. The coordinates are private and are divided by the view's originBitmapScale whenever
 * they are read, so callers always get positions on the scaled bitmap.
 */
package com.syvovan.palmmetro.widget.metro

import android.graphics.Color
import com.syvovan.commonmodel.model.MetroStat

class Point {

    companion object {
        const val DEFAULT_COLOR = Color.RED
        const val POINT_TYPE_NORMAL = 0
        const val POINT_TYPE_SWITCH = 1
        const val POINT_TYPE_ASSIST = 2
        /**
         * Integer division truncates, so value 1005 with scale 2 gives 502. A scale of 0 throws
         * ArithmeticException.
         */
        fun getPointCoordinate(value: Int, scale: Int): Int {
            return value / scale
        }
        fun toPoint(station: MetroStat):Point{
            return Point(station.mapx,station.mapy,station)
        }
        fun toPoint(station: MetroStat,color:Int):Point{
            // Sets color on the new Point and returns that same Point.
            return toPoint(station).also { it.color = color }
        }
    }

    val station: MetroStat
    var color = DEFAULT_COLOR
    private val x: Int
    private val y: Int
    /**
     * Holds one of the POINT_TYPE constants and starts as POINT_TYPE_NORMAL.
     */
    var pointType :Int =  0
    var switchColorFirst = 0xFFFF0000.toInt()
    var switchColorSecond = 0xFFFF0000.toInt()

    constructor(x: Int, y: Int,station: MetroStat) {
        this.x = x
        this.y = y
        this.station = station
    }

    fun getPointX(metroView: MetroView): Float {
        return getPointCoordinate(x, metroView.originBitmapScale).toFloat()
    }

    fun getPointY(metroView: MetroView): Float {
        return getPointCoordinate(y, metroView.originBitmapScale).toFloat()
    }

}
