/*
 * A LinearLayout that also forwards touches within its first child's height to its last child, and
 * still dispatches every event normally. When such a touch lifts, the last child gets a cancel at
 * (0,0) instead of the real up event. It therefore follows the gesture but never completes a click
 * from it.
 */
package com.syvovan.palmmetro.module.station.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class StationLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        try {
            // Any exception here, such as no child existing, is swallowed so that normal dispatch
            // below still runs.
            if (ev.y < getChildAt(0).measuredHeight) {
                when (ev.action) {
                    MotionEvent.ACTION_UP -> {
                        val now = SystemClock.uptimeMillis()
                        getChildAt(childCount - 1).dispatchTouchEvent(
                                MotionEvent.obtain(
                                        now,
                                        now,
                                        MotionEvent.ACTION_CANCEL,
                                        0f, 0f, 0
                                )
                        )
                    }
                    else -> {
                        getChildAt(childCount - 1).dispatchTouchEvent(ev)
                    }
                }
            }
        } catch (e: Exception) {
        }
        // Runs for every event, so the children still get the usual handling.
        return super.dispatchTouchEvent(ev)
    }
}
