/*
 * Creates a new integer Rect with all edges at zero on each call.
 */
package com.syvovan.palmmetro.widget.metro

import android.graphics.Rect

internal object MetroViewTempRectLambda : kotlin.jvm.functions.Function0<Rect> {
    override fun invoke(): Rect {
        return Rect()
    }
}
