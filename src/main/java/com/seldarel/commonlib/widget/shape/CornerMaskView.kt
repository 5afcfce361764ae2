/*
 * Paints a solid colour over the view and erases a rounded rectangle out of it, so only the four
 * corners stay coloured. The radius and colour come from attributes read once at construction. The
 * radius is 0 unless the radius attribute is set, and at 0 nothing is drawn.
 */
package com.seldarel.commonlib.widget.shape

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.seldarel.commonlib.R

/**
 * 圆角遮罩
 */
class CornerMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var radiusColor = Color.WHITE
    private val paint: Paint by lazy { Paint() }
    private var radius = 0
    private val xFerMode: PorterDuffXfermode by lazy { PorterDuffXfermode(PorterDuff.Mode.DST_OUT) }
    private val rectF: RectF by lazy { RectF() }

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CornerMaskView, 0, 0)
        (0 until array.indexCount)
                .asSequence()
                .map { array.getIndex(it) }
                .forEach {
                    if (it == R.styleable.CornerMaskView_corner_mask_radius) {
                        // The 30 px fallback applies only when the attribute is present but does
                        // not resolve. If the attribute is absent, the radius stays 0.
                        radius = array.getDimensionPixelSize(it, 30)
                    } else if (it == R.styleable.CornerMaskView_corner_mask_radius_color) {
                        radiusColor = array.getColor(it, Color.WHITE)
                    }
                }
        array.recycle()
        paint.isAntiAlias = true
        // With DST_OUT only the paint's alpha matters. A colour with alpha 128 leaves the centre
        // at half strength instead of clearing it.
        paint.color = radiusColor
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.xfermode = null
        rectF.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        // The offscreen layer makes DST_OUT erase only the colour drawn below, not content already
        // drawn behind this view.
        val saveLayer = canvas.saveLayer(rectF, null, Canvas.ALL_SAVE_FLAG)
        if (radius == 0) {
            // Restoring here keeps saveLayer balanced on the early return.
            canvas.restoreToCount(saveLayer)
            return
        }
        canvas.drawColor(radiusColor)
        paint.xfermode = xFerMode
        // For a 100x100 view with radius 20, only the areas outside the four quarter-circles in
        // the corners stay coloured.
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        canvas.restoreToCount(saveLayer)
    }
}
