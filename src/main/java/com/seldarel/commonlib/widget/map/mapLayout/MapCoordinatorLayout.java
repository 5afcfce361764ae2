/*
 * Hosts a TopBarLayout as its first child and snaps it to a rest position once a gesture and any
 * scrolling have ended. onFinishInflate caches that child and its TopBarBehavior. After that,
 * suspendView is called on a touch-up while the supplied list is idle, when a RecyclerView reaches
 * SCROLL_STATE_IDLE, or when a NestedScrollView reports onScrollFinish, unless a snap animation is
 * already running. The list comes from setScrollViewListener, which installs the scroll-end hooks.
 */
package com.seldarel.commonlib.widget.map.mapLayout;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapCoordinatorLayout extends CoordinatorLayout {

    private OnScrollSuspendListener mOnScrollSuspendListener;
    private TopBarLayout topBarLayout;
    private TopBarBehavior topBarBehavior;

    public MapCoordinatorLayout(Context context) {
        super(context);
    }

    public MapCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 must be a TopBarLayout with CoordinatorLayout params, or these casts throw.
        // Params without a behavior leave topBarBehavior null, which turns off every snap path
        // below.
        topBarLayout = (TopBarLayout) getChildAt(0);
        CoordinatorLayout.LayoutParams lp = (LayoutParams) topBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = lp.getBehavior();
        topBarBehavior = (TopBarBehavior) behavior;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (topBarBehavior == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Children handle the event first, so a fling started by this release is already running
        // when the idle check below decides whether to snap now or leave it to the scroll-end
        // hooks.
        boolean dispatchTouchEvent = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (topBarBehavior.isAnimatorRunning()) {
                    break;
                }
                if (mOnScrollSuspendListener != null) {
                    View scrollView = mOnScrollSuspendListener.getScrollView();
                    if (scrollView instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) scrollView;
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            topBarBehavior.suspendView(topBarLayout);
                        }
                    } else if (scrollView instanceof NestedScrollView) {
                        NestedScrollView nestedScrollView = (NestedScrollView) scrollView;
                        if (nestedScrollView.mScroller.isFinished()) {
                            topBarBehavior.suspendView(topBarLayout);
                        }
                    }
                }
        }
        return dispatchTouchEvent;
    }

    /**
     * One shared instance, so dealRecyclerView can remove it before adding it again.
     */
    private RecyclerView.OnScrollListener rvOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (topBarBehavior != null && !topBarBehavior.isAnimatorRunning()) {
                    topBarBehavior.suspendView(topBarLayout);
                }
            }
        }
    };

    /**
     * A null listener only clears the reference; hooks already attached to an earlier scroll view
     * remain.
     */
    public void setScrollViewListener(OnScrollSuspendListener onScrollSuspendListener) {
        if (onScrollSuspendListener == null) {
            this.mOnScrollSuspendListener = onScrollSuspendListener;
            return;
        }
        this.mOnScrollSuspendListener = onScrollSuspendListener;
        // Only RecyclerView and NestedScrollView are handled; another view type is stored but
        // never triggers a snap.
        View scrollView = onScrollSuspendListener.getScrollView();
        if (scrollView instanceof RecyclerView) {
            dealRecyclerView((RecyclerView) scrollView);
        } else if (scrollView instanceof NestedScrollView) {
            dealScrollView((NestedScrollView) scrollView);
        }
    }

    private void dealScrollView(NestedScrollView scrollView) {
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }

            @Override
            public void onScrollFinish() {
                if (topBarBehavior != null && !topBarBehavior.isAnimatorRunning()) {
                    topBarBehavior.suspendView(topBarLayout);
                }
            }
        });
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private void dealRecyclerView(RecyclerView recyclerView) {
        // Removing first keeps repeated calls with the same RecyclerView from registering the
        // listener twice.
        recyclerView.removeOnScrollListener(rvOnScrollListener);
        recyclerView.addOnScrollListener(rvOnScrollListener);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Read at set time to attach hooks, and again on every touch-up to check the scroll state.
     */
    public interface OnScrollSuspendListener {
        View getScrollView();
    }

}
