/*
 * Makes a view measure itself outside a layout pass, so its measured width and height can be read
 * straight after the call.
 */
package com.seldarel.commonlib.utils.view

import android.view.View

class ViewUtil {
    companion object {

        /**
         * 直接手动的测量视图的宽高
         */
        fun measureViewWidthAndHeight(view: View) {
            // spec 的高 2 位存放 mode，size 只能占低 30 位，这里用 2^29 作为足够大的上限
            view.measure(
                View.MeasureSpec.makeMeasureSpec(1 shl 29, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1 shl 29, View.MeasureSpec.AT_MOST)
            )
        }

    }
}
