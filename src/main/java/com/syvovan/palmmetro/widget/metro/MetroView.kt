/*
 * Shows a metro map drawable under one matrix that the user can drag, fling and pinch-zoom with
 * soft edges, and draws route, station, pin, light, scenic-spot, adventure-message and crop
 * overlays on top of it. mCurrentImageMatrix is the shared state. Every pan and zoom goes through
 * postTranslate or postScale into setImageMatrix, which refreshes the mapped corners and
 * imageRect, while marker child views are shifted or remapped alongside. Drawing either
 * concatenates that matrix to work in drawable pixels or maps single points to the screen. Touches
 * feed the gesture and scale detectors, and on finger up the animator snaps the image back unless
 * a click, scroll or double click was handled. Nothing is drawn or handled until onLayout has run
 * onImageLaidOut for the current drawable.
 */
package com.syvovan.palmmetro.widget.metro

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.support.annotation.IntRange
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Scroller

import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.service.adventure.response.MetroMapAdventureMessage
import com.syvovan.palmmetro.service.metro.response.ScenicSpot
import com.syvovan.palmmetro.widget.metro.decode.CropBitmapBean
import com.syvovan.palmmetro.widget.metro.decode.CropBitmapHelper
import com.syvovan.palmmetro.widget.metro.helper.AdventureMessageHelper
import com.syvovan.palmmetro.widget.metro.helper.ScenicSpotHelper

import kotlin.math.atan2
import kotlin.math.pow

class MetroView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ImageView(context, attrs, defStyleAttr) {

    /**
     * Receives click and layout callbacks; onImageLaidOut fires at the end of each image layout,
     * after the matrix and markers are set.
     */
    var mOnOperationListener: OnOperationListener? = null

    /**
     * Chooses how begin and end pins are drawn: true draws them in drawable coordinates so they
     * grow and shrink with the map, false draws them at a fixed on-screen size scaled by
     * beginAndEndPointBitmapEnlargementFactor.
     */
    private var beginOrEndStationIsNeedZoom: Boolean = false

    init {
        // MATRIX makes ImageView draw the drawable through imageMatrix; without it the matrices
        // set below would have no visible effect.
        scaleType = ScaleType.MATRIX
    }

    /**
     * Starts at the SOURCE_IMAGE_ASPECT_RATIO sentinel and takes the first laid-out drawable's
     * width/height ratio; once set, later drawables do not change it.
     */
    private var mTargetAspectRatio = SOURCE_IMAGE_ASPECT_RATIO
    /**
     * Content size inside the padding, refreshed in onLayout.
     */
    private var mThisWidth = 0
    private var mThisHeight = 0


    /**
     * The smaller and larger of the width-fit and height-fit ratios; the image starts at
     * initialMaxScale so it covers the whole view.
     */
    var initialMinScale = 0f
        private set
    var initialMaxScale = 0f
        private set

    /**
     * Screen coordinates of the drawable's four corners as x,y pairs, recomputed from
     * mInitialImageCorners on every setImageMatrix; hit tests read indices 0 and 2 as horizontal
     * bounds and 1 and 7 as vertical bounds.
     */
    val mCurrentImageCorners = FloatArray(8)
    val mCurrentImageCenter = FloatArray(2)

    /**
     * Scratch point for mapping one drawable coordinate to the screen; each draw, marker and
     * moveToCenter call overwrites it.
     */
    private val mTempPoint = FloatArray(2)
    private val mMatrixValues = FloatArray(MATRIX_VALUES_COUNT)

    /**
     * Single holder of pan and zoom; any change must be written back through imageMatrix so
     * corners, imageRect and markers follow.
     */
    var mCurrentImageMatrix = Matrix()

    /**
     * Corners and center of the drawable in its own pixel space, set in onImageLaidOut.
     */
    var mInitialImageCorners = FloatArray(8)
    private var mInitialImageCenter = FloatArray(2)

    private var mIsScaleEnabled = true

    /**
     * Soft limits for postScaleLimit; calculateImageScaleBounds overwrites both each time an image
     * is laid out, so values set earlier do not survive.
     */
    var minScale = 0.5f

    var maxScale = 5f

    val pointHelper = PointHelper()
    private val mRectF = RectF()
    private val mPath = Path()

    /**
     * When true, drawAllPoint paints every hit-test point as a red dot.
     */
    var debug = true
    /**
     * Set once the drawable has been measured and positioned; touch handling, drawing and
     * moveToCenter do nothing while it is false.
     */
    private var mBitmapLaidOut: Boolean = false

    private val paint: Paint by lazy { createPaint() }

    /**
     * Drives flings; computeScroll reads its absolute position and turns it into deltas.
     */
    internal val mScroller: Scroller by lazy { Scroller(context) }

    private val gestureDetector: GestureDetector by lazy {
        createGestureDetector(this)
    }

    private val gestureScaleDetector: ScaleGestureDetector by lazy {
        createGestureScaleDetector(this)
    }

    /**
     * Presses held longer than this many milliseconds always snap the map back in
     * setImageToCorrectLocation, even when they land on a station.
     */
    private val clickTime: Int by lazy {
        createClickTime()
    }

    /**
     * Midpoint between the first two pointers, refreshed on every multi-touch event before the
     * detectors see that event.
     */
    var mMidPointX: Float = 0f
    var mMidPointY: Float = 0f


    internal val zoomAndMoveAnimator: ZoomAndMoveAnimator by lazy { ZoomAndMoveAnimator(this) }

    /**
     * Delegates to the animator to bring the image back inside its allowed bounds, animated by
     * default.
     */
    fun resetLocation(isNeedAnim: Boolean = true) {
        zoomAndMoveAnimator.resetLocation(isNeedAnim)
    }

    /**
     * Scroller reports absolute positions, so the difference from the current matrix translation
     * becomes the delta; passing it through postTranslateLimit gives the fling the same edge
     * damping as a drag. Example: currX 500 with translate 480 moves by 20 before damping. When
     * the fling ends the location is reset so any overshoot settles back.
     */
    override fun computeScroll() {
        if (mScroller.computeScrollOffset()) {
            postTranslateLimit((mScroller.currX - getCurrentTranslateX()).toFloat(), (mScroller.currY - getCurrentTranslateY()).toFloat())
            invalidate()
            if (mScroller.isFinished) {
                mScroller.abortAnimation()
                zoomAndMoveAnimator.resetLocation()
            }
        }
    }

    /**
     * Returns the hit-test point under the touch, or null when the touch is outside the image. The
     * screen position is turned into drawable pixels by subtracting the image's left/top corner
     * and dividing by the current scale: with scale 2 and corner x -100, a touch at x 300 becomes
     * drawable x 200. The conversion holds only for an unrotated matrix.
     */
    internal fun getClickPoint(e: MotionEvent): Point? {
        if (e.x >= mCurrentImageCorners[0] &&
                e.x <= mCurrentImageCorners[2] &&
                e.y >= mCurrentImageCorners[1] &&
                e.y <= mCurrentImageCorners[7]) {
            val x = (e.x - mCurrentImageCorners[0]) / getCurrentScale()
            val y = (e.y - mCurrentImageCorners[1]) / getCurrentScale()
            return pointHelper.judgeIsClickData(this, x, y)
        }
        return null
    }

    /**
     * Recomputes sizes when the bounds change or when the current drawable has not yet been laid
     * out, which is how a newly set drawable gets positioned. maxMoveEdgeDistance is a third of
     * the content width, e.g. 360 for 1080 pixels, and bounds both drag overshoot and fling
     * aborts.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed || !mBitmapLaidOut) {
            mThisWidth = width - paddingRight - paddingLeft
            mThisHeight = height - paddingBottom - paddingTop
            maxMoveEdgeDistance = mThisWidth / 3f
            screenRect.set(0f, 0f, mThisWidth.toFloat(), mThisHeight.toFloat())
            onImageLaidOut()
        }
    }

    /**
     * Without a drawable it returns before setting mBitmapLaidOut, leaving touch and drawing
     * disabled. Otherwise it records drawable-space corners, computes the scale bounds, positions
     * the image to cover the view, re-places markers and then notifies the listener, in that
     * order, so the listener sees a ready matrix.
     */
    private fun onImageLaidOut() {
        val drawableSafe = drawable ?: return
        val w = drawableSafe.intrinsicWidth.toFloat()
        val h = drawableSafe.intrinsicHeight.toFloat()
        val from = RectF(0f, 0f, w, h)
        mInitialImageCorners = RectUtils.getCornersFromRect(from)
        mInitialImageCenter = RectUtils.getCenterFromRect(from)
        initImageRect.set(RectUtils.trapToRect(mInitialImageCorners))
        mBitmapLaidOut = true

        if (mTargetAspectRatio == SOURCE_IMAGE_ASPECT_RATIO) {
            mTargetAspectRatio = w / h
        }

        calculateImageScaleBounds(w, h)
        setupInitialImagePosition(w, h)
        resetMarkerLocation()
        mOnOperationListener?.onImageLaidOut()
    }

    /**
     * minScale is the larger fit ratio, the smallest scale at which the drawable still covers the
     * view; maxScale is twice originBitmapScale. Example: a 2000x1000 drawable in a 1080x1920 view
     * gives ratios 0.54 and 1.92, so minScale is 1.92, and with originBitmapScale 1 maxScale is 2.
     */
    private fun calculateImageScaleBounds(drawableWidth: Float, drawableHeight: Float) {
        minScale = maxOf(measuredWidth / drawableWidth, measuredHeight / drawableHeight)

        maxScale = originBitmapScale * 2f
    }

    /**
     * Scales by the larger fit ratio, covering the view as center-crop does, then centers the
     * overflow. With 2000x1000 in 1080x1920 the scale is 1.92 and the scaled width 3840, so
     * translate x is (1080 - 3840) / 2 = -1380 and y is 0. Assigning imageMatrix runs the override
     * below, which refreshes the corners.
     */
    private fun setupInitialImagePosition(drawableWidth: Float, drawableHeight: Float) {
        val falseMinScale = measuredWidth / drawableWidth
        val falseMaxScale = measuredHeight / drawableHeight
        initialMinScale = minOf(falseMinScale, falseMaxScale)
        initialMaxScale = maxOf(falseMinScale, falseMaxScale)

        mCurrentImageMatrix.reset()
        mCurrentImageMatrix.postScale(initialMaxScale, initialMaxScale)
        mCurrentImageMatrix.postTranslate(
                (measuredWidth - drawableWidth * initialMaxScale) / 2,
                (measuredHeight - drawableHeight * initialMaxScale) / 2)
        imageMatrix = mCurrentImageMatrix
    }

    /**
     * Every pan and zoom ends here. Copies the matrix into mCurrentImageMatrix, remaps corners and
     * center, recomputes the bounding imageRect and pushes it to the crop helper's changeCropRect.
     */
    override fun setImageMatrix(matrix: Matrix?) {
        super.setImageMatrix(matrix)
        mCurrentImageMatrix.set(matrix)
        updateCurrentImagePoints()
        imageRect.set(RectUtils.trapToRect(mCurrentImageCorners))
        cropBitmapHelper?.changeCropRect?.onNext(imageRect)
    }

    private fun updateCurrentImagePoints() {
        mCurrentImageMatrix.mapPoints(mCurrentImageCorners, mInitialImageCorners)
        mCurrentImageMatrix.mapPoints(mCurrentImageCenter, mInitialImageCenter)
    }


    /**
     * Time of the last ACTION_DOWN, compared with clickTime on release.
     */
    private var downTime: Long = 0

    /**
     * Returns false when no image is laid out, so by Android's touch dispatch the rest of that
     * gesture is not delivered here. ACTION_DOWN cancels running animator moves and flings before
     * the detectors run, so a new touch takes over at once. Events reach the scale detector only
     * while mIsScaleEnabled is true; the gesture detector always sees them. Returning true
     * consumes every later event of the gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isLoadImage()) return false
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> cancelAllAnimations()
        }
        if (event.pointerCount > 1) {
            mMidPointX = (event.getX(0) + event.getX(1)) / 2
            mMidPointY = (event.getY(0) + event.getY(1)) / 2
        }
        gestureDetector.onTouchEvent(event)
        if (mIsScaleEnabled) {
            gestureScaleDetector.onTouchEvent(event)
        }
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_UP -> setImageToCorrectLocation(event)
            MotionEvent.ACTION_DOWN -> downTime = System.currentTimeMillis()
        }
        return true
    }

    /**
     * Decides on finger up whether to snap back, and the branch order matters. A double click or a
     * scroll only clears its flag, without resetting. A press longer than clickTime snaps back. A
     * short tap on a hit-test point leaves the map where it is, and any other tap snaps back.
     * Example: a 600 ms press with clickTime 500 resets even on a station.
     */
    private fun setImageToCorrectLocation(e: MotionEvent) {
        when {
            isDoubleClick -> isDoubleClick = false
            isScroller -> isScroller = false
            System.currentTimeMillis() - downTime > clickTime -> zoomAndMoveAnimator.resetLocation()
            getClickPoint(e) != null -> return
            else -> zoomAndMoveAnimator.resetLocation()
        }
    }

    /**
     * Stops animators, helper downloads and calls recycler on the crop helper, so nothing keeps
     * running while detached. The helper references are not cleared, which onAttachedToWindow
     * relies on.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAllAnimations()
        stopMetroLineAnimation()
        stopPointLightAnimation()
        scenicSpotHelper?.stopDownload()
        adventureMessageHelper?.stopDownload()
        cropBitmapHelper?.recycler()
    }

    /**
     * Restarts pulse animations only when there is something to animate. adventureMessageHelper
     * stays non-null from addAdventureMessage until addAdventureMessageAfterDownloadPicFinish or
     * clearAdventureMessage, so an interrupted load is replayed. The list is copied because
     * addAdventureMessage clears adventureMessageListOrigin before adding the passed data; passing
     * the list itself would empty it first.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (metroLineList.isNotEmpty()) startMetroLineAnimation()
        if (pointLightList.isNotEmpty()) startPointLightAnimation()
        if (adventureMessageHelper != null) addAdventureMessage(ArrayList(adventureMessageListOrigin))
    }

    /**
     * Stops programmatic motion: the animator's zoom or move and any fling.
     */
    private fun cancelAllAnimations() {
        zoomAndMoveAnimator.cancelAnimator()
        mScroller.abortAnimation()
    }


    /**
     * Pixels reserved at the bottom of the view; vertical drag limits treat the visible area as
     * ending this far above the bottom edge.
     */
    var translationBottomOffset = 0
    private var maxMoveEdgeDistance = 0f
    private var tranX = 0f
    private var tranY = 0f

    /**
     * Drags with rubber-band edges. An axis does not move at all when the image already lies fully
     * inside the view on that axis. Otherwise the delta is capped at maxMoveEdgeDistance and
     * multiplied by the gap still left. Moving right with the left edge at 90 and
     * maxMoveEdgeDistance 360 gives the factor 1 - 90/360 = 0.75, so a 50 px drag moves 37.5. At a
     * gap of 360 the factor is 0 and movement stops. While the edge is still off screen the factor
     * clamps to 1.
     */
    fun postTranslateLimit(deltaX: Float, deltaY: Float) {
        val rect = RectUtils.trapToRect(mCurrentImageCorners)
        if (deltaX == 0f || (rect.left >= 0 && rect.right <= measuredWidth)) {
            tranX = 0f
        } else if (deltaX > 0) {
            val t = (1 - (rect.left / maxMoveEdgeDistance))
            tranX = minOf(deltaX, maxMoveEdgeDistance) * t.dealEdgePercent()
        } else {
            val t = (1 - (measuredWidth - rect.right) / maxMoveEdgeDistance).dealEdgePercent()
            tranX = maxOf(deltaX, -maxMoveEdgeDistance) * t
        }
        if (deltaY == 0f || (rect.top >= 0 && rect.bottom <= measuredHeight - translationBottomOffset)) {
            tranY = 0f
        } else if (deltaY > 0) {
            tranY = (1 - (rect.top / maxMoveEdgeDistance)).dealEdgePercent() *
                    minOf(deltaY, maxMoveEdgeDistance)
        } else {
            tranY = (1 - (measuredHeight - translationBottomOffset - rect.bottom) / maxMoveEdgeDistance)
                    .dealEdgePercent() * maxOf(deltaY, -maxMoveEdgeDistance)
        }

        postTranslate(tranX, tranY)
        // During a fling, once an edge overshoots by a third of maxMoveEdgeDistance (120 px for
        // 360), the fling is stopped and the animator brings the image back. The horizontal check
        // always applies; the vertical one applies only when the image is taller than the view.
        if (!mScroller.isFinished &&
                (mCurrentImageCorners[0] >= maxMoveEdgeDistance / 3 ||
                        mCurrentImageCorners[2] <= measuredWidth - maxMoveEdgeDistance / 3 ||
                        mCurrentImageCorners[5] - mCurrentImageCorners[1] > measuredHeight && (
                        mCurrentImageCorners[1] >= maxMoveEdgeDistance / 3 ||
                                mCurrentImageCorners[5] <= measuredHeight - maxMoveEdgeDistance / 3))) {
            mScroller.abortAnimation()
            zoomAndMoveAnimator.resetLocation(true)
        }
    }

    /**
     * Clamps a damping factor into the range 0 to 1.
     */
    private fun Float.dealEdgePercent(): Float {
        return minOf(1f, maxOf(0f, this))
    }

    /**
     * Zero deltas skip the matrix write. Markers are shifted by the same delta rather than
     * remapped, which holds because a translation moves every mapped point equally.
     */
    fun postTranslate(deltaX: Float, deltaY: Float) {
        if (deltaX != 0f || deltaY != 0f) {
            mCurrentImageMatrix.postTranslate(deltaX, deltaY)
            imageMatrix = mCurrentImageMatrix
            translateMarker(deltaX, deltaY)
        }
    }

    /**
     * Pinch zoom with soft limits. Inside minScale..maxScale the factor applies as is. Between
     * maxScale and 1.5 x maxScale, or between minScale and 0.5 x minScale, the step is damped by
     * how close the current scale is to that outer limit. A step that would pass the outer limit,
     * or a factor of exactly 1, does nothing. Example with maxScale 2: at scale 2.4 a factor of
     * 1.1 becomes 1 + 0.1 x (3 - 2.4) / (3 - 2) = 1.06.
     */
    fun postScaleLimit(deltaScale: Float, px: Float, py: Float) {
        val currentScale = getCurrentScale()
        val afterScale = deltaScale * currentScale
        when {
            deltaScale > 1f && afterScale <= maxScale.times(1.5f) -> {
                if (afterScale > maxScale) {
                    postScale(1f + (deltaScale - 1) *
                            (maxScale.times(1.5f) - maxOf(currentScale, maxScale)) /
                            (maxScale.times(1.5f) - maxScale), px, py)
                } else {
                    postScale(deltaScale, px, py)
                }
            }
            // Shrinking mirrors growth: with minScale 1.92, scale 1.5 and factor 0.9 the applied
            // factor is 1 - 0.1 x (0.96 - 1.5) / (0.96 - 1.92) = 0.94375.
            deltaScale < 1f && afterScale >= minScale.times(0.5f) -> {
                if (afterScale < minScale) {
                    postScale(1f - (1f - deltaScale) *
                            (minScale.times(0.5f) - minOf(currentScale, minScale)) /
                            (minScale.times(0.5f) - minScale), px, py)
                } else {
                    postScale(deltaScale, px, py)
                }
            }
        }
    }

    /**
     * Scales about the pivot (px, py) in view coordinates. Markers are remapped from their
     * drawable points because scaling moves each point by a different amount.
     */
    fun postScale(deltaScale: Float, px: Float, py: Float) {
        if (deltaScale != 0f) {
            mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py)
            imageMatrix = mCurrentImageMatrix
            scaleMarker()
        }
    }

    /**
     * Reads the scale as the length of the matrix's first column, sqrt(MSCALE_X² + MSKEW_Y²), so
     * it stays correct under rotation; a plain scale of 2 gives sqrt(4 + 0) = 2.
     */
    fun getCurrentScale(): Float {
        return getMatrixScale(mCurrentImageMatrix)
    }

    fun getCurrentTranslateX(): Float {
        return getMatrixTranslateX(mCurrentImageMatrix)
    }

    fun getCurrentTranslateY(): Float {
        return getMatrixTranslateY(mCurrentImageMatrix)
    }

    private fun getMatrixTranslateX(matrix: Matrix): Float {
        return getMatrixValue(matrix, Matrix.MTRANS_X)
    }

    private fun getMatrixTranslateY(matrix: Matrix): Float {
        return getMatrixValue(matrix, Matrix.MTRANS_Y)
    }

    private fun getMatrixScale(matrix: Matrix): Float {
        return Math.sqrt(
                Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X).toDouble(), 2.0)
                        + Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y).toDouble(), 2.0)).toFloat()
    }

    /**
     * Reuses mMatrixValues instead of allocating, so each call overwrites the previous call's
     * values.
     */
    private fun getMatrixValue(matrix: Matrix, @IntRange(from = 0, to = MATRIX_VALUES_COUNT.toLong()) valueIndex: Int): Float {
        matrix.getValues(mMatrixValues)
        return mMatrixValues[valueIndex]
    }

    /**
     * Maps a drawable-space point to the screen and asks the animator to bring it to the center;
     * ignored until the image is laid out.
     */
    fun moveToCenter(point: Point) {
        if (!isLoadImage()) return
        mTempPoint[0] = point.getPointX(this)
        mTempPoint[1] = point.getPointY(this)
        mCurrentImageMatrix.mapPoints(mTempPoint)
        zoomAndMoveAnimator.moveToCenter(mTempPoint[0], mTempPoint[1])
    }

    /**
     * Begin and end of the current route as set by the caller; a null point is not drawn.
     */
    private var beginPoint: Point? = null
    private var endPoint: Point? = null

    private fun isLoadImage() = mBitmapLaidOut

    /**
     * Layer order: crop bitmap over the base image, then scenic spots, adventure messages, and
     * finally routes, pins and lights on top.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isLoadImage()) return
        drawCropBitmap(canvas)
        drawScenicSpot(canvas)
        drawAdventureMessage(canvas)
        drawMetroTopInfo(canvas)
    }

    /**
     * Route dimming is drawn after the debug dots and before pins and lights, so the translucent
     * overlay covers the dots but not the pins or lights.
     */
    private fun drawMetroTopInfo(canvas: Canvas) {
        drawAllPoint(canvas)
        drawMetroLine(canvas)//绘制路线
        drawBeginAndEndPoint(canvas)//绘制起点终点
        drawPointLight(canvas)
    }

    /**
     * In zoom mode the canvas takes the image matrix, so bitmaps are sized in drawable pixels with
     * their bottom center on the point. Without a bitmap they fall back to a colored circle with a
     * white one-character label. Otherwise each point is mapped to the screen and its bitmap is
     * drawn at its own pixel size times beginAndEndPointBitmapEnlargementFactor; without a bitmap
     * nothing is drawn in that mode.
     */
    private fun drawBeginAndEndPoint(canvas: Canvas) {
        paint.textSize = maxMetroLinePointRadius
        if (beginOrEndStationIsNeedZoom) {
            canvas.save()
            canvas.concat(mCurrentImageMatrix)
            if (beginPoint != null) {
                val bitmapTemp = beginPointBitmap
                if (bitmapTemp != null) {
                    val x = beginPoint!!.getPointX(this)
                    val y = beginPoint!!.getPointY(this)
                    mRectF.set(x - bitmapTemp.width / 2, y - bitmapTemp.height, x + bitmapTemp.width / 2, y)
                    canvas.drawBitmap(bitmapTemp, null, mRectF, paint)
                } else {
                    paint.color = beginPointColor
                    paint.style = Paint.Style.FILL_AND_STROKE
                    canvas.drawCircle(beginPoint!!.getPointX(this), beginPoint!!.getPointY(this), maxMetroLinePointRadius, paint)
                    paint.color = Color.WHITE
                    // Subtracting half of ascent + descent centers the glyphs vertically on the
                    // point; with ascent -10 and descent 3 the baseline sits 3.5 below the center.
                    canvas.drawText("始", beginPoint!!.getPointX(this), beginPoint!!.getPointY(this) - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2, paint)
                }
            }
            if (endPoint != null) {
                val bitmapTemp = endPointBitmap
                if (bitmapTemp != null) {
                    val x = endPoint!!.getPointX(this)
                    val y = endPoint!!.getPointY(this)
                    mRectF.set(x - bitmapTemp.width / 2, y - bitmapTemp.height, x + bitmapTemp.width / 2, y)
                    canvas.drawBitmap(bitmapTemp, null, mRectF, paint)
                } else {
                    paint.color = endPointColor
                    paint.style = Paint.Style.FILL_AND_STROKE
                    canvas.drawCircle(endPoint!!.getPointX(this), endPoint!!.getPointY(this), maxMetroLinePointRadius, paint)
                    paint.color = Color.WHITE
                    canvas.drawText("终", endPoint!!.getPointX(this), endPoint!!.getPointY(this) - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2, paint)
                }
            }
            canvas.restore()
        } else {
            val beginPoint = beginPoint
            val beginBitmap = beginPointBitmap
            if (beginPoint != null && beginBitmap != null) {
                //draw begin point
                mTempPoint[0] = beginPoint.getPointX(this)
                mTempPoint[1] = beginPoint.getPointY(this)
                mCurrentImageMatrix.mapPoints(mTempPoint)
                // Example: a 40x60 bitmap with factor 1.5 at screen point (100, 200) fills (70,
                // 110) to (130, 200); width / 2 is integer division, done before the factor is
                // applied.
                val beginRectLeft = mTempPoint[0] - beginBitmap.width / 2 * beginAndEndPointBitmapEnlargementFactor
                val beginRectTop = mTempPoint[1] - beginBitmap.height * beginAndEndPointBitmapEnlargementFactor
                val beginRectRight = mTempPoint[0] + beginBitmap.width / 2 * beginAndEndPointBitmapEnlargementFactor
                val beginRectBottom = mTempPoint[1].toFloat()
                mRectF.set(beginRectLeft, beginRectTop, beginRectRight, beginRectBottom)
                canvas.drawBitmap(beginBitmap, null, mRectF, paint)
            }

            val endPoint = endPoint
            val endBitmap = endPointBitmap
            if (endPoint != null && endBitmap != null) {
                //draw end point
                mTempPoint[0] = endPoint.getPointX(this)
                mTempPoint[1] = endPoint.getPointY(this)
                mCurrentImageMatrix.mapPoints(mTempPoint)
                val endRectLeft = mTempPoint[0] - endBitmap.width / 2 * beginAndEndPointBitmapEnlargementFactor
                val endRectTop = mTempPoint[1] - endBitmap.height * beginAndEndPointBitmapEnlargementFactor
                val endRectRight = mTempPoint[0] + endBitmap.width / 2 * beginAndEndPointBitmapEnlargementFactor
                val endRectBottom = mTempPoint[1].toFloat()
                mRectF.set(endRectLeft, endRectTop, endRectRight, endRectBottom)
                canvas.drawBitmap(endBitmap, null, mRectF, paint)
            }
        }
    }

    /**
     * Debug overlay: circles of half the hit-test radius at every point, drawn in drawable
     * coordinates.
     */
    private fun drawAllPoint(canvas: Canvas) {
        if (!debug) return
        canvas.save()
        canvas.concat(mCurrentImageMatrix)
        paint.color = Color.RED
        for (point in pointHelper.mData) {
            canvas.drawCircle(point.getPointX(this), point.getPointY(this), pointHelper.radius / 2, paint)
        }
        canvas.restore()
    }

    //地铁路线-------------------------------------
    private var metroLinePointZoomAlpha: Float = 0f

    /**
     * Rotation of transfer rings, advancing 0 to 360 degrees per animation cycle.
     */
    private var metroLinePointRotateAngle: Float = 0f

    /**
     * Radii are in drawable pixels because station marks are drawn under the image matrix. Dots
     * pulse between min and max, the fading halo grows to max + 1, and route strokes are three
     * times the max radius with corners rounded by half the stroke.
     */
    private var maxMetroLinePointRadius = 13f
    private var minMetroLinePointRadius = 8f
    private var metroLinePointRadius = 0f
    private var maxMetroLinePointZoomRadius = maxMetroLinePointRadius + 1
    private var metroLinePointZoomRadius = 0f
    private var metroLineStrokeWidth = maxMetroLinePointRadius * 3
    private var metroLinePathCorner = CornerPathEffect(metroLineStrokeWidth / 2)

    /**
     * The derived halo radius, stroke width and corner effect are computed only at initialization
     * and here. Example: max 10 gives halo 11, stroke 30 and corner radius 15.
     */
    fun setMinAndMaxMetroLinePointRadius(min: Float, max: Float) {
        minMetroLinePointRadius = min
        maxMetroLinePointRadius = max
        maxMetroLinePointZoomRadius = maxMetroLinePointRadius + 1
        metroLineStrokeWidth = maxMetroLinePointRadius * 3
        metroLinePathCorner = CornerPathEffect(metroLineStrokeWidth / 2)
        invalidate()
    }

    private var beginPointColor = Color.GREEN

    private var endPointColor = Color.RED

    /**
     * DST_OUT erases the destination wherever the source is drawn, so stroking routes with it cuts
     * holes in the overlay.
     */
    private val metroLineXForMode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

    /**
     * Reused to find where each ring arc ends and which way it points there.
     */
    private val mPathMeasure = PathMeasure()
    private val mPathPos = FloatArray(2)
    private val mPathTan = FloatArray(2)

    /**
     * Draws routes in three stages. First an offscreen layer over screenRect is filled with
     * translucent white and the paths are stroked with DST_OUT, so after compositing the map is
     * dimmed except along the routes. Then, in non-zoom mode, begin and end bitmaps are placed at
     * each route's first and last points in screen space. Last, station marks are drawn per point
     * under the image matrix. The paint is shared, so each stage resets the xfermode, path effect,
     * stroke and cap it changed.
     */
    private fun drawMetroLine(canvas: Canvas) {
        if (metroLineList.isEmpty()) return
        paint.textSize = maxMetroLinePointRadius
        val save = canvas.saveLayer(screenRect, null, Canvas.ALL_SAVE_FLAG)
        paint.color = Color.parseColor("#CCffffff")
        canvas.save()
        canvas.drawRect(screenRect, paint)//撕下来的白色背景
        canvas.concat(mCurrentImageMatrix)
        paint.xfermode = metroLineXForMode//撕掉灰色路线
        paint.pathEffect = metroLinePathCorner//添加圆角效果
        paint.color = Color.WHITE
        paint.strokeWidth = metroLineStrokeWidth
        paint.strokeCap = Paint.Cap.ROUND//设置边角为圆角
        paint.style = Paint.Style.STROKE//不填充内部
        //分路线绘制，不能在canvas.restore之后绘制
        for (it in metroLineList) {
            canvas.drawPath(it.path, paint)
        }
        paint.xfermode = null//修改画笔，后面还要使用
        paint.strokeWidth = 0f
        canvas.restore()
        canvas.restoreToCount(save)
        paint.pathEffect = null//取消圆角效果
        paint.strokeCap = Paint.Cap.ROUND//设置边角为圆角
        for (it in metroLineList) {
            if (!beginOrEndStationIsNeedZoom) {
                val beginBitmap = beginPointBitmap
                if (it.points.size >= 1 && beginBitmap != null) {
                    //draw begin point
                    mTempPoint[0] = it.points.first().getPointX(this)
                    mTempPoint[1] = it.points.first().getPointY(this)
                    mCurrentImageMatrix.mapPoints(mTempPoint)
                    val beginRectLeft = mTempPoint[0] - beginBitmap.width / 2 * beginAndEndPointBitmapEnlargementFactor
                    val beginRectTop = mTempPoint[1] - beginBitmap.height * beginAndEndPointBitmapEnlargementFactor
                    val beginRectRight = mTempPoint[0] + beginBitmap.width / 2 * beginAndEndPointBitmapEnlargementFactor
                    val beginRectBottom = mTempPoint[1].toFloat()
                    mRectF.set(beginRectLeft, beginRectTop, beginRectRight, beginRectBottom)
                    canvas.drawBitmap(beginBitmap, null, mRectF, paint)
                }
                val endBitmap = endPointBitmap
                if (it.points.size >= 2 && endBitmap != null) {
                    //draw end point
                    mTempPoint[0] = it.points.last().getPointX(this)
                    mTempPoint[1] = it.points.last().getPointY(this)
                    mCurrentImageMatrix.mapPoints(mTempPoint)
                    val endRectLeft = mTempPoint[0] - endBitmap.width / 2 * beginAndEndPointBitmapEnlargementFactor
                    val endRectTop = mTempPoint[1] - endBitmap.height * beginAndEndPointBitmapEnlargementFactor
                    val endRectRight = mTempPoint[0] + endBitmap.width / 2 * beginAndEndPointBitmapEnlargementFactor
                    val endRectBottom = mTempPoint[1].toFloat()
                    mRectF.set(endRectLeft, endRectTop, endRectRight, endRectBottom)
                    canvas.drawBitmap(endBitmap, null, mRectF, paint)
                }
            }
            canvas.save()
            canvas.concat(mCurrentImageMatrix)
            // In this loop the first and last points draw only in zoom mode, and a one-point route
            // matches only index 0. Interior points draw by pointType: 1 as a rotating two-colored
            // transfer ring with arrowheads, 0 as a pulsing dot with a fading halo; other types
            // draw nothing.
            for ((i, point) in it.points.withIndex()) {
                when (i) {
                    0 -> {//绘制开始位置
                        if (beginOrEndStationIsNeedZoom) {
                            val beginBitmap = beginPointBitmap
                            if (beginBitmap != null) {
                                mRectF.set(
                                        point.getPointX(this) - beginBitmap.width / 2,
                                        point.getPointY(this) - beginBitmap.height,
                                        point.getPointX(this) + beginBitmap.width / 2,
                                        point.getPointY(this)
                                )
                                canvas.drawBitmap(beginBitmap, null, mRectF, paint)
                            } else {
                                paint.style = Paint.Style.FILL_AND_STROKE//填充内部
                                paint.color = beginPointColor
                                canvas.drawCircle(point.getPointX(this), point.getPointY(this), maxMetroLinePointRadius, paint)
                                paint.color = Color.WHITE
                                val text = "始"
                                val baseline = point.getPointY(this) - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
                                canvas.drawText(text, point.getPointX(this), baseline, paint)
                            }
                        }
                    }
                    it.points.size - 1 -> if (beginOrEndStationIsNeedZoom) {
                        //绘制结束位置
                        val endBitmap = endPointBitmap
                        if (endBitmap != null) {
                            mRectF.set(
                                    point.getPointX(this) - endBitmap.width / 2,
                                    point.getPointY(this) - endBitmap.height,
                                    point.getPointX(this) + endBitmap.width / 2,
                                    point.getPointY(this)
                            )
                            canvas.drawBitmap(endBitmap, null, mRectF, paint)
                        } else {
                            paint.style = Paint.Style.FILL_AND_STROKE//填充内部
                            paint.color = endPointColor
                            canvas.drawCircle(point.getPointX(this), point.getPointY(this), maxMetroLinePointRadius, paint)
                            paint.color = Color.WHITE
                            val text = "终"
                            val baseline = point.getPointY(this) - (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2
                            canvas.drawText(text, point.getPointX(this), baseline, paint)
                        }
                    }
                    else -> when (point.pointType) {
                        1 -> {//中途换乘站
                            paint.style = Paint.Style.STROKE
                            paint.strokeWidth = 4f
                            canvas.save()
                            canvas.rotate(metroLinePointRotateAngle, point.getPointX(this), point.getPointY(this))
                            mRectF.set(
                                    point.getPointX(this) - metroLinePointRadius,
                                    point.getPointY(this) - metroLinePointRadius,
                                    point.getPointX(this) + metroLinePointRadius,
                                    point.getPointY(this) + metroLinePointRadius
                            )
                            paint.color = point.switchColorFirst
                            mPath.reset()//第一环
                            mPath.addArc(mRectF, 0f, 120f)
                            // getPosTan at the full length gives the arc's end point and tangent;
                            // atan2 turns the tangent into degrees, so the two short lines,
                            // rotated about that end, form an arrowhead along the arc. A tangent
                            // of (0, 1) gives 90 degrees.
                            mPathMeasure.setPath(mPath, false)
                            mPathMeasure.getPosTan(mPathMeasure.length, mPathPos, mPathTan)
                            canvas.drawArc(mRectF, 0f, 120f, false, paint)
                            canvas.save()
                            var rotate = (atan2(mPathTan[1].toDouble(), mPathTan[0].toDouble()) * (180 / Math.PI)).toFloat()
                            canvas.rotate(rotate - 15f, mPathPos[0], mPathPos[1])
                            canvas.drawLine(mPathPos[0] - metroLinePointRadius / 3f, mPathPos[1] - metroLinePointRadius / 3f, mPathPos[0], mPathPos[1], paint)//一根短划线
                            canvas.drawLine(mPathPos[0] - metroLinePointRadius / 3f, metroLinePointRadius / 3f + mPathPos[1], mPathPos[0], mPathPos[1], paint)//另一根短划线
                            canvas.restore()
                            paint.strokeWidth = 4f
                            paint.color = point.switchColorSecond
                            mPath.reset()//第二环
                            mPath.addArc(mRectF, 180f, 120f)
                            mPathMeasure.setPath(mPath, false)
                            mPathMeasure.getPosTan(mPathMeasure.length, mPathPos, mPathTan)
                            canvas.drawArc(mRectF, 180f, 120f, false, paint)
                            canvas.save()
                            rotate = (atan2(mPathTan[1].toDouble(), mPathTan[0].toDouble()) * (180 / Math.PI)).toFloat()
                            canvas.rotate(rotate - 15f, mPathPos[0], mPathPos[1])
                            canvas.drawLine(mPathPos[0] - metroLinePointRadius / 3f, mPathPos[1] - metroLinePointRadius / 3f, mPathPos[0], mPathPos[1], paint)//一根短划线
                            canvas.drawLine(mPathPos[0] - metroLinePointRadius / 3f, metroLinePointRadius / 3f + mPathPos[1], mPathPos[0], mPathPos[1], paint)//另一根短划线
                            canvas.restore()
                            canvas.restore()
                            paint.strokeWidth = 0f
                        }
                        0 -> {//同线中途站
                            paint.style = Paint.Style.FILL_AND_STROKE
                            paint.color = point.color
                            // At animated fraction 0.75 the halo alpha is 0.5, i.e. 127 of 255;
                            // the halo radius is zero for the first half of each cycle.
                            paint.alpha = (255 * metroLinePointZoomAlpha).toInt()
                            canvas.drawCircle(point.getPointX(this), point.getPointY(this), metroLinePointZoomRadius, paint)
                            paint.alpha = 255
                            canvas.drawCircle(point.getPointX(this), point.getPointY(this), metroLinePointRadius, paint)
                        }
                    }
                }
            }
            canvas.restore()
            canvas.restoreToCount(save)
        }
        paint.style = Paint.Style.FILL_AND_STROKE//填充内部
        paint.strokeCap = Paint.Cap.SQUARE
    }

    /**
     * Returns the live list, typed read-only.
     */
    fun getMetroLine(): List<MetroLine> {
        return metroLineList
    }

    private val metroLineList: MutableList<MetroLine> by lazy {
        createMetroLineList()
    }

    private val pointLightColor: Int by lazy {
        ContextCompat.getColor(context, R.color.colorAccent)
    }

    /**
     * Points that pulse like route stations without belonging to a route; drawn last.
     */
    private val pointLightList = ArrayList<Point>()

    private fun drawPointLight(canvas: Canvas) {
        if (pointLightList.size <= 0) return
        canvas.save()
        canvas.concat(mCurrentImageMatrix)
        paint.style = Paint.Style.FILL_AND_STROKE
        for (point in pointLightList) {
            paint.color = point.color
            paint.alpha = (255 * pointLightZoomAlpha).toInt()
            canvas.drawCircle(point.getPointX(this), point.getPointY(this), pointLightZoomRadius, paint)
            paint.alpha = 255
            canvas.drawCircle(point.getPointX(this), point.getPointY(this), pointLightRadius, paint)
        }
        canvas.restore()
    }

    /**
     * Marker views become siblings in the parent, which must be a ViewGroup. They are measured
     * AT_MOST (1 shl 30) - 1, the largest size MeasureSpec's 30-bit size field holds, so they take
     * their natural size. Translation puts the view's bottom center on the mapped point: a 100x50
     * view at screen (400, 300) gets translation (350, 250).
     */
    fun addMarker(marker: Marker) {
        markerList.add(marker)
        (parent as ViewGroup).addView(marker.view)
        val widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST)
        val heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST)
        marker.view.measure(widthMeasureSpec, heightMeasureSpec)
        mTempPoint[0] = marker.point.getPointX(this)
        mTempPoint[1] = marker.point.getPointY(this)
        mCurrentImageMatrix.mapPoints(mTempPoint)
        marker.view.translationX = mTempPoint[0] - marker.view.measuredWidth / 2
        marker.view.translationY = mTempPoint[1] - marker.view.measuredHeight
    }

    /**
     * Re-measures and re-places every marker from its drawable point; onImageLaidOut calls it
     * after setting a fresh matrix, since drags only shift markers by deltas.
     */
    fun resetMarkerLocation() {
        for (marker in markerList) {
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST)
            val heightMeasureSpec = MeasureSpec.makeMeasureSpec((1 shl 30) - 1, MeasureSpec.AT_MOST)
            marker.view.measure(widthMeasureSpec, heightMeasureSpec)
            mTempPoint[0] = marker.point.getPointX(this)
            mTempPoint[1] = marker.point.getPointY(this)
            mCurrentImageMatrix.mapPoints(mTempPoint)
            marker.view.translationX = mTempPoint[0] - marker.view.measuredWidth / 2
            marker.view.translationY = mTempPoint[1] - marker.view.measuredHeight
        }
    }

    /**
     * A null marker is ignored; the parent must still be a ViewGroup.
     */
    fun removeMarker(marker: Marker?) {
        if (marker == null) return
        markerList.remove(marker)
        (parent as ViewGroup).removeView(marker.view)
    }

    /**
     * Does nothing when detached, so markers then stay in markerList.
     */
    fun clearMarker() {
        if (parent == null || markerList.isEmpty()) return
        val parentTemp = parent as ViewGroup
        for (marker in markerList) {
            parentTemp.removeView(marker.view)
        }
        markerList.clear()
    }

    private val markerList = ArrayList<Marker>()

    /**
     * Both animators are created lazily and configured in their start methods.
     */
    private val metroLineAnimation: ValueAnimator by lazy {
        createMetroLineAnimation()
    }

    private val pointLightAnimation: ValueAnimator by lazy {
        createPointLightAnimation()
    }

    private var pointLightRadius: Float = 0F

    private var pointLightZoomRadius: Float = 0F

    private var pointLightZoomAlpha: Float = 0F

    /**
     * Cancels and strips old listeners before reconfiguring, so repeated calls from addMetroLine
     * do not stack listeners. The values 0 to 1 to 0 make the dot radius rise and fall once per
     * 1.5 s cycle, forever. Example with radii 8 and 13: an animated value of 0.5 gives a radius
     * of 10.5.
     */
    private fun startMetroLineAnimation() {
        stopMetroLineAnimation()
        metroLineAnimation.duration = 1500
        metroLineAnimation.removeAllUpdateListeners()
        metroLineAnimation.setFloatValues(0f, 1f, 0f)
        metroLineAnimation.repeatMode = ValueAnimator.RESTART
        metroLineAnimation.repeatCount = ValueAnimator.INFINITE
        metroLineAnimation.addUpdateListener {
            val percent = it.animatedValue as Float
            metroLinePointRadius = minMetroLinePointRadius + percent * (maxMetroLinePointRadius - minMetroLinePointRadius)
            // From mid-cycle on, the halo grows from the max radius by up to one pixel while its
            // alpha drops from 1 to 0; rotation follows the whole fraction.
            metroLinePointZoomRadius = if (it.animatedFraction >= 0.5) {
                maxMetroLinePointRadius + (it.animatedFraction - 0.5f) * 2 * (maxMetroLinePointZoomRadius - maxMetroLinePointRadius)
            } else {
                0f
            }
            metroLinePointZoomAlpha = 1 - (it.animatedFraction - 0.5f) * 2
            metroLinePointRotateAngle = it.animatedFraction * 360
            invalidate()
        }
        metroLineAnimation.start()
    }

    private fun stopMetroLineAnimation() {
        metroLineAnimation.cancel()
    }

    /**
     * Uses the same timing and formulas as the route animation, with its own light fields and no
     * rotation; both share the route radii.
     */
    private fun startPointLightAnimation() {
        stopPointLightAnimation()
        pointLightAnimation.duration = 1500
        pointLightAnimation.removeAllUpdateListeners()
        pointLightAnimation.setFloatValues(0f, 1f, 0f)
        pointLightAnimation.repeatMode = ValueAnimator.RESTART
        pointLightAnimation.repeatCount = ValueAnimator.INFINITE
        pointLightAnimation.addUpdateListener {
            val percent = it.animatedValue as Float
            pointLightRadius = minMetroLinePointRadius + percent * (maxMetroLinePointRadius - minMetroLinePointRadius)
            pointLightZoomRadius = if (it.animatedFraction >= 0.5) {
                maxMetroLinePointRadius + (it.animatedFraction - 0.5f) * 2 * (maxMetroLinePointZoomRadius - maxMetroLinePointRadius)
            } else {
                0f
            }
            pointLightZoomAlpha = 1 - (it.animatedFraction - 0.5f) * 2
            invalidate()
        }
        pointLightAnimation.start()
    }

    private fun stopPointLightAnimation() {
        pointLightAnimation.cancel()
    }

    private fun translateMarker(deltaX: Float, deltaY: Float) {
        for (marker in markerList) {
            marker.view.translationX += deltaX
            marker.view.translationY += deltaY
        }
    }

    private fun scaleMarker() {
        for (marker in markerList) {
            mTempPoint[0] = marker.point.getPointX(this)
            mTempPoint[1] = marker.point.getPointY(this)
            mCurrentImageMatrix.mapPoints(mTempPoint)
            marker.view.translationX = mTempPoint[0] - marker.view.measuredWidth / 2
            marker.view.translationY = mTempPoint[1] - marker.view.measuredHeight
        }
    }

    private var beginPointBitmap: Bitmap? = null
    private var endPointBitmap: Bitmap? = null

    /**
     * Decodes on the calling thread; the bitmap replaces any earlier one and is used by both pin
     * drawing modes.
     */
    fun setBeginPointResource(resId: Int) {
        beginPointBitmap = BitmapFactory.decodeResource(resources, resId)
    }

    fun setEndPointResource(resId: Int) {
        endPointBitmap = BitmapFactory.decodeResource(resources, resId)
    }

    fun clearBeginAndEndPoint() {
        beginPoint = null
        endPoint = null
        invalidate()
    }

    fun setBeginPoint(point: Point?) {
        beginPoint = point
        invalidate()
    }

    fun setEndPoint(point: Point?) {
        endPoint = point
        invalidate()
    }

    /**
     * Builds the route as a polyline through the points in order, in drawable coordinates; since
     * it is drawn under the image matrix, panning and zooming never require rebuilding it. Adding
     * a route restarts the pulse from the start of its cycle.
     */
    private fun addMetroLine(points: List<Point>): MetroLine {
        val path = Path()
        for ((i, it) in points.withIndex()) {
            if (i == 0) {
                path.moveTo(it.getPointX(this), it.getPointY(this))
            } else {
                path.lineTo(it.getPointX(this), it.getPointY(this))
            }
        }
        val metroLine = MetroLine(path, points)
        metroLineList.add(metroLine)
        invalidate()
        startMetroLineAnimation()
        return metroLine
    }

    /**
     * With isNeedMapRect the points go to the animator's moveToMapRect first; the route is added
     * right away, not after that animation.
     */
    fun addMetroLine(points: List<Point>, isNeedMapRect: Boolean): MetroLine {
        if (isNeedMapRect) {
            zoomAndMoveAnimator.moveToMapRect(points)
        }
        return addMetroLine(points)
    }

    /**
     * Stops the pulse only when no routes remain.
     */
    fun removeMetroLine(metroLine: MetroLine) {
        metroLineList.remove(metroLine)
        invalidate()
        if (metroLineList.size == 0) {
            stopMetroLineAnimation()
        }
    }

    fun clearMetroLine() {
        metroLineList.clear()
        invalidate()
        stopMetroLineAnimation()
    }

    /**
     * Each addition restarts the light animation, resetting the pulse phase of all lights; the
     * animator's updates trigger the redraw.
     */
    fun addPointLight(point: Point) {
        pointLightList.add(point)
        startPointLightAnimation()
    }

    fun clearPointLight() {
        pointLightList.clear()
        invalidate()
        stopPointLightAnimation()
    }


    /**
     * Replaces the hit-test points used by getClickPoint and the debug overlay.
     */
    fun addPoints(data: List<Point>) {
        pointHelper.resetData(data)
        invalidate()
    }

    /**
     * Scratch geometry shared by scenic spot and adventure message drawing and visibility checks.
     */
    private val scenicSpotCenter = FloatArray(2)
    private val scenicSpotRectF = RectF()
    private val scenicSpotRectSrc = Rect()
    private val adventureMessageCenter = FloatArray(2)
    private val adventureMessageRectF = RectF()
    private val adventureMessageSrc = Rect()
    /**
     * Spots ready to draw; filled once their pictures are available.
     */
    private val scenicSpotList = ArrayList<ScenicSpot>()

    interface OnOperationListener {
        fun onClickPoint(point: Point)
        fun onClickOutPoint()
        fun onClickAdventureMessage(metroMapAdventureMessage: MetroMapAdventureMessage)
        fun onClickScenicSpot(scenicSpot: ScenicSpot)
        fun onImageLaidOut()
    }

    /**
     * Iterates a copy, so changes to the list during drawing do not disturb the loop. filter runs
     * over every spot before forEach starts, so the visibility check's use of scenicSpotRectF
     * cannot clash with drawing. Circle and triangle paths come in drawable coordinates and are
     * transformed to screen space; the triangle is rotated by spot.angle about the mapped center,
     * and the picture is clipped to an inner circle. Color.parseColor throws on a malformed color
     * string.
     */
    private fun drawScenicSpot(canvas: Canvas) {
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
        ArrayList(scenicSpotList)
                .filter {
                    judgeScenicSpotInScreen(it)
                }.forEach { scenicSpot ->
                    val scenicSpotBitmap = scenicSpot.bitmap
                    if (scenicSpotBitmap != null) {
                        paint.color = Color.parseColor(scenicSpot.color)
                        //绘制圆底色
                        mPath.reset()
                        mPath.set(scenicSpot.getCirclePath(this))
                        mPath.transform(mCurrentImageMatrix)
                        canvas.drawPath(mPath, paint)
                        //绘制三角底色
                        canvas.save()
                        mPath.reset()
                        mPath.set(scenicSpot.getTrianglePath(this))
                        mPath.transform(mCurrentImageMatrix)
                        scenicSpotCenter[0] = scenicSpot.getPointX(this)
                        scenicSpotCenter[1] = scenicSpot.getPointY(this)
                        mCurrentImageMatrix.mapPoints(scenicSpotCenter)
                        canvas.rotate(scenicSpot.angle, scenicSpotCenter[0], scenicSpotCenter[1])
                        canvas.drawPath(mPath, paint)
                        canvas.restore()
                        //绘制图片
                        canvas.save()
                        mPath.reset()
                        mPath.addCircle(scenicSpot.getPointX(this), scenicSpot.getPointY(this), scenicSpot.getPointImageRadius(this), Path.Direction.CCW)
                        mPath.transform(mCurrentImageMatrix)
                        canvas.clipPath(mPath)
                        scenicSpotRectF.set(scenicSpot.getScenicSpotRectF(this))
                        mCurrentImageMatrix.mapRect(scenicSpotRectF)

                        // A missing source rect becomes an empty Rect.
                        scenicSpotRectSrc.set(scenicSpot.scenicSpotRectSrc ?: Rect())
                        canvas.drawBitmap(scenicSpotBitmap, scenicSpotRectSrc, scenicSpotRectF, paint)
                        canvas.restore()
                    }
                }
    }

    /**
     * Follows the scenic spot scheme, colored by uinfo.isBoy and without rotation. The picture
     * circle sits above the anchor by the pointer length plus the radius, the same center
     * getClickAdventureMessage tests against.
     */
    private fun drawAdventureMessage(canvas: Canvas) {
        paint.strokeWidth = 0f
        paint.style = Paint.Style.FILL
        ArrayList(adventureMessageList)
                .filter {
                    judgeAdventureMessageInScreen(it)
                }.forEach { adventureMessage ->
                    val adventureMessageBitmap = adventureMessage.bitmap
                    if (adventureMessageBitmap != null) {
                        if (adventureMessage.uinfo.isBoy) {
                            paint.color = Color.parseColor("#a4c2fe")
                        } else {
                            paint.color = Color.parseColor("#f998c5")
                        }
                        //绘制圆底色
                        mPath.reset()
                        mPath.set(adventureMessage.getCirclePath(this))
                        mPath.transform(mCurrentImageMatrix)
                        canvas.drawPath(mPath, paint)
                        //绘制三角底色
                        canvas.save()
                        mPath.reset()
                        mPath.set(adventureMessage.getTrianglePath(this))
                        mPath.transform(mCurrentImageMatrix)
                        canvas.drawPath(mPath, paint)
                        canvas.restore()
                        //绘制图片
                        canvas.save()
                        mPath.reset()
                        mPath.addCircle(adventureMessage.getPointX(this), adventureMessage.getPointY(this) -
                                adventureMessage.getPointAngleLength(this) - adventureMessage.getPointRadius(this),
                                adventureMessage.getPointImageRadius(this),
                                Path.Direction.CCW)
                        mPath.transform(mCurrentImageMatrix)
                        canvas.clipPath(mPath)
                        adventureMessageRectF.set(adventureMessage.getAdventureMessageRectF(this))
                        mCurrentImageMatrix.mapRect(adventureMessageRectF)
                        adventureMessageSrc.set(adventureMessage.adventureMessageRectSrc ?: Rect())
                        canvas.drawBitmap(adventureMessageBitmap, adventureMessageSrc, adventureMessageRectF, paint)
                        canvas.restore()
                    }
                }
    }

    /**
     * Culls a spot whose bounding square, half-size radius plus pointer length around the anchor,
     * lies wholly outside screenRect after mapping; spots without a live bitmap are rejected too.
     * Radius 20 and length 10 give a 60x60 drawable-pixel square before scaling.
     */
    private fun judgeScenicSpotInScreen(scenicSpot: ScenicSpot): Boolean {
        val maxDimen = scenicSpot.getPointRadius(this) + scenicSpot.getPointAngleLength(this)
        scenicSpotRectF.set(
                scenicSpot.getPointX(this) - maxDimen,
                scenicSpot.getPointY(this) - maxDimen,
                scenicSpot.getPointX(this) + maxDimen,
                scenicSpot.getPointY(this) + maxDimen
        )
        mCurrentImageMatrix.mapRect(scenicSpotRectF)
        if (scenicSpotRectF.right < screenRect.left ||
                scenicSpotRectF.left > screenRect.right ||
                scenicSpotRectF.bottom < screenRect.top ||
                scenicSpotRectF.top > screenRect.bottom) {
            return false
        }
        val bitmap = scenicSpot.bitmap
        return !(bitmap == null || bitmap.isRecycled)
    }

    /**
     * The box is two radii wide and extends upward from the anchor by two radii plus the pointer
     * length, because the bubble sits above its anchor.
     */
    private fun judgeAdventureMessageInScreen(adventureMessage: MetroMapAdventureMessage): Boolean {
        val circleRadius = adventureMessage.getPointRadius(this)
        val cicleHeight = circleRadius * 2 + adventureMessage.getPointAngleLength(this)
        adventureMessageRectF.set(
                adventureMessage.getPointX(this) - circleRadius,
                adventureMessage.getPointY(this) - cicleHeight,
                adventureMessage.getPointX(this) + circleRadius,
                adventureMessage.getPointY(this)
        )
        mCurrentImageMatrix.mapRect(adventureMessageRectF)
        if (adventureMessageRectF.right < screenRect.left ||
                adventureMessageRectF.left > screenRect.right ||
                adventureMessageRectF.bottom < screenRect.top ||
                adventureMessageRectF.top > screenRect.bottom) {
            return false
        }
        val bitmap = adventureMessage.bitmap
        return !(bitmap == null || bitmap.isRecycled)
    }

    /**
     * Set by gesture handling and cleared on the next finger up in setImageToCorrectLocation,
     * which then skips the snap-back for that gesture.
     */
    internal var isDoubleClick: Boolean = false
    internal var isScroller: Boolean = false

    /**
     * Converts the touch to drawable pixels as getClickPoint does, then returns the first spot
     * with a live bitmap whose circle of getPointRadius around the anchor contains it. Distances
     * are compared squared, which avoids a square root. Overlapping spots resolve to the earliest
     * in the list.
     */
    internal fun getClickScenicSpot(e: MotionEvent): ScenicSpot? {
        if (e.x >= mCurrentImageCorners[0] &&
                e.x <= mCurrentImageCorners[2] &&
                e.y >= mCurrentImageCorners[1] &&
                e.y <= mCurrentImageCorners[7]) {
            val x = (e.x - mCurrentImageCorners[0]) / getCurrentScale()
            val y = (e.y - mCurrentImageCorners[1]) / getCurrentScale()
            val scenicList = ArrayList(scenicSpotList).filter {
                val bitmap = it.bitmap
                bitmap != null && !bitmap.isRecycled
            }
            for (it in scenicList) {
                val distance = (it.getPointX(this) - x).pow(2) + (it.getPointY(this) - y).pow(2)
                if (distance <= it.getPointRadius(this).pow(2)) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Same test, against the bubble center, which lies getPointAngleLength plus getPointRadius
     * above the anchor.
     */
    internal fun getClickAdventureMessage(e: MotionEvent): MetroMapAdventureMessage? {
        if (e.x >= mCurrentImageCorners[0] &&
                e.x <= mCurrentImageCorners[2] &&
                e.y >= mCurrentImageCorners[1] &&
                e.y <= mCurrentImageCorners[7]) {
            val x = (e.x - mCurrentImageCorners[0]) / getCurrentScale()
            val y = (e.y - mCurrentImageCorners[1]) / getCurrentScale()
            val list = adventureMessageList.filter {
                val bitmap = it.bitmap
                bitmap != null && !bitmap.isRecycled
            }
            for (it in list) {
                val distance = (it.getPointX(this) - x).pow(2) + (it.getPointY(this) - y -
                        it.getPointAngleLength(this) - it.getPointRadius(this)).pow(2)
                if (distance <= it.getPointRadius(this).pow(2)) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Held while a download runs; stopped and cleared before each new load.
     */
    private var scenicSpotHelper: ScenicSpotHelper? = null
    private var adventureMessageHelper: AdventureMessageHelper? = null

    /**
     * Clears the visible spots and starts a new download for data; spots appear only when
     * addScenicSpotAfterDownloadPicFinish or addScenicSpot adds them.
     */
    fun addScenicSpot(data: List<ScenicSpot>) {
        stopScenicSpotHelper()
        scenicSpotList.clear()
        invalidate()
        scenicSpotHelper = ScenicSpotHelper()
        scenicSpotHelper?.beginDownload(data, this)
    }

    /**
     * Ends the helper and replaces the visible spots wholesale.
     */
    fun addScenicSpotAfterDownloadPicFinish(data: List<ScenicSpot>) {
        stopScenicSpotHelper()
        scenicSpotList.clear()
        scenicSpotList.addAll(data)
        invalidate()
    }

    /**
     * Appends without touching the helper, so a running download continues.
     */
    fun addScenicSpot(scenicSpot: ScenicSpot) {
        scenicSpotList.add(scenicSpot)
        invalidate()
    }

    fun clearScenicSpot() {
        stopScenicSpotHelper()
        scenicSpotList.clear()
        invalidate()
    }

    private fun stopScenicSpotHelper() {
        scenicSpotHelper?.stopDownload()
        scenicSpotHelper = null
    }

    /**
     * Returns a copy, so callers cannot change the list that is replayed on reattach.
     */
    val adventureMessageOrigin: List<MetroMapAdventureMessage>
        get() {
            val list = arrayListOf<MetroMapAdventureMessage>()
            list.addAll(adventureMessageListOrigin)
            return list
        }
    /**
     * adventureMessageList holds the messages ready to draw; adventureMessageListOrigin keeps the
     * last full request so onAttachedToWindow can replay it.
     */
    private val adventureMessageList = ArrayList<MetroMapAdventureMessage>()
    private val adventureMessageListOrigin = ArrayList<MetroMapAdventureMessage>()
    /**
     * Stops any earlier download, remembers data and clears what is shown. Empty data only redraws
     * and leaves no helper, so nothing is replayed on reattach.
     */
    fun addAdventureMessage(data: List<MetroMapAdventureMessage>) {
        stopAdventureMessageHelper()
        adventureMessageListOrigin.clear()
        adventureMessageListOrigin.addAll(data)

        adventureMessageList.clear()
        if (data.isEmpty()) {
            invalidate()
            return
        }
        adventureMessageHelper = AdventureMessageHelper()
        adventureMessageHelper?.beginDownload(data, this)
    }

    fun addAdventureMessageAfterDownloadPicFinish(data: List<MetroMapAdventureMessage>) {
        stopAdventureMessageHelper()
        adventureMessageList.clear()
        adventureMessageList.addAll(data)
        invalidate()
    }

    fun addAdventureMessage(metroMapAdventureMessage: MetroMapAdventureMessage) {
        adventureMessageList.add(metroMapAdventureMessage)
        invalidate()
    }

    fun clearAdventureMessage() {
        stopAdventureMessageHelper()
        adventureMessageList.clear()
        invalidate()
    }

    private fun stopAdventureMessageHelper() {
        adventureMessageHelper?.stopDownload()
        adventureMessageHelper = null
    }

    /**
     * Drawable bounds in its own pixels; imageRect is the mapped bounds on screen, updated in
     * setImageMatrix; screenRect is the content area set in onLayout, used for culling and the
     * dimming layer.
     */
    val initImageRect: RectF by lazy {
        createInitImageRect()
    }

    val imageRect: RectF by lazy {
        createImageRect()
    }

    val screenRect: RectF by lazy {
        createScreenRect()
    }

    /**
     * Clearing the laid-out flag before the new drawable lands makes the next onLayout run
     * onImageLaidOut for it, and keeps touch and drawing off until then.
     */
    override fun setImageResource(resId: Int) {
        resetImage()
        super.setImageResource(resId)
    }

    override fun setImageDrawable(drawable: Drawable?) {
        resetImage()
        super.setImageDrawable(drawable)
    }

    private fun resetImage() {
        mBitmapLaidOut = false
    }

    /**
     * Clears overlays and hit-test data, then drops the drawable, leaving the view inert until a
     * new image is set and laid out.
     */
    fun reset() {
        clear()
        clearData()
        setImageDrawable(null)
    }

    /**
     * The flags let callers keep scenic spots or adventure messages while routes, pins, lights and
     * markers are cleared.
     */
    fun clear(isClearScenicSpot: Boolean = true, isClearAdventureMessage: Boolean = true) {
        clearMarker()
        clearMetroLine()
        clearBeginAndEndPoint()
        clearPointLight()
        if (isClearScenicSpot) {
            clearScenicSpot()
        }
        if (isClearAdventureMessage) {
            clearAdventureMessage()
        }
    }

    fun clearData() {
        pointHelper.resetData(mutableListOf())
    }


    private var cropBitmapHelper: CropBitmapHelper? = null

    /**
     * Recycles the previous helper before creating one for the new crop task.
     */
    fun openCropTask(cropBitmapBean: CropBitmapBean, scaleWidthOriginImage: Int = 1) {
        cropBitmapHelper?.recycler()
        cropBitmapHelper = CropBitmapHelper(this, cropBitmapBean, scaleWidthOriginImage)
    }

    /**
     * Draws the helper's bitmap under the image matrix into lastCropRect, which is in drawable
     * pixels. Without a rect, tempRect stays zero-sized and the bitmap covers nothing.
     */
    private fun drawCropBitmap(canvas: Canvas) {
        if (cropBitmapHelper == null) return
        canvas.save()
        canvas.concat(mCurrentImageMatrix)
        tempRect.set(0, 0, 0, 0)
        cropBitmapHelper?.lastCropRect?.let {
            tempRect.set(it.left, it.top, it.right, it.bottom)
        }
        cropBitmapHelper?.bitmap?.let {
            canvas.drawBitmap(it, null, tempRect, paint)
        }
        canvas.restore()
    }

    fun switchBeginAndEndStation() {
        val temp = beginPoint
        beginPoint = endPoint
        endPoint = temp
        invalidate()
    }

    private val tempRect: Rect by lazy {
        createTempRect()
    }

    /**
     * Multiplies pin bitmap sizes, and only in non-zoom mode.
     */
    var beginAndEndPointBitmapEnlargementFactor = 1f

    private var originBitmapWidth: Int = ORIGIN_BITMAP_DIMEN_NONE
    private var originBitmapHeight: Int = ORIGIN_BITMAP_DIMEN_NONE
    var originBitmapScale: Int = 1
    /**
     * scale sets maxScale to twice its value at the next image layout, so this must run before the
     * image is laid out to take effect.
     */
    fun setOriginBitmapWidthAndHeight(mapWidth: Int, mapHeight: Int, scale: Int) {
        originBitmapWidth = mapWidth
        originBitmapHeight = mapHeight
        originBitmapScale = scale
    }

    companion object {
        /**
         * Sentinel meaning the aspect ratio is taken from the drawable.
         */
        val SOURCE_IMAGE_ASPECT_RATIO = 0f

        var ORIGIN_BITMAP_DIMEN_NONE = -1
            private set

        /**
         * Number of entries in a 3x3 android.graphics.Matrix.
         */
        const val MATRIX_VALUES_COUNT = 9

        const val RECT_CORNER_POINTS_COORS = 8
        const val RECT_CENTER_POINT_COORS = 2
    }
}
