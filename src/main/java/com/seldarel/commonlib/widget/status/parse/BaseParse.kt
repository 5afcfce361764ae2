/*
 * Base for strategies that wrap contentView, a child of contentParent, in a StatusLayout built by
 * createStatusLayout.
 */
package com.seldarel.commonlib.widget.status.parse

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.seldarel.commonlib.widget.status.StatusLayout

abstract class BaseParse(val contentView: View, val contentParent: ViewGroup, val context: Context) {

    abstract fun createStatusLayout(): StatusLayout

}
