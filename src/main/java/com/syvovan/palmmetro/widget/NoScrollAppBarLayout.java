/*
 * An AppBarLayout that lets a child tagged "scroll_object" keep its touch gestures. When a down or
 * move lands inside that child, it asks its parent not to intercept, so the parent cannot take
 * over the drag. The static helpers find a view by id, by tag, or by id with the tag as fallback.
 * setTopAndBottomOffset moves the bar through its CoordinatorLayout Behavior.
 */
package com.syvovan.palmmetro.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class NoScrollAppBarLayout extends AppBarLayout {
    private static final String TAG = "NoScrollAppBarLayout";

    public NoScrollAppBarLayout(Context context) {
        super(context);
    }

    public NoScrollAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @SuppressWarnings("unchecked")
    public static <T extends View> T findTaggedView(View scrollView, Object tag) {
        // The cast is unchecked, so asking for the wrong T throws ClassCastException at the call
        // site.
        return (T) scrollView.findViewWithTag(tag);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewByResId(View scrollView, @IdRes int resId) {
        return (T) scrollView.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewByIdOrTag(View parent, @IdRes int resId, Object tag) {
        // Tries the id first and falls back to the tag; returns null when neither matches.
        View view = findViewByResId(parent, resId);
        if (view == null) {
            view = findTaggedView(parent, tag);
        }
        return (T) view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e(TAG, "dispatchTouchEvent: "+ev);
        // The lookup runs again for every touch event.
        View viewPager = findViewByIdOrTag(this, 0, "scroll_object");
        if (viewPager != null) {
            Rect rect = new Rect();
            viewPager.getHitRect(rect);
            // getHitRect is in this layout's coordinates, and adding the scroll offsets maps the
            // event position into the same space.
            if (rect.contains((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY())) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        // Returns true for down and move whatever the children did with the event.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        super.dispatchTouchEvent(ev);
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        // On cancel the disallow flag is released so the parent may intercept
                        // again.
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return super.dispatchTouchEvent(ev);
                    default:
                        return super.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 设置 AppBarLayout 的上下偏移量
     */
    public void setTopAndBottomOffset(int offset) {
        // Requires the layout to be a CoordinatorLayout child with an AppBarLayout.Behavior.
        // Otherwise the cast throws ClassCastException, or the call throws NullPointerException
        // when there is no behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) getLayoutParams();
        AppBarLayout.Behavior behavior1 = (Behavior) params.getBehavior();
        behavior1.setTopAndBottomOffset(offset);
    }

}
