/*
 * A vertical letter index drawn down the right edge, which reports the letter under the user's
 * finger. updateSortData stores the letters, recomputes the widest letter width and requests
 * layout. onMeasure turns the letter count and view height into a row height and a start Y that
 * centre the column. onDraw uses those values, and while a letter is held it also draws a centred
 * rounded box showing that letter enlarged. Touches inside the strip are mapped to a row, and the
 * listener is told only when the row changes; ACTION_UP clears the selection.
 */
package com.seldarel.commonlib.widget.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * function: 列表字母索引控件
 */

public class SortView extends View {

    // 优先级类型 分割
    public static final int PRIORITY_DIVIDE = 0;
    // 优先级类型 占比
    public static final int PRIORITY_PERCENT = 1;

    /**
     * Empty until updateSortData is called, in which case nothing is drawn and touches are
     * ignored.
     */
    private String sort[] = new String[]{};
    private int viewWidth; // 控件宽度
    private int viewHeight; // 控件高度
    /**
     * -1 means no letter is held; otherwise it is an index into sort.
     */
    private int clickPosition = -1;
    private float indexTextHeight;

    private float indexBeginY = 0; // 侧边栏字母开始绘制的Y坐标
    private float indexTotalHeight = 0; // 侧边栏字母总的高度
    private float indexTextDivide = 0; // 侧边栏字母之间的间距
    /**
     * onMeasure compares this with 1; any other value keeps the letters at their natural height
     * with no extra spacing.
     */
    private float priorityType = PRIORITY_PERCENT; // 优先级类型 - 默认占比

    private float maxIndexTextWidth; // 侧边栏索引字符最大宽度
    private float textHeightOffset; // 侧边栏索引字符高度偏移
    private float minIndexTextHeight; // 侧边栏索引字符最小高度

    private TextPaint textPaint;
    private TextPaint textPaintShow;
    private Paint mPaint;
    private RectF mRectF;

    private int textColor = Color.parseColor("#868686");


    public SortView(Context context) {
        super(context);
        init();
    }

    public SortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A null or empty list is ignored and the previous letters stay.
     */
    public void updateSortData(List<String> specialItems) {
        if (specialItems != null && specialItems.size() > 0){
            sort = new String[specialItems.size()];
            specialItems.toArray(sort);
            requestLayoutSortView();
        }
    }

    // 重新设置数据需要重新测量
    private void requestLayoutSortView() {
        // The width must be updated before layout, because onMeasure uses it for the strip bounds
        // and the popup text size.
        maxIndexTextWidth = getMaxTextWidth();
        requestLayout();
    }

    private void init() {
        mRectF = new RectF();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#55000000"));

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);

        textPaintShow = new TextPaint();
        textPaintShow.setAntiAlias(true);
        textPaintShow.setColor(Color.WHITE);
        textPaintShow.setTextAlign(Paint.Align.CENTER);

        int textHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics());
        textPaint.setTextSize(textHeight);

        maxIndexTextWidth = getMaxTextWidth();
        // Ascent is negative, so this is half the signed text height; subtracting it from a row's
        // centre Y gives a baseline that centres the glyph vertically.
        textHeightOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        // The full line height, used as each letter's height when no spacing is added.
        minIndexTextHeight = textPaint.descent() - textPaint.ascent();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(this.textColor);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for a down inside the strip keeps later moves coming here;
                // outside it, the default View handling applies.
                if (!checkClickIsValid(event)) {
                    return super.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (!checkClickIsValid(event)) {
                    return super.onTouchEvent(event);
                }
                break;

            case MotionEvent.ACTION_UP:
                reset();
                break;

        }
        return true;
    }

    // 重置自定义控件
    private void reset() {
        clickPosition = -1;
        invalidate();
    }

    // 判断点击区域是否在索引区域
    private boolean checkClickIsValid(MotionEvent event) {
        // 判断触摸点是否在有效控件上
        if (event.getX() > viewWidth - maxIndexTextWidth && // 判断X有效
                event.getY() >= indexBeginY && event.getY() <= indexBeginY + indexTotalHeight) { // 判断Y坐标是否在有效范围内
            setClickPosition(event.getY()); // 设置当前点击位置 更新控件
            return true;
        }
        return false;
    }

    private void setClickPosition(float y) {
        if (sort.length == 0) { // 没有索引数据
            return;
        }
        // With indexBeginY 100, indexTextHeight 20 and y 145, this gives (45/20) = 2, the third
        // letter.
        int tempPosition = (int) ((y - indexBeginY) / indexTextHeight);
        // This check runs before clamping, so dragging within the same row triggers no redraw or
        // callback.
        if (tempPosition == clickPosition) { // 防止回调多余操作
            return;
        }
        clickPosition = tempPosition;
        if (clickPosition < 0) {
            clickPosition = 0;
        }
        // A touch exactly on the bottom edge computes sort.length, which is clamped to the last
        // letter.
        if (clickPosition >= sort.length) {
            clickPosition = sort.length - 1;
        }

        invalidate();

        if (onItemTouchListener != null)
            onItemTouchListener.onItemTouchListener(sort[clickPosition]);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        // The spacing starts at zero on each measure, so the total begins as the bare letter
        // heights.
        indexTextDivide = 0;
        indexTotalHeight = sort.length * minIndexTextHeight + indexTextDivide * (sort.length - 1);

        if (priorityType == 1) {
            float maxIndexTextHeight = viewHeight * 0.7f; // 控件总的高度的70%
            // In percent mode the letters spread over 70% of the view height when that is taller
            // than their natural height. A single letter keeps its natural height.
            if (sort.length > 1 && maxIndexTextHeight > sort.length * minIndexTextHeight) { // 判断控件还能拉长吗
                // For example, a view height of 1000 gives 700, and 10 letters of 30px give 300.
                // The spacing is then (700-300)/9 ≈ 44.4, the row height ≈ 74.4 and the start Y
                // 150.
                indexTotalHeight = maxIndexTextHeight;
                indexTextDivide = (indexTotalHeight - sort.length * minIndexTextHeight) / (sort.length - 1);
            }
        }

        indexTextHeight = minIndexTextHeight + indexTextDivide; // 侧边栏索引字符高度真实值
        indexBeginY = (viewHeight - indexTotalHeight) / 2; // 侧边栏索引字符开始绘制的Y偏移 - 居中布局

        mRectF.set(viewWidth - maxIndexTextWidth, 0, viewWidth, viewHeight);
        // The popup letter is drawn at twice the widest index letter's width.
        textPaintShow.setTextSize(maxIndexTextWidth * 2);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    public int getMaxTextWidth() {
        int width = 0;
        for (String s : sort) {
            // measureText can return a fraction, so 1 is added after truncation to keep the last
            // pixel drawable.
            int sWidth = (int) textPaint.measureText(s) + 1; // 加一防止float取整不精确导致最后位数绘制不下
            width = Math.max(sWidth, width);
        }

        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for (int i = 0; i < sort.length; i++) {
            // The baseline is the row top plus half a row, minus the offset, so each letter is
            // centred in its row.
            canvas.drawText(sort[i], viewWidth - maxIndexTextWidth, indexBeginY + (i * indexTextHeight) + indexTextHeight / 2 - textHeightOffset, textPaint);
        }

        if (clickPosition != -1) {
            // The popup is a square 5× the widest letter width, centred in the view; this
            // overwrites the strip bounds that onMeasure stored in mRectF.
            mRectF.set(viewWidth / 2 - maxIndexTextWidth * 2.5f, viewHeight / 2 - maxIndexTextWidth * 2.5f, viewWidth / 2 + maxIndexTextWidth * 2.5f, viewHeight / 2 + maxIndexTextWidth * 2.5f);
            canvas.drawRoundRect(mRectF, maxIndexTextWidth / 2, maxIndexTextWidth / 2, mPaint);
            // Subtracting half of descent plus ascent centres the enlarged letter vertically on
            // the view's middle.
            canvas.drawText(sort[clickPosition], viewWidth / 2, viewHeight / 2 - (textPaintShow.getFontMetrics().descent + textPaintShow.getFontMetrics().ascent) / 2, textPaintShow);
        }
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        onItemTouchListener = listener;
    }

    /**
     * While this is null, touches still select and draw a letter but report nothing.
     */
    public OnItemTouchListener onItemTouchListener;

    public interface OnItemTouchListener {
        void onItemTouchListener(String title);
    }

}
