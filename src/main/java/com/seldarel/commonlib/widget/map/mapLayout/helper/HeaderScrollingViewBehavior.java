package com.seldarel.commonlib.widget.map.mapLayout.helper;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Behavior of the scrolling view below a header: it is laid out right under the header and, when
 * its height is match_parent, is made tall enough to fill the parent once the header has scrolled away.
 */
public abstract class HeaderScrollingViewBehavior extends ViewOffsetBehavior<View> {

    public HeaderScrollingViewBehavior() {
    }

    public HeaderScrollingViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        int childLpHeight = child.getLayoutParams().height;
        // Fixed heights are left to the usual CoordinatorLayout measuring.
        if (childLpHeight != ViewGroup.LayoutParams.MATCH_PARENT && childLpHeight != ViewGroup.LayoutParams.WRAP_CONTENT) {
            return false;
        }
        View header = findFirstDependency(parent.getDependencies(child));
        if (header == null) {
            return false;
        }
        int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
        // An unspecified spec has size 0, so the parent's current height is used instead.
        if (availableHeight == 0) {
            availableHeight = parent.getHeight();
        }
        // Example: parent 1920, header 600 and scroll range 600 give 1920, the whole parent once
        // the header has gone; a range of 400 gives 1720.
        int height = availableHeight - header.getMeasuredHeight() + getScrollRange(header);
        // match_parent gets exactly this height, wrap_content at most this height.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Math.max(0, height),
                childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, heightSpec, heightUsed);
        return true;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        View header = findFirstDependency(parent.getDependencies(child));
        if (header == null) {
            super.layoutChild(parent, child, layoutDirection);
            return;
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        int left = parent.getPaddingLeft() + lp.leftMargin;
        // Placed right under the header's current bottom, which includes any offset the header has
        // at layout time.
        int top = header.getBottom() + lp.topMargin;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    /**
     * The header this view is placed under, from the views it depends on
     */
    protected abstract View findFirstDependency(List<View> views);

    /**
     * How far the header can scroll away; the scrolling view grows by this much
     */
    protected int getScrollRange(View header) {
        return header.getMeasuredHeight();
    }
}
