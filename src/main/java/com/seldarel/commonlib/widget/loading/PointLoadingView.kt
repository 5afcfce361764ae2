/*
 * Draws three dots in a row whose radii grow and shrink in a staggered wave, driven by one endless
 * ValueAnimator. The animator's update listener turns its 0–1.3 progress into three radii and
 * invalidates the view. onDraw only paints those radii, and onMeasure sizes the view to fit three
 * full-size dots plus the gaps between them. The wave runs from startAnim until stopAnim, and it
 * stops when the view is detached.
 */
package com.seldarel.commonlib.widget.loading

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.seldarel.commonlib.R

/**
 * 示例：点点点动画View
 */
class PointLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    private val pointNum = 3  // 小球数量 == 3
    private var pointPadding = 100f  // 小球之间的间距
    private var pointRadius = 50f  // 小球的半径
    private var pointColor = Color.BLUE  // 小球的颜色

    /**
     * Current radii of the first, second and third dot; a radius of 0 leaves that dot invisible.
     */
    private var currentRadius = 0f
    private var currentRadius1 = 0f
    private var currentRadius2 = 0f

    private val paint: Paint by lazy {
        val p = Paint()
        p.isAntiAlias = true
        p
    }

    private val duration: Long = 1500

    private val animator: ValueAnimator by lazy {
        val anim = ValueAnimator()
        anim.duration = duration
        anim.repeatCount = ValueAnimator.INFINITE
        anim.repeatMode = ValueAnimator.RESTART
        // The range goes up to 1.3 so the third dot, which starts 0.3 later, still finishes its
        // full 1.0 window in each cycle.
        anim.setFloatValues(0F, 1.3F)
        anim.interpolator = LinearInterpolator()
        anim.duration = duration
        anim.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            // Reset first, so any dot outside its window is drawn with radius 0.
            currentRadius = 0f
            currentRadius1 = 0f
            currentRadius2 = 0f

            // Each dot's window is 1 long, and each window starts 0.15 after the previous one.
            // radius = pointRadius * (1 - |v - centre| / 0.5), which peaks at the window's centre.
            // Example: v = 0.65 gives dot 0 and dot 2 a radius of 0.7 * pointRadius and dot 1 the
            // full radius.
            if (value in 0f..1f) {
                val abs = Math.abs(value - 0.5f) / 0.5f
                currentRadius = pointRadius * (1 - abs)
            }

            if (value in 0.15f..1.15f) {
                val abs = Math.abs(value - 0.65f) / 0.5f
                currentRadius1 = pointRadius * (1 - abs)
            }

            if (value in 0.3f..1.3f) {
                val abs = Math.abs(value - 0.8f) / 0.5f
                currentRadius2 = pointRadius * (1 - abs)
            }
            invalidate()
        }
        anim
    }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PointLoadingView)
        // Runs after the property initialisers, so these values always replace 100 and 50, with 10
        // px used when the attribute is not set.
        pointPadding = array.getDimensionPixelSize(
            R.styleable.PointLoadingView_point_loading_view_point_padding,
            10
        ).toFloat()
        pointRadius = array.getDimensionPixelSize(
            R.styleable.PointLoadingView_point_loading_view_radius,
            10
        ).toFloat()
        pointColor = array.getColor(R.styleable.PointLoadingView_point_loading_view_color, Color.BLACK)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: radius 10 and padding 10 give width 3*20 + 2*10 = 80 and height 20, and
        // resolveSize then limits these by the parent's spec.
        val width = pointNum * (2 * pointRadius) + Math.max(0, pointNum - 1) * pointPadding
        val height = 2 * pointRadius

        val measuredWidth = View.resolveSize(width.toInt(), widthMeasureSpec)
        val measuredHeight = View.resolveSize(height.toInt(), heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        paint.color = pointColor
        var left = 0
        // Dot centres sit at pointRadius + i * (2 * pointRadius + pointPadding), which matches the
        // width from onMeasure; all three share the vertical centre.
        canvas.drawCircle((left + pointRadius + 0 * (2 * pointRadius + pointPadding)), measuredHeight / 2f, currentRadius, paint)
        canvas.drawCircle((left + pointRadius + 1 * (2 * pointRadius + pointPadding)), measuredHeight / 2f, currentRadius1, paint)
        canvas.drawCircle((left + pointRadius + 2 * (2 * pointRadius + pointPadding)), measuredHeight / 2f, currentRadius2, paint)
    }

    fun startAnim() {
        // Ending it first means a call while already running starts the wave again from 0.
        stopAnim()
        animator.start()
    }

    fun stopAnim() {
        animator.end()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without this, the endless animator would keep updating radii and invalidating a view
        // that is no longer attached.
        stopAnim()
    }
}
