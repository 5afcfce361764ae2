/*
 * Builds a GestureDetector on the MetroView's context. Its listener reaches back to that view
 * through this object's metroView field.
 */
package com.syvovan.palmmetro.widget.metro

import android.view.GestureDetector

internal class MetroViewGestureDetectorLambda(val metroView: MetroView) : kotlin.jvm.functions.Function0<GestureDetector> {
    override fun invoke(): GestureDetector {
        return GestureDetector(metroView.context, MetroViewGestureListener(this))
    }
}
