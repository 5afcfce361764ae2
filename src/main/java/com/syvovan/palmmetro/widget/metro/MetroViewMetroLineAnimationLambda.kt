/*
 * Creates a ValueAnimator with no values, duration or listeners set, leaving the caller to
 * configure it.
 */
package com.syvovan.palmmetro.widget.metro

import android.animation.ValueAnimator

internal object MetroViewMetroLineAnimationLambda : kotlin.jvm.functions.Function0<ValueAnimator> {
    override fun invoke(): ValueAnimator {
        return ValueAnimator()
    }
}
