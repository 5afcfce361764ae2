/*
 * Adds a clear button to an EditText, drawn at the right end, that empties the text when tapped.
 * The overridden setPadding adds the button's width and its left and right padding to the real
 * right padding given to the superclass. getPaddingRight returns only the real value kept in
 * lastPaddingRight, so layout reserves space that callers don't see. A TextWatcher shows or hides
 * the button as the text becomes non-empty or empty, and onDraw paints it into the reserved space.
 * onTouchEvent treats a quick down/up inside that area as a tap.
 */
package com.seldarel.commonlib.widget.edittext

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.EditText

import com.seldarel.commonlib.R

/**
 * 带有清除按钮的输入框
 */
class ClearEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.support.design.R.attr.editTextStyle): EditText(context, attrs, defStyleAttr) {

    /**
     * 是否需要显示清除按钮
     */
    private var isNeedShowClearDrawable = false
    /**
     * 清除按钮的区域
     */
    private val clearRect = Rect()
    /**
     * 清除按钮
     */
    private var clearDrawable: Drawable? = null
    /**
     * 清除按钮的paddingLeft
     */
    private var clearDrawablePaddingLeft: Int = 0
    /**
     * 清除按钮的paddingRight
     */
    private var clearDrawablePaddingRight: Int = 0

    /**
     * Time of the last ACTION_DOWN inside the button area; ACTION_UP compares against it.
     */
    private var downTime: Long = 0
    /**
     * The system tap timeout in milliseconds; an UP that comes later than this after the DOWN
     * doesn't count as a tap.
     */
    private val clickTime: Int by lazy {
        ViewConfiguration.getTapTimeout()
    }

    /**
     * 最后一次扩充后的RightPadding
     */
    private var lastPaddingRight = super.getPaddingRight()

    /**
     * The order matters: setClearDrawable resets both paddings to 0, so the attribute paddings
     * must be applied after it to stay in effect.
     */
    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText, defStyleAttr, 0)
        setClearDrawable(
            array.getDrawable(R.styleable.ClearEditText_cet_clear_drawable)
        )

        setClearDrawablePadding(
            array.getDimension(R.styleable.ClearEditText_cet_clear_padding_left, 0F).toInt(),
            array.getDimension(R.styleable.ClearEditText_cet_clear_padding_right, 0F).toInt()
        )
        array.recycle()
        setupView()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // While the button is hidden or there is no drawable, every event goes straight to
        // EditText.
        if (isNeedShowClearDrawable && clearDrawable != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (judgeIsClickInClearDrawable(event)) {
                        downTime = System.currentTimeMillis()
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (judgeIsClickInClearDrawable(event)) {
                        // Example: if the timeout is 100 ms, DOWN at 1000 and UP at 1080 clears
                        // the text, while UP at 1150 falls through to normal handling.
                        if (System.currentTimeMillis() - downTime < clickTime) {
                            clearEditText()
                            val current = SystemClock.uptimeMillis()
                            // In place of the real UP, the superclass gets a new ACTION_CANCEL at
                            // (0, 0), which ends its gesture without it handling the UP.
                            return super.onTouchEvent(
                                MotionEvent.obtain(
                                    current,
                                    current,
                                    MotionEvent.ACTION_CANCEL,
                                    0F,
                                    0F,
                                    0
                                )
                            )
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    private fun clearEditText() {
        setText("")
    }

    /**
     * 判断当前点击区间，是不是在叉叉上
     */
    private fun judgeIsClickInClearDrawable(event: MotionEvent): Boolean {
        // The zone spans clearDrawableNeedPadding on both sides of measuredWidth - paddingRight,
        // where paddingRight is the real value. Example: width 500, real padding 20 and needed
        // space 60 give x between 420 and 540, with y anywhere inside the view's height.
        return event.x > measuredWidth - paddingRight - clearDrawableNeedPadding && event.x < measuredWidth - paddingRight + clearDrawableNeedPadding && event.y > 0 && event.y < measuredHeight
    }

    private fun setupView() {
        val text = text
        // Sets the starting visibility for text that was present before the watcher was added,
        // such as text from XML.
        changeClearShowStatus(text != null && text.isNotEmpty())
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable) {
                changeClearShowStatus(s.isNotEmpty())
            }
        })
    }

    private fun changeClearShowStatus(isShow: Boolean) {
        // Unchanged states return early, so plain typing doesn't cause a redraw.
        if (isNeedShowClearDrawable == isShow) {
            return
        }
        isNeedShowClearDrawable = isShow
        invalidate()
    }

    fun setClearDrawable(drawable: Drawable?) {
        clearDrawable = drawable
        clearDrawable?.setBounds(0, 0,
                clearDrawable?.intrinsicWidth ?: 0,
                clearDrawable?.intrinsicHeight ?: 0)
        // Changing the drawable drops any earlier button padding, so setClearDrawablePadding has
        // to be called after this.
        setClearDrawablePadding(0, 0)
        updateClearInfo()
        invalidate()
    }

    fun setClearDrawablePadding(left: Int, right: Int) {
        clearDrawablePaddingLeft = left
        clearDrawablePaddingRight = right
        updateClearInfo()
    }

    private fun updateClearInfo() {
        // 清除paddingRight属性
        setPadding(paddingLeft, paddingTop, lastPaddingRight, paddingBottom)
        clearRect.set(0, 0,
                clearDrawable?.intrinsicWidth ?: clearDrawablePaddingLeft + 0 + clearDrawablePaddingRight,
                clearDrawable?.intrinsicHeight ?: 0)
    }

    /**
     * 这里设置的right是原始的，使用getRightPadding才是包含了clearDrawable的内容
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        // Kept so that getPaddingRight and later updateClearInfo calls can rebuild the total; the
        // superclass always receives right plus the button space.
        lastPaddingRight = right
        super.setPadding(left, top, right + clearDrawableNeedPadding, bottom)
    }

    /**
     * Zero when there is no drawable; for example, left padding 8, width 24 and right padding 8
     * reserve 40 px.
     */
    private val clearDrawableNeedPadding
        get() = if (clearDrawable != null) clearDrawablePaddingLeft + (clearDrawable?.intrinsicWidth ?: 0) + clearDrawablePaddingRight else 0

    /**
     * 获取准确的PaddingRight
     */
    override fun getPaddingRight(): Int {
        // Returns the value without the clear-button space.
        return lastPaddingRight
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var saveCount = -1
        if (isNeedShowClearDrawable && clearDrawable != null) {
            // The bounds start at scrollX because EditText scrolls its canvas horizontally for
            // long text, so offsetting by scrollX keeps the button fixed at the visible right
            // edge.
            saveCount = canvas.saveLayer(scrollX.toFloat(), 0F, (scrollX + measuredWidth).toFloat(), measuredHeight.toFloat(), paint, Canvas.ALL_SAVE_FLAG)
            // x is the start of the reserved space plus the button's left padding; y = (height -
            // drawable height) / 2, which centres the button vertically.
            canvas.translate((scrollX + measuredWidth - paddingRight - clearDrawableNeedPadding + clearDrawablePaddingLeft).toFloat(), (measuredHeight - (clearDrawable?.intrinsicHeight ?: 0)) / 2F)
            clearDrawable?.draw(canvas)
            canvas.restoreToCount(saveCount)
        }
    }

}
