/*
 * Returns a fresh, zero-sized RectF every time it is invoked.
 */
package com.syvovan.palmmetro.widget.metro

import android.graphics.RectF

internal object MetroViewInitImageRectLambda : kotlin.jvm.functions.Function0<RectF> {
    override fun invoke(): RectF {
        return RectF()
    }
}
