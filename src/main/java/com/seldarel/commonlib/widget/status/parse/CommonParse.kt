/*
 * Swaps contentView out of its parent for a new StatusLayout that takes over the same child slot
 * and layout params, with contentView then filling it at match-parent size. When the parent is an
 * IvyRefresh, the status layout is also set as its content.
 */
package com.seldarel.commonlib.widget.status.parse

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.seldarel.commonlib.widget.refresh.IvyRefresh
import com.seldarel.commonlib.widget.status.StatusLayout

class CommonParse(contentView: View, contentParent: ViewGroup, context: Context)
    : BaseParse(contentView, contentParent, context) {


    /**
     * 状况页面
     */
    override fun createStatusLayout(): StatusLayout {
        // Stays -1 when contentView is not among the children, so the swap is skipped and a
        // StatusLayout not attached to any parent is returned.
        var contentIndex = -1
        for (index in 0..contentParent.childCount) {
            if (contentParent.getChildAt(index) == contentView) {
                contentIndex = index
                break
            }
        }
        val statusLayout = StatusLayout(context)
        if (contentIndex != -1) {
            // Params are copied before contentView's own are replaced, so the status layout keeps
            // the original size and position.
            statusLayout.layoutParams = contentView.layoutParams
            contentView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            contentParent.removeView(contentView)
            statusLayout.setContentView(contentView)
            contentParent.addView(statusLayout, contentIndex)
            statusLayout.showContentLayout()
        }
        if (contentParent is IvyRefresh) {
            contentParent.setContentView(statusLayout)
        }
        return statusLayout
    }

}
