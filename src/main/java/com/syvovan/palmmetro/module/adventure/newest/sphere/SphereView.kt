/*
 * Draws a ball of dots that turns on its own and under drag, inside a view kept square. The
 * adapter supplies the items and the SphereHelper holds their computed state. Both the looping
 * animator and touch moves call sphereHelper.rotate and then resetChildren. resetChildren hands
 * the adapter and this view to sphereHelper.initData and invalidates, so onDraw paints from
 * sphereHelper.data. The animator starts on the first resetChildren and ends when the view leaves
 * the window.
 */
package com.syvovan.palmmetro.module.adventure.newest.sphere

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import com.syvovan.palmmetro.R
import com.seldarel.commonlib.utils.AppInfoUtils

class SphereView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), OnSphereDataObserverListener {

    // sphereItem的基础尺寸
    private val sphereItemRadius: Int by lazy {
        AppInfoUtils.dp2px(context, 5f)
    }

    // 高光点部分的尺寸
    private val sphereItemLightingRadius: Int by lazy {
        AppInfoUtils.dp2px(context, 3f)
    }

    // 一般点的颜色
    private val normalItemColor: Int by lazy {
        ContextCompat.getColor(context, R.color.white_40)
    }


    // 绘图画笔
    private val paint by lazy { Paint() }


    // 数据处理适配器
    private var adapter: SphereAdapter = SimpleSphereAdapter(context)

    /**
     * The old adapter's listener is cleared first so it stops calling notifyDataChange on this
     * view once it is replaced.
     */
    fun setAdapter(adapter: SphereAdapter) {
        this.adapter.mOnSphereDataObserverListener = null
        this.adapter = adapter
        this.adapter.mOnSphereDataObserverListener = this
        // 延迟到消息队列中重新计算
        post {
            resetChildren()
        }
    }

    // 球体处理器
    private val sphereHelper: SphereHelper by lazy {
        SphereHelper()
    }

    /**
     * The animated 0–360 value is never read: every update callback applies the same fixed
     * rotation, so the turning speed follows the frame rate rather than the 3000 ms duration.
     */
    private val slowerRollAnimator by lazy {
        ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 3000
            interpolator = LinearInterpolator()
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                rotateSphere(0.2f, -0.02f)
            }
        }
    }


    override fun notifyDataChange() {
        resetChildren()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 300 px is the wanted size when a spec allows it. For example, an exact width of 600 and
        // an AT_MOST height of 400 resolve to 600 and 300, so the view measures 300 by 300.
        val width = View.resolveSize(300, widthMeasureSpec)
        val height = View.resolveSize(300, heightMeasureSpec)
        val size = minOf(width, height)
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 0 until sphereHelper.data.size) {
            val item = sphereHelper.data[i]
            // 每隔4个点增加一个白色的高光点
            if (sphereHelper.data[i].position % 4 == 0){
                // 先绘制底圆，再绘制高光点
                paint.color = normalItemColor
                canvas.drawCircle(
                    item.viewX.toFloat(),
                    item.viewY.toFloat(),
                    sphereItemRadius * adapter.getOriginScale(item.position) * item.originScale * item.scale,
                    paint
                )
                paint.color = Color.WHITE
                canvas.drawCircle(
                        item.viewX.toFloat(),
                        item.viewY.toFloat(),
                        sphereItemLightingRadius * adapter.getOriginScale(item.position) * item.originScale * item.scale,
                        paint
                )
            }else{
                paint.color = normalItemColor
                canvas.drawCircle(
                        item.viewX.toFloat(),
                        item.viewY.toFloat(),
                        sphereItemRadius * adapter.getOriginScale(item.position) * item.originScale * item.scale,
                        paint
                )
            }
        }
    }

    /**
     * Returning true keeps the gesture here, so MOVE and UP events keep arriving after DOWN.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * 旋转球体并刷新
     */
    fun rotateSphere(x: Float, y: Float) {
        sphereHelper.rotate(x, y)
        resetChildren()
    }

    /**
     * 重新计算SphereItem的位置
     */
    private fun resetChildren() {
        // resetChildren runs on every rotation, including each animator frame, so this guard keeps
        // the animator from being restarted again and again.
        if (!slowerRollAnimator.isRunning && !slowerRollAnimator.isStarted) {
            slowerRollAnimator.start()
        }
        sphereHelper.initData(adapter, this)
        invalidate()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(event.x - lastX)

                val viewConfiguration = ViewConfiguration.get(context)
                if (dx > viewConfiguration.scaledTouchSlop) {
                    isIntercept = true
                }
                // 上下左右拖动时旋转球体
                sphereHelper.rotate((event.x - lastX) / (measuredWidth / 180f), (event.y - lastY) / (measuredWidth / 180f))
                resetChildren()
            }
            MotionEvent.ACTION_UP -> {
                isIntercept = false
            }
        }
        // The last point is stored on every event, including DOWN, so the first MOVE is measured
        // from where the touch began.
        lastX = event.x.toInt()
        lastY = event.y.toInt()
        return super.dispatchTouchEvent(event)
    }
    private var isIntercept = false
    private var lastX = 0
    private var lastY = 0

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // end() stops the infinite loop. A later resetChildren would start it again, because the
        // guard only skips the start while it is running or started.
        slowerRollAnimator.end()
    }

    fun resumeAnim() {
        slowerRollAnimator.resume()
    }

    fun pauseAnim() {
        slowerRollAnimator.pause()
    }
}
