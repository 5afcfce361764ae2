/*
 * Inserts a StatusLayout into contentView's parent with the same layout params object, leaves
 * contentView where it is, and then passes contentView to the status layout.
 */
package com.seldarel.commonlib.widget.status.parse

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.seldarel.commonlib.widget.status.StatusLayout

class RelativeParse(contentView: View, contentParent: ViewGroup, context: Context) :
        BaseParse(contentView, contentParent, context) {

    override fun createStatusLayout(): StatusLayout {
        val statusLayout = StatusLayout(context)

        var contentIndex = -1
        for (index in 0..contentParent.childCount) {
            if (contentParent.getChildAt(index) == contentView) {
                contentIndex = index
                break
            }
        }

        statusLayout.layoutParams = contentView.layoutParams
        // Inserting at contentIndex moves contentView one slot later, so contentView draws above
        // it; if contentView is not found, the index stays -1 and addView appends.
        contentParent.addView(statusLayout, contentIndex)
        statusLayout.setContentView(contentView, false)
        statusLayout.showContentLayout()
        return statusLayout
    }

}
