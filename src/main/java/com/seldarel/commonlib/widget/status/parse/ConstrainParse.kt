/*
 * Places a StatusLayout next to contentView inside a ConstraintLayout instead of moving
 * contentView, and pins all four of its edges to contentView's edges so it covers the same area.
 * The ConstraintSet is cloned from the parent's current constraints first, so existing rules
 * survive when the new connections are applied.
 */
package com.seldarel.commonlib.widget.status.parse

import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.content.Context
import android.view.View
import com.seldarel.commonlib.widget.status.StatusLayout

class ConstrainParse(contentView: View, contentParent: ConstraintLayout, context: Context)
    : BaseParse(contentView, contentParent, context) {

    //控制管理工具
    private val applyConstraintSet = ConstraintSet()

    override fun createStatusLayout(): StatusLayout {
        val statusLayout = StatusLayout(context)
        // ConstraintSet addresses views by id, so the new layout needs one; contentView must also
        // have an id for the connections to resolve.
        statusLayout.id = View.generateViewId()

        var contentIndex = -1
        for (index in 0..contentParent.childCount) {
            if (contentParent.getChildAt(index) == contentView) {
                contentIndex = index
                break
            }
        }
        // Zero width and height mean match-constraint, so the size comes only from the four edge
        // connections below.
        statusLayout.layoutParams = ConstraintLayout.LayoutParams(0, 0)
        // Adding it right after contentView draws the status layout on top of it.
        contentParent.addView(statusLayout, contentIndex + 1)
        statusLayout.setContentView(contentView, false)


        applyConstraintSet.clone(contentParent as ConstraintLayout)
        applyConstraintSet.connect(statusLayout.id, ConstraintSet.LEFT, contentView.id, ConstraintSet.LEFT)
        applyConstraintSet.connect(statusLayout.id, ConstraintSet.RIGHT, contentView.id, ConstraintSet.RIGHT)
        applyConstraintSet.connect(statusLayout.id, ConstraintSet.TOP, contentView.id, ConstraintSet.TOP)
        applyConstraintSet.connect(statusLayout.id, ConstraintSet.BOTTOM, contentView.id, ConstraintSet.BOTTOM)

        applyConstraintSet.applyTo(contentParent)
        statusLayout.showContentLayout()
        return statusLayout
    }
}
