/*
 * Vertical LinearLayout that serves as the bar TopBarBehavior offsets. Its scroll range comes from
 * the children's heights and margins minus the top window inset, and is cached until the next
 * measure, layout or inset change. Its first layout records the full height as the first rest
 * position, and its first size change places it at the second rest position through its behavior.
 */
package com.seldarel.commonlib.widget.map.mapLayout;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.util.ObjectsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

public class TopBarLayout extends LinearLayout {

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Real ranges are clamped to at least 0, so -1 cannot clash with a computed value.
     */
    private static final int INVALID_SCROLL_RANGE = -1;
    /**
     * Kept only when the view fits system windows; otherwise null, so the top inset counts as 0.
     */
    private WindowInsetsCompat mLastInsets;
    private int mTotalScrollRange = INVALID_SCROLL_RANGE;
    private int mDownPreScrollRange = INVALID_SCROLL_RANGE;
    private int mDownScrollRange = INVALID_SCROLL_RANGE;
    /**
     * Clearing the first flag turns off the initial placement; the second makes it run once until
     * setSecondSuspendHeight re-arms it.
     */
    public boolean isInitSecondSuspect = true;
    public boolean isFirstLayoutSeconedSuspect = true;
    /**
     * Visible height of the second rest position in pixels, 200 dp by default.
     */
    private int secondSuspendHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getContext().getResources().getDisplayMetrics());
    /**
     * Left at 0, it takes the measured height on the first layout, putting the first rest position
     * at offset 0.
     */
    public int firstSuspendHeight = 0;

    private void init() {
        setOrientation(VERTICAL);
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return onWindowInsetChanged(insets);
            }
        });
    }

    WindowInsetsCompat onWindowInsetChanged(final WindowInsetsCompat insets) {
        WindowInsetsCompat newInsets = null;

        // If we're set to fit system windows, keep the insets
        if (ViewCompat.getFitsSystemWindows(this)) {
            newInsets = insets;
        }

        // If our insets have changed, keep them and invalidate the scroll ranges...
        if (!ObjectsCompat.equals(mLastInsets, newInsets)) {
            mLastInsets = newInsets;
            invalidateScrollRanges();
        }

        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Invalidate the scroll ranges after we re-measure
        invalidateScrollRanges();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Children may have changed size, so cached ranges are dropped after layout too.
        invalidateScrollRanges();
        if (firstSuspendHeight == 0) {
            firstSuspendHeight = getMeasuredHeight();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isInitSecondSuspect && isFirstLayoutSeconedSuspect) {//首次布局时让头部停在第二悬停位置
            isFirstLayoutSeconedSuspect = false;
            // Example: height 1000 and second height 600 give offset -200, leaving 600 visible.
            getBehavior().setTopAndBottomOffset(-(getHeight() - secondSuspendHeight) / 2);
        }
    }

    public void setSecondSuspendHeight(int secondSuspendHeight) {
        this.secondSuspendHeight = secondSuspendHeight;
        // The placement happens again on the next onSizeChanged call.
        isFirstLayoutSeconedSuspect = true;
        requestLayout();
    }

    public int getSecondSuspendHeight() {
        return secondSuspendHeight;
    }

    private void invalidateScrollRanges() {
        // Invalidate the scroll ranges
        mTotalScrollRange = INVALID_SCROLL_RANGE;
        mDownPreScrollRange = INVALID_SCROLL_RANGE;
        mDownScrollRange = INVALID_SCROLL_RANGE;
    }

    /**
     * Halved because a pixel of offset changes the visible height by two, rounded up and never
     * below 0; 1001 px of content gives 501.
     */
    public int getTotalScrollRange() {
        if (mTotalScrollRange != INVALID_SCROLL_RANGE) {
            return mTotalScrollRange;
        }

        int range = 0;
        for (int i = 0, z = getChildCount(); i < z; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            final int childHeight = child.getMeasuredHeight();
            range += childHeight + lp.topMargin + lp.bottomMargin;
        }

        range -= getTopInset();
        int scrollRange;
        if (Math.max(0, range) % 2 == 0) {
            scrollRange = Math.max(0, range) / 2;
        } else {
            scrollRange = Math.max(0, range) / 2 + 1;
        }
        mTotalScrollRange = scrollRange;
        return scrollRange;
    }

    final int getTopInset() {
        return mLastInsets != null ? mLastInsets.getSystemWindowInsetTop() : 0;
    }

    public boolean hasScrollableChildren() {
        return getTotalScrollRange() != 0;
    }

    int getDownNestedPreScrollRange() {
        if (mDownPreScrollRange != INVALID_SCROLL_RANGE) {
            // We've already calculated it
            return mDownPreScrollRange;
        }

        final int range = 0;
        mDownPreScrollRange = Math.max(0, range);
        return mDownPreScrollRange;
    }

    int getDownNestedScrollRange() {
        if (mDownScrollRange != INVALID_SCROLL_RANGE) {
            // We've already calculated it
            return mDownScrollRange;
        }

        final int range = 0;
        mDownScrollRange = Math.max(0, range);
        return mDownScrollRange;
    }

    public int getUpNestedPreScrollRange() {
        return getTotalScrollRange();
    }

    /**
     * The casts require CoordinatorLayout params with a TopBarBehavior; params without a behavior
     * give null.
     */
    public TopBarBehavior getBehavior() {
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        return (TopBarBehavior) layoutParams.getBehavior();
    }

    /**
     * Same value ScrollingViewBehavior uses for the content top: bottom + top, that is height + 2
     * × top.
     */
    public int getShowHeight(){
        return getHeight()+getTop()*2;
    }
}
