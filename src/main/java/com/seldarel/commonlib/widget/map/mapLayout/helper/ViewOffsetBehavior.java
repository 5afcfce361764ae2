/*
 * Keeps a CoordinatorLayout child shifted vertically by a stored offset. onLayoutChild lets the
 * parent lay the view out, records its top and reapplies the offset. setTopAndBottomOffset stores
 * a new offset and applies it at once, or only stores it until the first layout has given it a
 * view.
 */
package com.seldarel.commonlib.widget.map.mapLayout.helper;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Behavior that keeps a vertical offset for its view across layouts: the view is laid out
 * normally, then moved by the offset.
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private V mView;
    private int mLayoutTop;
    private int mOffsetTop;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        mView = child;
        mLayoutTop = child.getTop();
        applyOffset();
        return true;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    /**
     * @return true when the offset changed
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (mOffsetTop == offset) {
            return false;
        }
        mOffsetTop = offset;
        applyOffset();
        return true;
    }

    public int getTopAndBottomOffset() {
        return mOffsetTop;
    }

    private void applyOffset() {
        if (mView != null) {
            // The view's distance from its laid-out top is the offset already applied, so only the
            // difference is moved: with layout top 100 and offset 30 the top goes to 130, and a
            // new offset of 50 then moves it by 20 more.
            ViewCompat.offsetTopAndBottom(mView, mOffsetTop - (mView.getTop() - mLayoutTop));
        }
    }
}
