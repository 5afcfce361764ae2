/*
 * A LinearLayout with an optional height cap: setMaxHeight stores the cap and requests a layout,
 * and onMeasure then measures with an AT_MOST spec of that size.
 */
package com.syvovan.palmmetro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * 最大高度线性布局
 */
class MaxLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var maxHeight = 0

    /**
     * The argument is a height in pixels despite its name; 0 removes the cap.
     */
    fun setMaxHeight(maxWidth: Int) {
        maxHeight = maxWidth
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxHeight = this.maxHeight

        // A cap of 0 keeps the parent's spec. Otherwise the cap replaces it, so a cap of 300
        // measures up to 300 px whatever the parent offered.
        super.onMeasure(widthMeasureSpec,
            if(maxHeight==0) heightMeasureSpec
            else View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
        )
    }



}
