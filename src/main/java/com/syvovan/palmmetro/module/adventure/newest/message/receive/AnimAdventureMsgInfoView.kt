/*
 * Draws a white rounded card that appears as a growing circle. A caller sets the circle centre
 * with beginPointAnim, then the anim property scales currentRadius from 0 up to the radius that
 * covers the view over 300 ms. On each frame, onDraw combines the circle with the rounded card in
 * an offscreen layer. An outside listener in animatorListenerAdapter hears the animation's start
 * and end, and stopAnim or detaching from the window ends the animation.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.receive

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.seldarel.commonlib.utils.AppInfoUtils

import kotlin.math.max

class AnimAdventureMsgInfoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint by lazy {
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
    }
    /**
     * Corner radius of the card, 10dp converted to pixels once at construction.
     */
    private val corner = AppInfoUtils.dp2px(context, 10f)
    private  val rect = RectF()
    /**
     * Optional outside listener; anim forwards only onAnimationStart and onAnimationEnd to it, and
     * stopAnim clears it.
     */
    var animatorListenerAdapter: AnimatorListenerAdapter? = null
    private val point = Point(0, 0)
    /**
     * Target radius in pixels, set by beginPointAnim; currentRadius is the animated fraction of it
     * that onDraw uses.
     */
    private var radius = 0
    private var currentRadius = 0f
    /**
     * Each frame sets currentRadius to radius times the fraction and invalidates, so at fraction
     * 0.5 with radius 116 the circle is drawn at 58 px.
     */
    val anim by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val floatValue = it.animatedValue as Float
                currentRadius = radius * floatValue
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    super.onAnimationStart(animation)
                    animatorListenerAdapter?.onAnimationStart(animation)
                }

                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    animatorListenerAdapter?.onAnimationEnd(animation)
                }
            })
        }
    }
    /**
     * DST_OUT erases the destination wherever the circle is drawn; SRC_OUT then paints the source
     * only where the destination is left transparent.
     */
    private val xFerMode by lazy {
        PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    private val xFerModeSrc by lazy {
        PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
    }
    private val path = Path()


    /**
     * 设置动画圆心，并计算覆盖整个视图所需的半径
     **/
    fun beginPointAnim(x: Int, y: Int) {
        // Posted so it runs after the pending layout pass, when measuredWidth and measuredHeight
        // hold real sizes.
        post {
            point.set(x, y)
            val radius1 = Math.sqrt(Math.pow(x.toDouble(), 2.0) + Math.pow(y.toDouble(), 2.0))
            val radius2 = Math.sqrt(Math.pow((x - measuredWidth).toDouble(), 2.0) + Math.pow(y.toDouble(), 2.0))
            val radius3 = Math.sqrt(Math.pow(x.toDouble(), 2.0) + Math.pow((y - measuredHeight).toDouble(), 2.0))
            val radius4 = Math.sqrt(Math.pow((x - measuredWidth).toDouble(), 2.0) + Math.pow((y - measuredHeight).toDouble(), 2.0))
            // Distance to the farthest corner plus 5 px, so the full circle covers the view.
            // Example: 100x50 view, point (0,0): corner distances 0, 100, 50 and about 111.8,
            // giving 116.
            radius = (max(max(radius1, radius2), max(radius3, radius4))+5).toInt()
        }
    }

    /**
     * 开始
     **/
    private fun startAnim() {
        // Ending any current run first makes the restart begin at fraction 0.
        stopAnim()
        anim.start()
    }

    /**
     * 停止动画
     **/
    fun stopAnim() {
        // Cleared before end(), so an end caused here is not forwarded to the outside listener.
        animatorListenerAdapter= null
        anim.end()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnim()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The rect matches the measured bounds and serves as both the layer bounds and the card
        // shape.
        rect.set(0f,0f,measuredWidth.toFloat(),measuredHeight.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Offscreen layer so the xfermodes blend only with this view's own drawing, not with what
        // lies behind it.
        val saveLayer = canvas.saveLayer(rect, null, Canvas.ALL_SAVE_FLAG)
        //画底色
        paint.color = Color.WHITE
        canvas.drawRoundRect(rect, corner.toFloat(), corner.toFloat(), paint)
        paint.xfermode = xFerMode
        canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), currentRadius, paint)
        // Redrawing the card with SRC_OUT keeps white only where the circle cleared it, so the
        // visible result is the circle clipped to the rounded card.
        paint.xfermode = xFerModeSrc
        canvas.drawRoundRect(rect, corner.toFloat(), corner.toFloat(), paint)
        canvas.restoreToCount(saveLayer)
        // Resets the shared paint so the next frame's base fill uses normal blending.
        paint.xfermode = null

    }
}
