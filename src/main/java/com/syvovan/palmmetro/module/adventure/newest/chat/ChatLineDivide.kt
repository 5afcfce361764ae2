/*
 * Decorates a chat RecyclerView whose adapter data holds JPush Message objects. It reserves space
 * above an item and draws a centered rounded time label there when the item is the first one, or
 * was created more than five minutes after the previous item. getItemOffsets and onDrawOver apply
 * the same position-and-time test, so the gap left by one matches the label painted by the other.
 * Custom system messages that count as hidden get no offsets and no label. Custom type "4"
 * messages get a thin bar drawn along their bottom edge.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.enums.ContentType
import cn.jpush.im.android.api.enums.MessageDirect
import cn.jpush.im.android.api.model.Message

import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.module.adventure.newest.chat.bean.SystemMessageBean
import com.seldarel.commonlib.utils.AppInfoUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 时间显示
 */
class ChatLineDivide(val context: Context, val adapter: ChatAdapter) : RecyclerView.ItemDecoration() {
    private val textPaint: TextPaint by lazy {
        TextPaint().apply {
            color = ContextCompat.getColor(context, R.color.text_color_333333)
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.resources.displayMetrics)
        }
    }
    /**
     * Gap threshold in milliseconds: 5 * 60 * 1000 = 300000, which is five minutes between
     * consecutive createTime values.
     */
    private val offsetTime = 5 * 60 * 1000
    private val corner: Float
    private val paddingVer: Int
    private val paddingHor: Int
    /**
     * Vertical spacing placed above and below every visible item, and also between a time label
     * and the item under it.
     */
    val divide: Int
    /**
     * Full band reserved for a time label: the text line height, plus paddingVer on both sides,
     * plus divide on both sides, all in the pixels returned by dp2px.
     */
    private val textViewHeight: Int
    private val rectF = RectF()
    private val paint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#99fefefe")
            strokeWidth = 1f
        }
    }
    private val paintSystemNotify: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = Color.parseColor("#efefef")
            strokeWidth = 1f
        }
    }
    private val systemNotifyDivideHeight: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.default_divide_height)
    }
    private val sdfToday: SimpleDateFormat by lazy {
        SimpleDateFormat("HH:mm", Locale.CHINA)
    }
    private val sdfBefore: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
    }

    /**
     * Reads textPaint here, so the lazy paint is created during construction rather than on the
     * first draw.
     */
    init {
        corner = AppInfoUtils.dp2px(context, 5f).toFloat()
        paddingVer = AppInfoUtils.dp2px(context, 2f)
        paddingHor = AppInfoUtils.dp2px(context, 8f)
        divide = AppInfoUtils.dp2px(context, 9f)
        textViewHeight = (textPaint.descent() - textPaint.ascent() + paddingVer * 2 + divide * 2).toInt()
    }

    /**
     * A labelled item gets a top offset of textViewHeight + divide and an unlabelled one gets
     * divide, with divide below both; hidden system messages get zero on every side.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutParam: RecyclerView.LayoutParams = view.layoutParams as RecyclerView.LayoutParams
        val position = layoutParam.viewAdapterPosition
        // A view being removed or not yet bound has no adapter position, so it gets no space.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val message = adapter.data[position] as Message
        if (isNotShowTimeAndDivideWhenSystemMessage(message)) {
            outRect.set(0, 0, 0, 0)
        } else {
            if (position == 0) {
                outRect.set(0, textViewHeight + divide, 0, divide)
            } else if (position <= 0) {
                outRect.set(0, divide, 0, divide)
            } else {
                val currentMessage = adapter.data[position] as Message
                val currentTime = currentMessage.createTime
                val lastMessage = adapter.data[position - 1] as Message
                val lastTime = lastMessage.createTime
                // Example: previous item at 10:00:00 and current at 10:05:30 gives 330000 - 300000
                // > 0, so a label is shown; a gap of exactly five minutes does not show one.
                if (currentTime - offsetTime > lastTime) {
                    outRect.set(0, textViewHeight + divide, 0, divide)
                } else {
                    outRect.set(0, divide, 0, divide)
                }
            }
        }
    }

    /**
     * Repeats the label test from getItemOffsets for each attached child and paints into the band
     * that method reserved, on top of the item views.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val layoutParam: RecyclerView.LayoutParams = child.layoutParams as RecyclerView.LayoutParams
            val position = layoutParam.viewAdapterPosition

            if (position == RecyclerView.NO_POSITION) {
                // Returns rather than skipping, so children after one without a position are not
                // decorated in this pass.
                return
            }
            // Despite its name, false here means the time label must be drawn.
            var isShowTime = true
            if (position == 0) {
                isShowTime = false
            } else if (position <= 0) {
                isShowTime = false
            } else {
                val currentMessage = adapter.data[position] as Message
                val currentTime = currentMessage.createTime
                val lastMessage = adapter.data[position - 1] as Message
                val lastTime = lastMessage.createTime
                if (currentTime - offsetTime > lastTime) {
                    isShowTime = false
                }
            }
            if (!isShowTime) {
                val message = adapter.data[position] as Message
                // Hidden system messages get no label, matching the zero offsets they received.
                if (!isNotShowTimeAndDivideWhenSystemMessage(message)) {
                    val currentMessage = adapter.data[position] as Message
                    val currentTime = currentMessage.createTime

                    val showText: String = formatTime(currentTime)
                    val showWidth: Float = textPaint.measureText(showText)
                    val startX = (parent.width - showWidth) / 2
                    // Centers the label in the textViewHeight band, which sits directly above the
                    // divide gap over child.top.
                    val startY = child.top - divide - textViewHeight / 2

                    // The background pill extends paddingHor past the text on the left and right,
                    // and paddingVer past the text line height above and below.
                    rectF.set(startX - paddingHor,
                            startY - (textPaint.descent() - textPaint.ascent()) / 2 - paddingVer,
                            startX + showWidth + paddingHor,
                            startY + (textPaint.descent() - textPaint.ascent()) / 2 + paddingVer)
                    c.drawRoundRect(rectF, corner, corner, paint)

                    // Shifting the baseline by half of ascent plus descent centers the glyphs
                    // vertically on startY.
                    c.drawText(
                            showText,
                            startX,
                            startY - (textPaint.ascent() + textPaint.descent()) / 2f,
                            textPaint)
                   // Moves on to the next child once the label is drawn, so the bar check below is
                   // skipped.
                   continue
                }
            }

            val message = adapter.data[position] as Message
            // Custom type "4" messages get a strip systemNotifyDivideHeight pixels tall inside the
            // child's bottom edge, since their offsets are zero.
            if (message.contentType == ContentType.custom) {
                val content = message.content as CustomContent
                if (CustomMessageHelper.getCustomMsgType(content) == "4") {
                    c.drawRect(child.left.toFloat(), (child.bottom - systemNotifyDivideHeight).toFloat(), child.right.toFloat(), child.bottom.toFloat(), paintSystemNotify)
                }
            }
        }
    }

    /**
     * True for a custom type "3" message whose sendText is empty on an outgoing message, or whose
     * receiveText is empty on an incoming one, and true for every type "4" message. A type "3"
     * message without a parsed bean yields false, and so does any exception.
     */
    private fun isNotShowTimeAndDivideWhenSystemMessage(message: Message): Boolean {
        try {
            if (message.contentType == ContentType.custom) {
                val content = message.content as CustomContent
                if (CustomMessageHelper.getCustomMsgType(content) == "3") {
                    val systemMessageBean = CustomMessageHelper.getCustomMsgValue(message.content as CustomContent, SystemMessageBean::class.java)

                    // Every type "3" message returns here, so the type "4" check below only runs
                    // for other types.
                    return if (systemMessageBean != null) {
                        if (TextUtils.isEmpty(systemMessageBean.sendText) && message.direct == MessageDirect.send) {
                            true
                        } else {
                            TextUtils.isEmpty(systemMessageBean.receiveText) && message.direct == MessageDirect.receive
                        }
                    } else {
                        false
                    }
                }
            }
            if (message.contentType == ContentType.custom) {
                val content = message.content as CustomContent
                if (CustomMessageHelper.getCustomMsgType(content) == "4") {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Times on today's calendar date in the default time zone show only hour and minute; any other
     * time shows year, month, day and time, so a message from yesterday shows its date even if it
     * is under 24 hours old.
     */
    private fun formatTime(time: Long): String {
        val now = Calendar.getInstance()
        val currentTime = Calendar.getInstance()
        val date = Date(time)
        currentTime.time = date
        return if (now.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH))
            sdfToday.format(date)
        else
            sdfBefore.format(date)
    }
}
