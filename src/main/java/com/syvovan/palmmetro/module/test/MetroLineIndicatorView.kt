/*
 * Draws a vertical metro-line marker centred horizontally in the view, with the shape chosen by
 * the type set through setType. Each line type draws a solid line-coloured segment between two
 * ringed dots inset by linePadding from the top and bottom edges. Depending on the type, dashed
 * transfer-coloured legs run from one or both dots out to the view edge. The transfer type draws
 * only a full-height dashed line. All routines share one Paint and one Path, and onDraw clears the
 * dash effect before dispatching to them.
 */
package com.syvovan.palmmetro.module.test

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.syvovan.palmmetro.R

class MetroLineIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs,
        defStyleAttr) {

    /**
     * onDraw picks its routine from these values. The type field starts at 0, so the view draws
     * the transfer shape until setType is called, and values outside 0..4 draw nothing.
     */
    companion object {
        const val TYPE_TRANSFER: Int = 0
        const val TYPE_LINE_FIRST: Int = 1
        const val TYPE_LINE_MIDDLE: Int = 2
        const val TYPE_LINE_END: Int = 3
        const val TYPE_LINE_ONLY: Int = 4
    }

    /**
     * Both the dash and the gap are space_2 pixels long, with phase 0. If space_2 resolves to 4
     * px, the dashes run 4 on and 4 off from the start of each path.
     */
    private val pathEffect: DashPathEffect by lazy {
        val space = context.resources.getDimensionPixelSize(R.dimen.space_2).toFloat()
        DashPathEffect(floatArrayOf(space, space), 0F)
    }
    private val linePadding: Float by lazy { context.resources.getDimensionPixelSize(R.dimen.space_20).toFloat() }
    /**
     * Half of space_5, so each dot's diameter equals space_5.
     */
    private val lineRadius: Float by lazy { context.resources.getDimensionPixelSize(R.dimen.space_5).toFloat() / 2F }
    /**
     * Radius of the white centre painted over each dot, which leaves a coloured ring of width
     * lineRadius minus lineInnerRadius.
     */
    private val lineInnerRadius: Float by lazy { context.resources.getDimensionPixelSize(R.dimen.length_1).toFloat() }
    private var transferWidth: Float
    private var lineWidth: Float
    private var transferColor: Int = 0
    private var lineColor: Int = 0
    private var type: Int = 0
    /**
     * The draw routines share this Paint, and settings carry over between them, so each routine
     * sets colour, style, width and effect before it draws.
     */
    private val paint: Paint by lazy {
        val paint = Paint()
        paint.isAntiAlias = true
        paint
    }
    private val path: Path by lazy { Path() }

    init {
        transferWidth = context.resources.getDimensionPixelSize(R.dimen.space_1).toFloat()
        lineWidth = context.resources.getDimensionPixelSize(R.dimen.space_2).toFloat()
        transferColor = ContextCompat.getColor(context, R.color.color_a0a3a8)
        lineColor = ContextCompat.getColor(context, R.color.color_7095fe)
    }

    /**
     * Affects the solid segment and the dots; the dashed legs keep transferColor.
     */
    fun setLineColor(color: Int) {
        this.lineColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Dashed routines leave the dash effect on the shared paint. Without this reset, the next
        // frame's solid segment would also come out dashed.
        paint.pathEffect = null
        when (type) {
            TYPE_TRANSFER -> drawTransfer(canvas)
            TYPE_LINE_FIRST -> drawLineFirst(canvas)
            TYPE_LINE_MIDDLE -> drawLineMiddle(canvas)
            TYPE_LINE_END -> drawLineEnd(canvas)
            TYPE_LINE_ONLY -> drawLineOnly(canvas)
        }
    }

    /**
     * Solid segment between the two dots, plus a dashed leg from the lower dot down to the bottom
     * edge.
     */
    private fun drawLineFirst(canvas: Canvas) {
        paint.color = lineColor
        paint.style = Paint.Style.FILL
        paint.strokeWidth = lineWidth
        // The segment's x uses float halving, while the dots and dashes use integer halving. For a
        // width of 41, the segment sits at 20.5 and the dots at 20.
        canvas.drawLine(measuredWidth / 2F, 0F + linePadding, measuredWidth / 2F, measuredHeight - linePadding, paint)
        paint.style = Paint.Style.STROKE
        paint.color = transferColor
        paint.strokeWidth = transferWidth
        path.reset()
        path.moveTo((measuredWidth / 2).toFloat(), measuredHeight - linePadding)
        path.lineTo((measuredWidth / 2).toFloat(), measuredHeight.toFloat())
        paint.pathEffect = pathEffect
        canvas.drawPath(path, paint)
        paint.color = lineColor
        paint.style = Paint.Style.FILL
        // The coloured dot is drawn before the smaller white one at the same centre, so the result
        // is a ring. Reversing the order would hide the white centre.
        canvas.drawCircle((measuredWidth / 2).toFloat(), linePadding, lineRadius, paint)
        canvas.drawCircle((measuredWidth / 2).toFloat(), measuredHeight - linePadding, lineRadius, paint)
        paint.color = Color.WHITE
        canvas.drawCircle((measuredWidth / 2).toFloat(), linePadding, lineInnerRadius, paint)
        canvas.drawCircle((measuredWidth / 2).toFloat(), measuredHeight - linePadding, lineInnerRadius, paint)
    }

    /**
     * Same as the first shape, except the dashed leg runs from the top edge down to the upper dot.
     */
    private fun drawLineEnd(canvas: Canvas) {
        paint.color = lineColor
        paint.style = Paint.Style.FILL
        paint.strokeWidth = lineWidth
        canvas.drawLine(measuredWidth / 2F, 0F + linePadding, measuredWidth / 2F, measuredHeight - linePadding, paint)
        paint.style = Paint.Style.STROKE
        paint.color = transferColor
        paint.strokeWidth = transferWidth
        path.reset()
        path.moveTo((measuredWidth / 2).toFloat(), 0F)
        path.lineTo((measuredWidth / 2).toFloat(), linePadding)
        paint.pathEffect = pathEffect
        canvas.drawPath(path, paint)
        paint.color = lineColor
        paint.style = Paint.Style.FILL
        canvas.drawCircle((measuredWidth / 2).toFloat(), linePadding, lineRadius, paint)
        canvas.drawCircle((measuredWidth / 2).toFloat(), measuredHeight - linePadding, lineRadius, paint)
        paint.color = Color.WHITE
        canvas.drawCircle((measuredWidth / 2).toFloat(), linePadding, lineInnerRadius, paint)
        canvas.drawCircle((measuredWidth / 2).toFloat(), measuredHeight - linePadding, lineInnerRadius, paint)
    }

    /**
     * Solid segment and both dots, with no dashed legs.
     */
    private fun drawLineOnly(canvas: Canvas) {
        paint.color = lineColor
        paint.style = Paint.Style.FILL
        paint.strokeWidth = lineWidth
        // No dashed legs here, so pathEffect is left as onDraw cleared it and the line and dots
        // are drawn solid.
        canvas.drawLine(measuredWidth / 2F, 0F + linePadding, measuredWidth / 2F, measuredHeight - linePadding, paint)
        paint.color = lineColor
        paint.style = Paint.Style.FILL
        canvas.drawCircle((measuredWidth / 2).toFloat(), linePadding, lineRadius, paint)
        canvas.drawCircle((measuredWidth / 2).toFloat(), measuredHeight - linePadding, lineRadius, paint)
        paint.color = Color.WHITE
        canvas.drawCircle((measuredWidth / 2).toFloat(), linePadding, lineInnerRadius, paint)
        canvas.drawCircle((measuredWidth / 2).toFloat(), measuredHeight - linePadding, lineInnerRadius, paint)
    }

    /**
     * Dashed legs at both ends: top edge to upper dot and lower dot to bottom edge.
     */
    private fun drawLineMiddle(canvas: Canvas) {
        paint.color = lineColor
        paint.style = Paint.Style.FILL
        paint.strokeWidth = lineWidth
        canvas.drawLine(measuredWidth / 2F, 0F + linePadding, measuredWidth / 2F, measuredHeight - linePadding, paint)
        paint.style = Paint.Style.STROKE
        paint.color = transferColor
        paint.strokeWidth = transferWidth
        path.reset()
        path.moveTo((measuredWidth / 2).toFloat(), 0F)
        path.lineTo((measuredWidth / 2).toFloat(), linePadding)
        paint.pathEffect = pathEffect
        canvas.drawPath(path, paint)
        // Clears the top leg so the second drawPath strokes only the bottom leg.
        path.reset()
        path.moveTo((measuredWidth / 2).toFloat(), measuredHeight - linePadding)
        path.lineTo((measuredWidth / 2).toFloat(), measuredHeight.toFloat())
        paint.pathEffect = pathEffect
        canvas.drawPath(path, paint)
        paint.color = lineColor
        paint.style = Paint.Style.FILL
        canvas.drawCircle((measuredWidth / 2).toFloat(), linePadding, lineRadius, paint)
        canvas.drawCircle((measuredWidth / 2).toFloat(), measuredHeight - linePadding, lineRadius, paint)
        paint.color = Color.WHITE
        canvas.drawCircle((measuredWidth / 2).toFloat(), linePadding, lineInnerRadius, paint)
        canvas.drawCircle((measuredWidth / 2).toFloat(), measuredHeight - linePadding, lineInnerRadius, paint)
    }

    fun setType(type: Int) {
        this.type = type
        invalidate()
    }

    /**
     * No dots or solid segment, only one dashed transfer-coloured line spanning the full height.
     */
    private fun drawTransfer(canvas: Canvas) {
        paint.style = Paint.Style.STROKE
        paint.color = transferColor
        paint.strokeWidth = transferWidth
        path.reset()
        path.moveTo((measuredWidth / 2).toFloat(), 0F)
        path.lineTo((measuredWidth / 2).toFloat(), measuredHeight.toFloat())
        paint.pathEffect = pathEffect
        canvas.drawPath(path, paint)
    }


}
