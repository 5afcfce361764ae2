/*
 * Vertical wheel that draws the String.valueOf text of its items around a middle row and snaps
 * scrolling to whole rows. The scroll state is mOffset in pixels, one itemHeight per item.
 * Dragging in onTouchEvent changes it, and so does the OverScroller, stepped in computeScroll.
 * When a scroll finishes, onScrollStopped snaps to a row and stores it as the selection. It calls
 * the listener only if mNotifyOnStop is set: scrolls started by touch set it, and
 * setSelectedItemPosition clears it.
 */
package com.seldarel.commonlib.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：中间一行为选中项，滑动或甩动后停在最近的一项上，
 * 只有用户滑动停下后才回调 OnItemSelectedListener（代码设置选中项不回调）。
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /** Rows shown at once; odd, so one sits in the middle. */
    private static final int VISIBLE_ITEM_COUNT = 5;

    private List<?> mData = new ArrayList<>();
    private OnItemSelectedListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSelectedColor = Color.parseColor("#333333");
    private int mNormalColor = Color.parseColor("#999999");
    private int mLocationColor = Color.parseColor("#1E88E5");

    /** Item equal to this text is drawn in the location colour; see setCurrentLocation. */
    private String mCurrentLocation;

    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    /** Scroll distance in pixels: item i is in the middle when it equals i * itemHeight. */
    private float mOffset;
    private float mLastY;
    private float mDownY;
    private boolean mIsDragging;
    /**
     * setSelectedItemPosition updates this at once, and onScrollStopped updates it when a scroll
     * ends; during a drag or fling it still holds the previous row.
     */
    private int mSelectedPosition;
    /** True while the running scroll was started by the user, whose stop is reported. */
    private boolean mNotifyOnStop;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.parseColor("#E6E6E6"));
        mLinePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density / 2));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public List<?> getData() {
        return mData;
    }

    /**
     * 替换数据；选中项保持原位置（超出范围时取最后一项）
     */
    public void setData(List<?> data) {
        mData = data == null ? new ArrayList<>() : data;
        // The running scroll is stopped so it does not finish on a row of the old data. The old
        // position is then clamped to the new size: position 7 with 5 items becomes 4.
        mScroller.forceFinished(true);
        setSelectedItemPosition(mSelectedPosition, false);
    }

    public int getCurrentItemPosition() {
        return mSelectedPosition;
    }

    /**
     * 选中某一项，不回调监听
     *
     * @param animated true 时滚动过去
     */
    public void setSelectedItemPosition(int position, boolean animated) {
        int target = clampPosition(position);
        mSelectedPosition = target;
        int itemHeight = getItemHeight();
        // Cleared so that a scroll started here reports nothing to the listener when it stops.
        mNotifyOnStop = false;
        // Before layout itemHeight is 0, so the offset becomes 0 and onSizeChanged later moves it
        // to the stored position. The selection itself changes at once, even when animated.
        if (animated && itemHeight > 0) {
            mScroller.forceFinished(true);
            mScroller.startScroll(0, Math.round(mOffset), 0, Math.round(target * itemHeight - mOffset));
        } else {
            mScroller.forceFinished(true);
            mOffset = target * itemHeight;
        }
        invalidate();
    }

    /**
     * 标出与这个文字相同的一项（例如离当前位置最近的站点）
     */
    public void setCurrentLocation(String name) {
        mCurrentLocation = name;
        invalidate();
    }

    private int clampPosition(int position) {
        if (mData.isEmpty()) {
            return 0;
        }
        // Keeps positions within 0..size-1; with no data every position maps to 0.
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    private int getItemHeight() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The content height split into five rows, for example 100px rows for 500px. It is 0
        // before layout or when padding fills the height.
        return h <= 0 ? 0 : h / VISIBLE_ITEM_COUNT;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Offsets are kept in pixels, so a new size re-places the selected item.
        mOffset = mSelectedPosition * getItemHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // A row is twice the text height, and the desired width fits seven digits plus padding;
        // resolveSize lets the parent's spec override both.
        int rowHeight = (int) ((fm.descent - fm.ascent) * 2);
        int desiredHeight = rowHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        int desiredWidth = (int) mPaint.measureText("0000000") + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        if (itemHeight <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        // Lines above and below the middle row.
        canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(), centerY - itemHeight / 2f, mLinePaint);
        canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(), centerY + itemHeight / 2f, mLinePaint);

        if (mData.isEmpty()) {
            return;
        }
        // middle is the row nearest the centre, with halves rounded up: itemHeight 100 and offset
        // 250 give row 3. Three rows are drawn on each side, one more than fit, so that rows
        // sliding in at the edges appear.
        int middle = Math.round(mOffset / itemHeight);
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            // Row i sits i item heights below the centre, shifted up by the offset; at offset 250,
            // row 3 is 50px below the centre.
            float y = centerY + i * itemHeight - mOffset;
            float distance = Math.abs(y - centerY) / itemHeight;
            String text = String.valueOf(mData.get(i));
            boolean isLocation = mCurrentLocation != null && mCurrentLocation.equals(text);
            if (isLocation) {
                mPaint.setColor(mLocationColor);
            } else {
                mPaint.setColor(i == middle ? mSelectedColor : mNormalColor);
            }
            // Rows fade as they move away from the middle.
            mPaint.setAlpha((int) (255 * Math.max(0.3f, 1f - distance * 0.3f)));
            // The alpha set above is 255 in the middle, about 178 one row away and 102 two rows
            // away, and never below 76.
            canvas.drawText(text, centerX, y + baselineShift, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled, empty or unmeasured wheel leaves the event to View's default handling.
        if (!isEnabled() || mData.isEmpty() || getItemHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from taking over vertical moves. The running scroll is also
                // stopped without onScrollStopped, so the selection keeps its old value until the
                // next stop.
                getParent().requestDisallowInterceptTouchEvent(true);
                mScroller.forceFinished(true);
                mLastY = mDownY = event.getY();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Movement within the touch slop is not applied, but mLastY still follows the
                // finger, so the offset changes only by motion made after the slop is passed.
                if (!mIsDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    // Moving the finger up raises the offset and brings later items to the middle.
                    // The offset stays between the first and last row.
                    mOffset = clampOffset(mOffset + (mLastY - y));
                    invalidate();
                }
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                int itemHeight = getItemHeight();
                if (!mIsDragging) {
                    // A tap on a row above or below the middle moves that row to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Counts the rows from the centre to the tap, rounded: with 100px rows, a tap
                    // 120px below the centre gives 1, so the next item scrolls to the middle.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    scrollToPosition(Math.round(mOffset / itemHeight) + rows);
                } else {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    float velocity = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mNotifyOnStop = true;
                        // The velocity is negated because a downward swipe lowers the offset, and
                        // the fling is bounded by the first and last row.
                        mScroller.fling(0, Math.round(mOffset), 0, -Math.round(velocity), 0, 0,
                                0, (mData.size() - 1) * itemHeight);
                        // Makes the fling end exactly on a row.
                        int finalY = mScroller.getFinalY();
                        // For example, a fling ending at 430 with 100px rows is moved to 400.
                        mScroller.setFinalY(Math.round((float) finalY / itemHeight) * itemHeight);
                        postInvalidateOnAnimation();
                    } else {
                        scrollToPosition(Math.round(mOffset / itemHeight));
                    }
                }
                releaseVelocityTracker();
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                mIsDragging = false;
                scrollToPosition(Math.round(mOffset / getItemHeight()));
                return true;
            default:
                return true;
        }
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private float clampOffset(float offset) {
        int max = (mData.size() - 1) * getItemHeight();
        return Math.max(0, Math.min(offset, max));
    }

    private void scrollToPosition(int position) {
        int target = clampPosition(position) * getItemHeight();
        // Scrolls started here come from touch, so their stop is reported. Even a distance of 0
        // runs a scroll, so onScrollStopped still runs.
        mNotifyOnStop = true;
        mScroller.startScroll(0, Math.round(mOffset), 0, Math.round(target - mOffset));
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mOffset = clampOffset(mScroller.getCurrY());
            postInvalidateOnAnimation();
            if (mScroller.isFinished()) {
                onScrollStopped();
            }
        }
    }

    private void onScrollStopped() {
        int itemHeight = getItemHeight();
        if (itemHeight <= 0 || mData.isEmpty()) {
            return;
        }
        // The stop point is rounded to the nearest row and the offset is set exactly to it, so no
        // leftover fraction keeps the wheel between rows.
        int position = clampPosition(Math.round(mOffset / itemHeight));
        mOffset = position * itemHeight;
        invalidate();
        mSelectedPosition = position;
        // The flag is read and cleared before the callback, so a scroll the listener starts keeps
        // the flag it sets.
        boolean notify = mNotifyOnStop;
        mNotifyOnStop = false;
        if (notify && mListener != null) {
            mListener.onItemSelected(this, mData.get(position), position);
        }
    }
}
