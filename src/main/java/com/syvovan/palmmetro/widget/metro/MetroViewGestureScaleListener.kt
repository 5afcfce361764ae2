/*
 * Passes each pinch step's scale factor to postScaleLimit, pivoting on the view's stored midpoint
 * rather than the detector's focus. Returning true makes every factor incremental.
 */
package com.syvovan.palmmetro.widget.metro

import android.view.ScaleGestureDetector

internal class MetroViewGestureScaleListener constructor(private val owner: MetroViewGestureScaleDetectorLambda) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        owner.metroView.postScaleLimit(detector.scaleFactor, owner.metroView.mMidPointX, owner.metroView.mMidPointY)
        return true
    }
}
