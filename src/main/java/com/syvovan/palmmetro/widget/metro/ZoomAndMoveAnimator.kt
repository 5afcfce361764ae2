/*
 * Animates zoom and pan of a MetroView by driving its postScale and postTranslate from one shared
 * ValueAnimator running from 0 to 1. Each public request picks a target scale and passes it to
 * setImageToCorrectLocation. That method clamps the scale to minScale..maxScale and predicts the
 * end translation with a scratch Matrix and RectF. Its frame listener then applies per-frame
 * deltas. tranX and tranY record how much translation has already been applied. The view's
 * mMidPointX and mMidPointY serve as the scale pivot and move with every translation step.
 */
package com.syvovan.palmmetro.widget.metro

import android.animation.ValueAnimator
import android.graphics.Matrix
import android.graphics.RectF

class ZoomAndMoveAnimator(private val metroView: MetroView) {

    /**
     * Scratch matrix, reset or overwritten on every setImageToCorrectLocation call, so its
     * contents mean nothing between calls.
     */
    private var mTempMatrix: Matrix = Matrix()

    private var mTempRect: RectF = RectF()

    /**
     * First holds the horizontal edge correction, then is reset to the start translation and
     * accumulates what each animation frame has posted.
     */
    private var tranX: Float = 0.toFloat()

    private var tranY: Float = 0.toFloat()


    /**
     * 重置到合理的位置
     *
     * @param isNeedAnimation 是否需要动画效果
     */
    fun resetLocation(isNeedAnimation: Boolean = true) {
        //重置前先取消正在进行的动画
        cancelAnimator()
        //再重新放置到合理的位置
        setImageToCorrectLocation(
            Math.min(Math.max(metroView.getCurrentScale(), metroView.minScale), metroView.maxScale),
            false,
            0f,
            0f,
            false,
            isNeedAnimation
        )
    }


    /**
     * 将点移动到中心 如果当前缩放比例小于中间缩放比例就按中间比例进行
     * 否则按当前的来
     * @param isNeedToBesideEdgeWhenMoveToCenter 移到去之后是否需要调整在边界内
     */
    fun moveToCenter(centerX: Float, centerY: Float, isNeedToBesideEdgeWhenMoveToCenter: Boolean = false) {
        cancelAnimator()
        val currentScale = metroView.getCurrentScale()
        // Midpoint of the scale range, for example min 1 and max 5 give 3. Below it the view zooms
        // to 3, otherwise it keeps its scale and only pans.
        val midScale = (metroView.maxScale - metroView.minScale) / 2 + metroView.minScale
        if (midScale > currentScale) {
            setImageToCorrectLocation(
                midScale,
                true,
                centerX,
                centerY,
                isNeedToBesideEdgeWhenMoveToCenter,
                true
            )
        } else {
            setImageToCorrectLocation(
                currentScale,
                true,
                centerX,
                centerY,
                isNeedToBesideEdgeWhenMoveToCenter,
                true
            )
        }
    }

    /**
     * 双击缩放处理
     */
    fun doubleClickZoom(centerX: Float, centerY: Float) {
        val currentScale = metroView.getCurrentScale()
        val midScale = (metroView.maxScale - metroView.minScale) / 2 + metroView.minScale
        // The threshold sits slightly under midScale, e.g. 3 - 2 * 0.0001 = 2.9998 for range 1..5,
        // so a scale that ended a hair below midScale still counts as zoomed in and toggles back.
        if (currentScale < midScale - (midScale - metroView.minScale) * 0.0001f) {
            moveToCenter(centerX, centerY, true)
        } else {
            //直接恢复到初始状态
            metroView.mMidPointX = metroView.mCurrentImageCenter[0]
            metroView.mMidPointY = metroView.mCurrentImageCenter[1]
            setImageToCorrectLocation(
                metroView.minScale,
                true,
                metroView.mCurrentImageCenter[0],
                metroView.mCurrentImageCenter[1],
                false,
                true
            )
        }
    }


    /**
     * 要确保缩放结束之后能在一个合适的位置
     */
    private fun setImageToCorrectLocation(
        pendingTargetScale: Float,
        isMoveToCenter: Boolean,
        centerX: Float,
        centerY: Float,
        isNeedToBesideEdgeWhenMoveToCenter: Boolean,
        isNeedAnimation: Boolean
    ) {


        // Start values are read once, and the listener interpolates from them rather than from the
        // view's changing state.
        val originalScale = metroView.getCurrentScale()

        val startTranX = metroView.getCurrentTranslateX()
        val startTranY = metroView.getCurrentTranslateY()

        val scaleValidated = Math.min(Math.max(metroView.minScale, pendingTargetScale), metroView.maxScale)

        var targetScale: Float


        var endTranX: Float
        var endTranY: Float


        if (isMoveToCenter) {

            targetScale = scaleValidated

            //将点的坐标存储下
            metroView.mMidPointX = centerX
            metroView.mMidPointY = centerY


            // Scaling about the point leaves it fixed, and the translate then moves it to the
            // horizontal centre and half the bottom offset above the vertical centre. For example,
            // width 1080 and centerX 300 shift it by 240.
            mTempMatrix.reset()
            mTempMatrix.postScale(targetScale / originalScale, targetScale / originalScale, centerX, centerY)
            mTempMatrix.postTranslate(
                metroView.measuredWidth / 2 - centerX,
                metroView.measuredHeight / 2 - centerY - metroView.translationBottomOffset / 2
            )

            val corner = floatArrayOf(centerX, centerY)
            // The mapped point lands at the screen target, so its offset from the original point
            // is the pan that is added to the start translation.
            mTempMatrix.mapPoints(corner)

            endTranX = corner[0] - centerX + startTranX
            endTranY = corner[1] - centerY + startTranY



            if (isNeedToBesideEdgeWhenMoveToCenter) {
                //用于保存转换后的图片的边界信息
                mTempRect.set(RectUtils.trapToRect(metroView.mCurrentImageCorners))
                // Predicts where the image's bounding box will sit after this transform, so edge
                // gaps can be found before animating.
                mTempMatrix.mapRect(mTempRect)


                // A wider-than-view image has a gap pulled shut on the left first, else on the
                // right. A narrower one is centred. Example: view 1080, rect width 800 with left
                // 100 gives (280 / 2) - 100 = 40.
                tranX = if (mTempRect.width() > metroView.measuredWidth) {
                    if (mTempRect.left > 0) {
                        -mTempRect.left
                    } else if (mTempRect.right < metroView.measuredWidth) {
                        metroView.measuredWidth - mTempRect.right
                    } else {
                        0f
                    }
                } else {
                    (metroView.measuredWidth - mTempRect.width()) / 2 - mTempRect.left
                }

                endTranX += tranX


                // Same rule vertically, but the usable height excludes translationBottomOffset at
                // the bottom.
                tranY = if (mTempRect.height() > metroView.measuredHeight - metroView.translationBottomOffset) {
                    if (mTempRect.top > 0) {
                        -mTempRect.top
                    } else if (mTempRect.bottom < metroView.measuredHeight - metroView.translationBottomOffset) {
                        metroView.measuredHeight - metroView.translationBottomOffset - mTempRect.bottom
                    } else {
                        0f
                    }
                } else {
                    (metroView.measuredHeight - metroView.translationBottomOffset - mTempRect.height()) / 2 - mTempRect.top
                }


                endTranY += tranY

            }
        } else {

            targetScale = scaleValidated
            mTempMatrix.reset()
            // Without a target point, the current image matrix is scaled around the stored mid
            // point, and only the edge correction is added to the start translation.
            mTempMatrix.set(metroView.mCurrentImageMatrix)
            mTempMatrix.postScale(targetScale / originalScale, targetScale / originalScale, metroView.mMidPointX, metroView.mMidPointY)
            mTempRect.set(RectUtils.trapToRect(metroView.mInitialImageCorners))
            mTempMatrix.mapRect(mTempRect)



            tranX = if (mTempRect.width() > metroView.measuredWidth) {
                if (mTempRect.left > 0) {
                    -mTempRect.left
                } else if (mTempRect.right < metroView.measuredWidth) {
                    metroView.measuredWidth - mTempRect.right
                } else {
                    0f
                }
            } else {
                (metroView.measuredWidth - mTempRect.width()) / 2 - mTempRect.left
            }

            endTranX = startTranX + tranX

            tranY = if (mTempRect.height() > metroView.measuredHeight - metroView.translationBottomOffset) {
                if (mTempRect.top > 0) {
                    -mTempRect.top
                } else if (mTempRect.bottom < metroView.measuredHeight - metroView.translationBottomOffset) {
                    metroView.measuredHeight - metroView.translationBottomOffset - mTempRect.bottom
                } else {
                    0f
                }
            } else {
                (metroView.measuredHeight - metroView.translationBottomOffset - mTempRect.height()) / 2 - mTempRect.top
            }


            endTranY = startTranY + tranY

        }

        // The listener computes each frame's translation as a difference from tranX/tranY, so they
        // must start at the current translation.
        tranX = startTranX
        tranY = startTranY


        if (isNeedAnimation) {
            animator.duration = 300
        } else {
            // A 1 ms run still goes through the listener, so the jump without animation uses the
            // same code path to reach the final state.
            animator.duration = 1
        }

        // Each listener captures its own start and end values, and removing the old one keeps
        // frames from an earlier target from also applying.
        animator.removeAllUpdateListeners()
        animator.addUpdateListener { animation ->
            val currentScale = originalScale + (targetScale - originalScale) * animation.animatedFraction
            val scaleTemp = currentScale / metroView.getCurrentScale()

            metroView.postScale(
                scaleTemp,
                metroView.mMidPointX,
                metroView.mMidPointY
            )

            val tempTranslateX = startTranX + (endTranX - startTranX) * animation.animatedFraction
            // Only the part of the interpolated translation not yet applied is posted, which keeps
            // the total equal to endTran at fraction 1.
            val transX = tempTranslateX - tranX

            val tempTranslateY = startTranY + (endTranY - startTranY) * animation.animatedFraction
            val transY = tempTranslateY - tranY

            tranX += transX
            tranY += transY

            metroView.postTranslate(transX, transY)
            // Moving the pivot with the image keeps the next frame's scale centred on the same
            // image point.
            metroView.mMidPointX += transX
            metroView.mMidPointY += transY

            metroView.invalidate()
        }

        animator.start()
    }


    /**
     * Created on first use, and its fraction from 0 to 1 drives every interpolation above.
     */
    private val animator by lazy { ValueAnimator.ofFloat(0f, 1f) }


    fun cancelAnimator() {
        // Cancelling stops further frames at the current partial state, and the listener stays
        // attached until the next request replaces it.
        animator.cancel()
    }

    /**
     * 将地图区域缩放到合适位置进行显示
     */
    fun moveToMapRect(points: List<Point>) {

        val mapRect = RectUtils.trapToRect(metroView, points)
        // The points' bounding box is widened by the marker radius so markers on its edge stay
        // fully visible, then mapped to screen coordinates.
        mapRect.top = mapRect.top - metroView.pointHelper.radius
        mapRect.left = mapRect.left - metroView.pointHelper.radius
        mapRect.right = mapRect.right + metroView.pointHelper.radius
        mapRect.bottom = mapRect.bottom + metroView.pointHelper.radius

        metroView.mCurrentImageMatrix.mapRect(mapRect)

        metroView.mMidPointX = mapRect.centerX()
        metroView.mMidPointY = mapRect.centerY()

        val originScale = metroView.getCurrentScale()
        // A margin of a tenth of the width, e.g. 108 px for 1080, is left free on each axis.
        val margin = metroView.measuredWidth / 10f
        // Multiplies the current scale by the tighter axis ratio. A 486 px wide box in a 1080 view
        // gives (1080 - 108) / 486 = 2, unless the height ratio is smaller. The result is clamped
        // later.
        val scale = originScale * Math.min(
            (metroView.measuredWidth - margin) * 1.0f / mapRect.width(),
            (metroView.measuredHeight - margin - metroView.translationBottomOffset) * 1.0f / mapRect.height()
        )

        setImageToCorrectLocation(scale, true, metroView.mMidPointX, metroView.mMidPointY, false, true)

    }

}
