/*
 * Holds no state, so these functions can be called in any order. Each returns whatever its
 * lambda's invoke() yields, and only the two gesture factories take an argument, the view, which
 * they pass to their lambda.
 */
package com.syvovan.palmmetro.widget.metro

import android.animation.ValueAnimator
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.ScaleGestureDetector

/*
 * Factories MetroView's lazy members are built with; each hands the work to its lambda object in
 * this package.
 */

internal fun createPaint(): Paint = MetroViewPaintLambda.invoke()

/**
 * Calling this twice for the same view runs the lambda twice; MetroView's lazy member is what
 * keeps it to one detector per view.
 */
internal fun createGestureDetector(metroView: MetroView): GestureDetector =
        MetroViewGestureDetectorLambda(metroView).invoke()

internal fun createGestureScaleDetector(metroView: MetroView): ScaleGestureDetector =
        MetroViewGestureScaleDetectorLambda(metroView).invoke()

internal fun createClickTime(): Int = MetroViewClickTimeLambda.invoke()

internal fun createInitImageRect(): RectF = MetroViewInitImageRectLambda.invoke()

internal fun createImageRect(): RectF = MetroViewImageRectLambda.invoke()

internal fun createScreenRect(): RectF = MetroViewScreenRectLambda.invoke()

internal fun createTempRect(): Rect = MetroViewTempRectLambda.invoke()

internal fun createMetroLineList(): MutableList<MetroLine> = MetroViewMetroLineListLambda.invoke()

internal fun createMetroLineAnimation(): ValueAnimator = MetroViewMetroLineAnimationLambda.invoke()

internal fun createPointLightAnimation(): ValueAnimator = MetroViewPointLightAnimationLambda.invoke()
