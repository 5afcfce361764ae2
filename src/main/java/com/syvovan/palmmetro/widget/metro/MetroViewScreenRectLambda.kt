/*
 * Creates a new empty RectF, with all coordinates zero, on each call.
 */
package com.syvovan.palmmetro.widget.metro

import android.graphics.RectF

internal object MetroViewScreenRectLambda : kotlin.jvm.functions.Function0<RectF> {
    override fun invoke(): RectF {
        return RectF()
    }
}
