/*
 * Layout manager that attaches a linear snap helper to the RecyclerView it is built with, and
 * gives children without their own params full width and content height.
 */
package com.seldarel.commonlib.widget.recyclerview.layout.horZoom

import android.graphics.PointF
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView

class IvyLayoutManager(recyclerView: RecyclerView) : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {
    init {
        // The attach call throws IllegalStateException if the RecyclerView already has a fling
        // listener, e.g. one set by an earlier snap helper, so only one of these managers can be
        // built per RecyclerView.
        LinearSnapHelper().attachToRecyclerView(recyclerView)
    }


    /**
     * 始终返回零向量
     */
    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        return PointF()
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams{
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }
}
