/*
 * Builds a horizontally scrolling row of TextView tabs for a ViewPager and paints a thin underline
 * across the row plus an accent indicator under the current tab. setViewPager has to come first:
 * it fixes the tab count, registers the inner PageListener on the pager and builds the tabs. From
 * then on PageListener drives everything. Its scroll callbacks write the shared mCurrentPosition
 * and mCurrentPositionOffset, which onDraw reads to slide the indicator. It also keeps the row
 * scrolled so the current tab sits centred, recolours the tabs on selection, and then passes each
 * event on to an optional delegate listener.
 */
package com.seldarel.commonlib.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one tab per page titled with the adapter's page title, and a line under
 * the current tab that follows the swipe. Tapping a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnderlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mPager;
    /**
     * Optional; it receives each page event after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private int mTabCount;
    /**
     * The page at the left of the current swipe and how far, from 0 to 1, the swipe has moved
     * toward the next page; PageListener writes both and onDraw reads them.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    private int mIndicatorHeight;
    private int mIndicatorPadding;
    private int mUnderlineHeight;
    private int mTabPadding;
    private int mTextSize;
    private int mSelectedTextColor = Color.parseColor("#333333");
    private int mTextColor = Color.parseColor("#999999");

    private final PageListener mPageListener = new PageListener();

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport lets the tab container stretch to the visible width so the tab weights can
        // share it; setWillNotDraw(false) is needed because onDraw of a ViewGroup is otherwise
        // skipped.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        mIndicatorHeight = dp(2);
        mIndicatorPadding = dp(12);
        // dp() truncates, so 0.5dp becomes 0px at density 1 and 1px at density 2; the max keeps
        // the underline at least one pixel high.
        mUnderlineHeight = Math.max(1, dp(0.5f));
        mTabPadding = dp(14);
        // 15sp is converted to pixels once here, so it also follows the user's font scale at
        // construction time.
        mTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());

        TypedValue accent = new TypedValue();
        int indicatorColor = Color.parseColor("#1E88E5");
        // The theme's colorAccent is used only if it resolves to a literal colour value; otherwise
        // the default set just above stays.
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true) && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && accent.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            indicatorColor = accent.data;
        }
        mIndicatorPaint.setColor(indicatorColor);
        mUnderlinePaint.setColor(Color.parseColor("#E6E6E6"));
    }

    private int dp(float value) {
        // Truncates toward zero rather than rounding, e.g. 2dp at density 2.625 is 5.25, giving
        // 5px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Binds to the pager and builds the first tabCount tabs from its adapter's page titles
     */
    public void setViewPager(ViewPager pager, int tabCount) {
        mPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Never more tabs than the adapter has pages, e.g. tabCount 5 with 3 pages builds 3 tabs.
        mTabCount = Math.min(tabCount, adapter.getCount());
        // Removing first keeps a repeated call on the same pager from registering the listener
        // twice.
        pager.removeOnPageChangeListener(mPageListener);
        pager.addOnPageChangeListener(mPageListener);
        mCurrentPosition = pager.getCurrentItem();
        mCurrentPositionOffset = 0;
        buildTabs(adapter);
    }

    /**
     * Also told about the pager's page changes
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    private void buildTabs(PagerAdapter adapter) {
        // Drops any earlier tabs so that binding again rebuilds the row from scratch.
        mTabsContainer.removeAllViews();
        for (int i = 0; i < mTabCount; i++) {
            // A final copy per iteration, so each click listener captures its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // mTextSize is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled a
            // second time.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            tab.setPadding(mTabPadding, 0, mTabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(position);
                }
            });
            // Tabs share the width equally; when they don't fit the row scrolls instead.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            // Compares with the pager's current item rather than mCurrentPosition, which during a
            // swipe can still point at the page on the left; mPager is set by setViewPager.
            tab.setTextColor(i == mPager.getCurrentItem() ? mSelectedTextColor : mTextColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        // Ignores positions that have no tab, such as pager pages beyond mTabCount.
        if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        View tab = mTabsContainer.getChildAt(position);
        // Keeps the current tab in the middle of the row where the row is wider than the screen.
        int target = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || mTabCount == 0 || mTabsContainer.getChildCount() == 0) {
            return;
        }
        int height = getHeight();
        // Drawing is in scrolled content coordinates, so the underline spans the whole tab
        // container, including the part scrolled out of view, and lines up with the tabs' getLeft
        // values.
        canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mUnderlinePaint);

        // Held at the last tab, because the pager can have more pages than there are tabs.
        View current = mTabsContainer.getChildAt(Math.min(mCurrentPosition, mTabsContainer.getChildCount() - 1));
        float left = current.getLeft();
        float right = current.getRight();
        // Between two tabs the line slides proportionally to the swipe.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabsContainer.getChildCount() - 1) {
            View next = mTabsContainer.getChildAt(mCurrentPosition + 1);
            // Linear blend of the two tabs' edges: offset 0.25 between a tab at 0 to 100 and one
            // at 100 to 200 gives left 25 and right 125.
            left = mCurrentPositionOffset * next.getLeft() + (1f - mCurrentPositionOffset) * left;
            right = mCurrentPositionOffset * next.getRight() + (1f - mCurrentPositionOffset) * right;
        }
        // Inset by mIndicatorPadding on both sides, so the indicator is narrower than its tab.
        canvas.drawRect(left + mIndicatorPadding, height - mIndicatorHeight, right - mIndicatorPadding, height, mIndicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            if (position < mTabsContainer.getChildCount()) {
                // The swipe fraction is turned into pixels of the current tab's width, so the row
                // scrolls along with the pager while the swipe is in progress.
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe settles, snaps the row so the selected tab is exactly centred,
                // clearing any leftover swipe offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Recolours the tabs from the pager's current item; the indicator follows from
            // onPageScrolled instead.
            updateTabStyles();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }
}
