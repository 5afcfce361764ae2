/*
 * Produces a new RectF with all edges at zero on each invocation.
 */
package com.syvovan.palmmetro.widget.metro

import android.graphics.RectF

internal object MetroViewImageRectLambda : kotlin.jvm.functions.Function0<RectF> {
    override fun invoke(): RectF {
        return RectF()
    }
}
