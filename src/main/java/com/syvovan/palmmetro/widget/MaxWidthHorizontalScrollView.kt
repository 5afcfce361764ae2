/*
 * A HorizontalScrollView with an optional width cap: setMaxWidth stores the cap and requests a
 * layout, and onMeasure swaps in an AT_MOST width spec when the cap is non-zero.
 */
package com.syvovan.palmmetro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView

class MaxWidthHorizontalScrollView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private var maxWidth = 0

    fun setMaxWidth(maxWidth: Int) {
        this.maxWidth = maxWidth
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = maxWidth
        if (maxWidth != 0) {
            // The cap replaces the parent's width spec, e.g. a cap of 400 measures up to 400 px
            // whatever the parent offered.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST), heightMeasureSpec)
        } else {
            // 0, the default, leaves measurement unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
