/*
 * Keeps its own list of Points and finds the first one that a tap lands on.
 */
package com.syvovan.palmmetro.widget.metro

class PointHelper {

    var radius = 10f
    val mData: MutableList<Point> = ArrayList()

    fun resetData(data: List<Point>) {
        mData.clear()
        mData.addAll(data)
    }
    /**
     * Tests a square of side 2 * radius around each point in scaled coordinates and returns the
     * first match in list order, or null. For example, with radius 10, a point at (100, 50)
     * accepts taps with x in 90..110 and y in 40..60.
     */
    fun judgeIsClickData(metroView: MetroView, clickX: Float, clickY: Float): Point? {
        for (i in mData) {
            if (clickX >= i.getPointX(metroView) - radius && clickX <= i.getPointX(metroView) + radius &&
                    clickY >= i.getPointY(metroView) - radius && clickY <= i.getPointY(metroView) + radius) {
                return i
            }
        }
        return null
    }

}
