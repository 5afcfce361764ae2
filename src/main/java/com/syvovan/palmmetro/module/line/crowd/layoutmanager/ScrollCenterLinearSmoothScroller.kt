/*
 * Overrides the distance LinearSmoothScroller applies on its final approach, so the target view's
 * center lands on the box's center whatever snap preference was chosen.
 */
package com.syvovan.palmmetro.module.line.crowd.layoutmanager

import android.content.Context
import android.support.v7.widget.LinearSmoothScroller

//自定義LinearSmoothScroller
class ScrollCenterLinearSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        //return : -->view中心移動到box中心的距離
        return when (snapPreference) {
            SNAP_TO_START -> boxStart - viewStart + (boxEnd - boxStart) / 2 - (viewEnd - viewStart) / 2
            SNAP_TO_END -> boxEnd - viewEnd - (boxEnd - boxStart) / 2 + (viewEnd - viewStart) / 2
            // For box 0..1000 and view 100..300 this gives 0 + 500 - (100 + 100) = 300, which
            // moves the view's center from 200 to 500. The START and END branches regroup the same
            // sum.
            SNAP_TO_ANY -> {
                //box中心位置減去view中心位置
                boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
            }
            else -> throw IllegalArgumentException("snap preference should be one of the constants defined in SmoothScroller, starting with SNAP_")
        }
    }
}
