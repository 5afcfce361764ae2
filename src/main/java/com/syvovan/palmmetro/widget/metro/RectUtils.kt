package com.syvovan.palmmetro.widget.metro

import android.graphics.RectF

/**
 * Conversions between rectangles and the corner / center point arrays MetroView maps through its
 * image matrix. Corner arrays hold x,y pairs in the order top-left, top-right, bottom-right,
 * bottom-left.
 */
object RectUtils {

    /**
     * Returns eight floats, in the corner order given above, so the array can be mapped through a
     * matrix in one call.
     */
    fun getCornersFromRect(r: RectF): FloatArray {
        return floatArrayOf(
                r.left, r.top,
                r.right, r.top,
                r.right, r.bottom,
                r.left, r.bottom
        )
    }

    /**
     * Returns two floats, one x,y pair.
     */
    fun getCenterFromRect(r: RectF): FloatArray {
        return floatArrayOf(r.centerX(), r.centerY())
    }

    /**
     * Smallest rect holding every x,y pair of the array. Values are rounded to one decimal first,
     * so float noise from the matrix does not make an edge a hair too large.
     */
    fun trapToRect(array: FloatArray): RectF {
        // Starting from infinities lets the first pair set every edge without a special case.
        val r = RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY)
        // Reads pairs as (i-1, i), so an odd trailing value is ignored.
        var i = 1
        while (i < array.size) {
            // Rounds to one decimal, e.g. 12.3499 gives round(123.499) = 123, which is 12.3.
            val x = Math.round(array[i - 1] * 10) / 10f
            val y = Math.round(array[i] * 10) / 10f
            r.left = if (x < r.left) x else r.left
            r.top = if (y < r.top) y else r.top
            r.right = if (x > r.right) x else r.right
            r.bottom = if (y > r.bottom) y else r.bottom
            i += 2
        }
        // When the array has no pairs, sort() swaps the infinities, giving a rect that spans
        // everything.
        r.sort()
        return r
    }

    /**
     * Bounding rect of the points in drawable coordinates of the view; an empty list gives an
     * empty rect.
     */
    fun trapToRect(metroView: MetroView, points: List<Point>): RectF {
        // This guard keeps an empty list from reaching the infinite result above.
        if (points.isEmpty()) return RectF()
        val array = FloatArray(points.size * 2)
        points.forEachIndexed { index, point ->
            array[index * 2] = point.getPointX(metroView)
            array[index * 2 + 1] = point.getPointY(metroView)
        }
        return trapToRect(array)
    }
}
