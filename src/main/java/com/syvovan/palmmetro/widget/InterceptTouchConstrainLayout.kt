/*
 * A ConstraintLayout that claims every touch reaching its own onTouchEvent, so touches are not
 * passed back up to the views behind it.
 */
package com.syvovan.palmmetro.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 拦截点击事件
 */
class InterceptTouchConstrainLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The base handling still runs, but its return value is ignored.
        super.onTouchEvent(event)
        return true
    }

}
