/*
 * Draws num circles in a horizontal row joined by a line, and lets a tap pick a step. The first
 * chooseNum circles and the line between them are filled in chooseColor. Sizes and colors are read
 * once from XML in init. onMeasure, onDraw and getChooseItem all use the same center formula. A
 * tap flows from onTouchEvent to the detector to getChooseItem, which updates chooseNum, redraws
 * the view and notifies the listener.
 */
package com.seldarel.commonlib.widget.step

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.seldarel.commonlib.R

class StepView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {


    /**
     * Called after a tap changes the selection, with the 1-based step tapped and the total number
     * of steps.
     */
    var onItemChangeListener: OnItemChangeListener? = null

    interface OnItemChangeListener {
        fun onChange(chooseItem: Int, totalNum: Int)
    }


//---------------------------------------------------构造函数--------------------------------------------------------------------


    //内容直径
    private var circleDiameter = 80
    //连接处线的长度
    private var lineLength = 150
    //选中颜色
    private var chooseColor = 0xff00ff00.toInt()
    //非选中颜色
    private var notChooseColor = 0xff888888.toInt()
    //线条的宽度
    private var lineWidth = 2f
    //按钮数量
    internal var num = 3
    private val paint by lazy { Paint() }

    //当前选中的位置
    internal var chooseNum = 0

    init {
        paint.isAntiAlias = true
        // getIndex visits only the attributes actually set in XML, so the field initializers stay
        // in force for the ones left out.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.StepView, 0, 0)
        (0 until ta.indexCount).map {
            ta.getIndex(it)
        }.forEach {
            when (it) {
                R.styleable.StepView_step_view_diameter -> circleDiameter = ta.getDimensionPixelSize(it, 30)
                R.styleable.StepView_step_view_line_width -> lineWidth = ta.getDimensionPixelSize(it, 2).toFloat()
                R.styleable.StepView_step_view_line_length -> lineLength = ta.getDimensionPixelSize(it, 30)
                R.styleable.StepView_step_view_choose_color -> chooseColor = ta.getColor(it, 0xffff0000.toInt())
                R.styleable.StepView_step_view_not_choose_color -> notChooseColor = ta.getColor(it, 0xff888888.toInt())
                R.styleable.StepView_step_view_num -> num = ta.getInt(it, 0)
                R.styleable.StepView_step_view_choose_num -> chooseNum = ta.getInt(it, 0)
            }
        }
        ta.recycle()
        paint.strokeWidth = lineWidth
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning true for every event, including ACTION_DOWN, keeps the event stream coming so
        // the detector can confirm single taps.
        return true
    }

    private val gestureDetector by lazy {
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                if (num == 0) return false
                var singleTapConfirmed = false
                // The result is 1-based: tapping the second circle makes chooseNum 2 and fills the
                // first two circles, while a miss leaves the selection unchanged.
                val chooseItem = getChooseItem(e.x, e.y)
                if (chooseItem != -1) {
                    chooseNum = chooseItem
                    invalidate()
                    onItemChangeListener?.onChange(chooseNum, num)
                    singleTapConfirmed = true
                }
                return singleTapConfirmed
            }
        })
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)


        // With the defaults 80 and 150 and num 3, the view wants 240 + 300 = 540 px by 80 px, and
        // resolveSize then fits that to the parent's spec.
        val desiredWidth = circleDiameter * num + lineLength * Math.max(0, num - 1)
        val desiredHeight = circleDiameter
        setMeasuredDimension(View.resolveSize(desiredWidth, widthMeasureSpec),
                View.resolveSize(desiredHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (num == 0) return

        paint.style = Paint.Style.FILL
        paint.color = notChooseColor
        (0 until num).forEach {
            // Step it is centered at D/2 + (D + L)*it. With the defaults, the centers fall at 40,
            // 270 and 500, each vertically centered in the measured height.
            canvas.drawCircle((circleDiameter / 2 + (circleDiameter + lineLength) * it).toFloat(),
                    (measuredHeight / 2).toFloat(),
                    (circleDiameter / 2).toFloat(), paint)
        }
        paint.style = Paint.Style.STROKE
        if (num > 1) {
            // Runs from the first center to the last one, since the end point is the desired width
            // minus D/2 (540 - 40 = 500).
            canvas.drawLine((circleDiameter / 2).toFloat(), (measuredHeight / 2).toFloat(),
                    (circleDiameter * num + lineLength * Math.max(0, num - 1) - circleDiameter / 2).toFloat(),
                    (measuredHeight / 2).toFloat(), paint)
        }

        // A second pass paints chooseColor over the grey base. For example, chooseNum 2 fills
        // circles 0 and 1 and draws the line from 40 to 270.
        if (chooseNum > 0) {
            //绘制选中颜色
            paint.color = chooseColor
            paint.style = Paint.Style.FILL
            (0 until chooseNum).forEach {
                canvas.drawCircle((circleDiameter / 2 + (circleDiameter + lineLength) * it).toFloat(),
                        (measuredHeight / 2).toFloat(),
                        (circleDiameter / 2).toFloat(), paint)
            }
            paint.style = Paint.Style.STROKE
            if (chooseNum > 1) {
                canvas.drawLine((circleDiameter / 2).toFloat(), (measuredHeight / 2).toFloat(),
                        (circleDiameter * chooseNum + lineLength * Math.max(0, chooseNum - 1) - circleDiameter / 2).toFloat(),
                        (measuredHeight / 2).toFloat(), paint)
            }
        }
    }


    internal fun getChooseItem(x: Float, y: Float): Int {
        (0 until num).forEach {
            // Uses onDraw's center formula. The hit radius is D/2 + L/3 in integer math, so the
            // defaults give 40 + 50 = 90, narrower than half of the 230 px spacing.
            val cx = circleDiameter / 2 + (circleDiameter + lineLength) * it
            val cy = measuredHeight / 2
            if (Math.pow((x - cx).toDouble(), 2.0) + Math.pow((y - cy).toDouble(), 2.0) <
                    Math.pow((circleDiameter / 2 + lineLength / 3).toDouble(), 2.0))
                // Circles are tested from left to right and the first hit wins; the method returns
                // -1 when no circle contains the point.
                return it + 1
        }
        return -1
    }

}
