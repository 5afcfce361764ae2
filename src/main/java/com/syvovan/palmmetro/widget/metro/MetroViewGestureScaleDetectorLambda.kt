/*
 * Creates a ScaleGestureDetector on the MetroView's context, handing its listener this object so
 * the listener can reach the view through metroView.
 */
package com.syvovan.palmmetro.widget.metro

import android.view.ScaleGestureDetector

internal class MetroViewGestureScaleDetectorLambda(val metroView: MetroView) : kotlin.jvm.functions.Function0<ScaleGestureDetector> {
    override fun invoke(): ScaleGestureDetector {
        return ScaleGestureDetector(metroView.context, MetroViewGestureScaleListener(this))
    }
}
