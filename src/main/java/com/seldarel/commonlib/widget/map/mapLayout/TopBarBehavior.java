/*
 * Drives a TopBarLayout's vertical offset from nested scrolling and snaps it to one of three rest
 * positions. The bar moves by half of each scroll step while the content below it, placed by
 * ScrollingViewBehavior at the bar's bottom plus top, moves by the full step, so the visible
 * height is height + 2 × top. onInterceptTouchEvent records which zone the bar is in, and
 * onNestedPreScroll moves it and may pin it at the second position. suspendView, called by the
 * host after a gesture ends, animates the bar to the chosen position while OnTopBarScrollListener
 * hears the progress.
 */
package com.seldarel.commonlib.widget.map.mapLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.seldarel.commonlib.widget.map.mapLayout.helper.HeaderBehavior;
import com.seldarel.commonlib.widget.map.mapLayout.helper.HeaderScrollingViewBehavior;

import java.util.List;

public class TopBarBehavior extends HeaderBehavior<TopBarLayout> {

    public TopBarBehavior() {
    }

    public TopBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set in onLayoutChild and needed by progress reports, the animation-end callback and
     * non-animated snaps.
     */
    private TopBarLayout topBarLayout;
    private ValueAnimator animator;
    /**
     * Zone flags from the last move seen by onInterceptTouchEvent; onNestedPreScroll uses them to
     * stop one drag from carrying the bar past the second position.
     */
    private boolean isNeedInterceptScrollTop = false;
    private boolean isNeedInterceptScrollDown = false;
    /**
     * Direction of the last fast drag, set when the halved step exceeds 10 px and cleared when a
     * snap animation ends; with both false, suspendView picks the nearest position.
     */
    private boolean scrollTop = false;
    private boolean scrollBottom = false;
    private boolean canScroll = true;
    private OnTopBarScrollListener onTopBarScrollListener = null;

    /**
     * Target visible heights are 0, firstSuspendHeight and getSecondSuspendHeight; each maps to
     * the offset -(height - visible) / 2.
     */
    public static final int SUSPEND_STATUS_TOP = 0;//suspend to the top
    public static final int SUSPEND_STATUS_FIRST = 1;//suspend to the first position
    public static final int SUSPEND_STATUS_SECOND = 2;//suspend to the second position

    public void canScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Accepts only vertical nested scrolls, and only while canScroll is true, the bar has a
     * non-zero range, and the scrolling child leaves at most the bar's height of the parent
     * uncovered.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, TopBarLayout child, View directTargetChild, View target, int axes, int type) {
        // 返回true，表示处理竖直方向的嵌套滚动
        return canScroll && (axes & View.SCROLL_AXIS_VERTICAL) != 0 && child.hasScrollableChildren()
                && coordinatorLayout.getHeight() - directTargetChild.getHeight() <= child.getHeight();
    }

    /**
     * Nothing happens here; snapping comes from suspendView, called by the host on touch-up or
     * scroll idle.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, TopBarLayout child, View target, int type) {

    }

    /**
     * Example: height 1000 and second height 600 give a midpoint of 800. A visible height of 850
     * sets the upward flag, 500 sets the downward flag, and 700 clears both.
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, TopBarLayout child, MotionEvent ev) {
        //处理滚动冲突
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int smallAnimationLength = child.getSecondSuspendHeight();
                int bigAnimationLength = smallAnimationLength + (child.getHeight() - smallAnimationLength) / 2;
                if (child.getBottom() + child.getTop() > bigAnimationLength) {
                    isNeedInterceptScrollTop = true;
                } else {
                    isNeedInterceptScrollTop = false;
                }
                if (child.getBottom() + child.getTop() < smallAnimationLength) {
                    isNeedInterceptScrollDown = true;
                } else {
                    isNeedInterceptScrollDown = false;
                }
            }
            break;
            default: {
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev);
    }

    /**
     * The step is halved because each pixel of offset changes the visible height by two, so a step
     * of ±1 becomes 0 and is ignored. The bar's offset stays within [-getTotalScrollRange(), FIRST
     * offset].
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, TopBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        if (dy != 0) {
            int fullDy = dy;
            dy /= 2;//控制头部滚动速度
            int min;
            int max;
            if (dy < 0) {
                //向下滚动(手指下滑)
                if (dy < -10) {
                    scrollBottom = true;
                    scrollTop = false;
                }
                min = -child.getTotalScrollRange();
                if (!target.canScrollVertically(-1)) {
                    max = 0 - (child.getHeight() - child.firstSuspendHeight) / 2;//最大的Y轴位移量
                } else {
                    // While the content can still scroll up the range is empty, so the list
                    // scrolls and reaches its top before the bar moves down.
                    max = min;
                }
            } else {
                //向上滚动(手指上滑)
                if (dy > 0) {
                    if (dy > 10) {
                        scrollTop = true;
                        scrollBottom = false;
                    }
                    min = -child.getUpNestedPreScrollRange();
                    max = 0 - (child.getHeight() - child.firstSuspendHeight) / 2;
                } else {
                    max = min = 0;
                }
            }
            if (min != max) {
                int ds = scroll(coordinatorLayout, child, dy, min, max);
                // Example: fullDy 25 halves to 12; if scroll takes all 12, ds becomes 24, equal to
                // dy × 2, and the whole 25 is reported consumed.
                ds *= 2;
                // When the upward flag is set and an upward drag takes the bar below the second
                // position, it is pinned there. Reporting the full step consumed and stopping the
                // fling keeps the content still as well.
                if (isNeedInterceptScrollTop && dy > 0 && child.getBottom() + child.getTop() < child.getSecondSuspendHeight()) {
                    // 当头部的 top+bottom<smallAnimationLength，再慢慢上滑，头部拒绝滚动
                    setTopAndBottomOffset(-(child.getHeight() - child.getSecondSuspendHeight()) / 2);
                    // 告诉 RecyclerView 已滚动dy，这样就会拒绝滚动
                    consumed[1] = fullDy;
                    dealFlingError(target);
                } else {
                    // Mirror case: with the downward flag set, a downward drag that takes the bar
                    // above the second position is pinned there.
                    if (isNeedInterceptScrollDown && dy < 0 && child.getBottom() + child.getTop() > child.getSecondSuspendHeight()) {
                        // 当头部的 top+bottom>smallAnimationLength，再慢慢下滑，头部拒绝滚动
                        setTopAndBottomOffset(-(child.getHeight() - child.getSecondSuspendHeight()) / 2);
                        // 告诉 RecyclerView 已滚动dy，这样会拒绝滚动
                        consumed[1] = fullDy;
                        dealFlingError(target);
                    } else {
                        if (ds == dy * 2) {
                            //说明已经完全消耗完了
                            consumed[1] = fullDy;
                        } else {
                            // The bar reached a range limit and took only part of the step; the
                            // rest is left to the content.
                            consumed[1] = ds;
                            //说明此时已经处于最顶部
                            if (dy < 0) {
                                if (target instanceof RecyclerView) {
                                    RecyclerView recyclerView = (RecyclerView) target;
                                    recyclerView.stopScroll();//否则会惯性滚动
                                } else if (target instanceof NestedScrollView) {
                                    NestedScrollView nestedScrollView = (NestedScrollView) target;
                                    nestedScrollView.mScroller.abortAnimation();//否则会惯性滚动
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Halts a RecyclerView scroll or a NestedScrollView scroller so a fling cannot move content
     * after a step was reported consumed; other view types are left alone.
     */
    private void dealFlingError(View target) {//惯性滚动时处理问题
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            recyclerView.stopScroll();//否则会惯性滚动
        } else if (target instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) target;
            nestedScrollView.mScroller.abortAnimation();//否则会惯性滚动
        }
    }

    /**
     * Leftover downward scroll goes to the bar, but getDownNestedScrollRange yields 0, so the
     * range passed is 0 to 0.
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, TopBarLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (dyUnconsumed < 0) {
            //向下滚动(手指下滑)
            scroll(coordinatorLayout, child, dyUnconsumed, -child.getDownNestedScrollRange(), 0);
        }
    }

    /**
     * For a top at or below 0, bottom - |top| is the visible height, height + 2 × top. Example
     * with first 1000, second 600 and no direction flag: 850 reaches the midpoint 800 and goes to
     * FIRST, 700 goes to SECOND, and 250 is under 300 and goes to TOP. A negative value leaves the
     * bar in place.
     */
    public void suspendView(TopBarLayout child) {
        if (isAnimatorRunning()) {
            return;
        }
        int top = child.getBottom() - Math.abs(child.getTop());
        if (scrollTop) {
            if (top < child.getSecondSuspendHeight()) {
                suspendView(SUSPEND_STATUS_TOP, child, false, true);
            } else {
                suspendView(SUSPEND_STATUS_SECOND, child, false, true);
            }
        } else if (scrollBottom) {
            if (top > child.getSecondSuspendHeight()) {
                suspendView(SUSPEND_STATUS_FIRST, child, false, true);
            } else {
                suspendView(SUSPEND_STATUS_SECOND, child, false, true);
            }
        } else {
            if (top > child.getSecondSuspendHeight()) {
                if (top >= child.getSecondSuspendHeight() + (child.firstSuspendHeight - child.getSecondSuspendHeight()) / 2) {
                    suspendView(SUSPEND_STATUS_FIRST, child, false, true);
                } else {
                    suspendView(SUSPEND_STATUS_SECOND, child, false, true);
                }
            } else if (top >= 0) {
                if (top >= child.getSecondSuspendHeight() / 2) {
                    suspendView(SUSPEND_STATUS_SECOND, child, false, true);
                } else {
                    suspendView(SUSPEND_STATUS_TOP, child, false, true);
                }
            }
        }
    }

    /**
     * Animates linearly from the current top over 100 ms, or jumps and notifies the parent so
     * dependent content follows. An unknown status targets the current top, which equals the
     * start, and returns early, as does a bar already in place.
     */
    private void suspendView(int suspendStatus, TopBarLayout child, boolean cancelAnimator, boolean needAnimation) {
        if (cancelAnimator) {
            stopAnimator();
        }
        int start = child.getTop();
        int distance = child.getTop();
        switch (suspendStatus) {
            case SUSPEND_STATUS_TOP: {
                distance = 0 - child.getHeight() / 2;
            }
            break;
            case SUSPEND_STATUS_FIRST: {
                distance = 0 - (child.getHeight() - child.firstSuspendHeight) / 2;
            }
            break;
            case SUSPEND_STATUS_SECOND: {
                distance = -(child.getHeight() - child.getSecondSuspendHeight()) / 2;
            }
            break;
            default:
        }
        if (start == distance) {
            return;
        }
        if (needAnimation) {
            animator = getAnimator();
            animator.setIntValues(start, distance);
            animator.setDuration(100);
            animator.start();
        } else {
            setTopAndBottomOffset(distance);
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) topBarLayout.getParent();
            coordinatorLayout.dispatchDependentViewsChanged(topBarLayout);
        }
    }

    /**
     * Cancels any running snap first; with needAnimation false it relies on onLayoutChild having
     * run.
     */
    public void suspendView(int suspendStatus, TopBarLayout child, boolean needAnimation) {
        suspendView(suspendStatus, child, true, needAnimation);
    }

    /**
     * Built once so its listeners are attached a single time. On end, including an end reached
     * through cancel, it reports the direction flags and visible height, then clears both flags.
     */
    private ValueAnimator getAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 0);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int distance = (int) animation.getAnimatedValue();
                    setTopAndBottomOffset(distance);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (onTopBarScrollListener != null) {
                        onTopBarScrollListener.onScrollFinish(scrollTop, scrollBottom, topBarLayout.getShowHeight());
                    }
                    scrollTop = false;
                    scrollBottom = false;
                }
            });
        }
        return animator;
    }

    public void stopAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * False until the first animated snap creates the animator.
     */
    public boolean isAnimatorRunning() {
        return animator == null ? false : animator.isRunning();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, TopBarLayout abl, int layoutDirection) {
        topBarLayout = abl;
        return super.onLayoutChild(parent, abl, layoutDirection);
    }

    /**
     * Each offset change reports height + 2 × top as the visible height, once topBarLayout has
     * been set.
     */
    @Override
    public boolean setTopAndBottomOffset(int offset) {
        boolean setTopAndBottomOffset = super.setTopAndBottomOffset(offset);
        if (onTopBarScrollListener != null) {
            if (topBarLayout != null) {
                onTopBarScrollListener.onScroll(topBarLayout.getHeight() + topBarLayout.getTop() * 2, topBarLayout.getHeight());
            }
        }
        return setTopAndBottomOffset;
    }

    public static class ScrollingViewBehavior extends HeaderScrollingViewBehavior {

        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof TopBarLayout;//判断依赖对象是否为TopBarLayout
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            offsetChildAsNeeded(parent, child, dependency);
            return true;
        }

        @Override
        public boolean onRequestChildRectangleOnScreen(CoordinatorLayout coordinatorLayout, View child, Rect rectangle, boolean immediate) {
            findFirstDependency(coordinatorLayout.getDependencies(child));
            return false;
        }

        /**
         * Example: a bar of height 1000 at offset -200 has top -200 and bottom 800, so the child
         * is shifted until its top is 600, the bar's visible height.
         */
        private void offsetChildAsNeeded(CoordinatorLayout parent, View child, View dependency) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) dependency.getLayoutParams();
            if (layoutParams.getBehavior() instanceof TopBarBehavior) {
                int offset = (dependency.getBottom() + dependency.getTop()) - child.getTop();
                ViewCompat.offsetTopAndBottom(child, offset);
            }
        }

        /**
         * First TopBarLayout among the dependencies, or null if there is none.
         */
        @Override
        public TopBarLayout findFirstDependency(List<View> views) {
            for (int i = 0, z = views.size(); i < z; i++) {
                View view = views.get(i);
                if (view instanceof TopBarLayout) {
                    return (TopBarLayout) view;
                }
            }
            return null;
        }
    }

    public void setOnTopBarScrollListener(OnTopBarScrollListener onTopBarScrollListener) {
        this.onTopBarScrollListener = onTopBarScrollListener;
    }

    /**
     * onScroll fires on every offset change; onScrollFinish fires when a snap animation ends, with
     * the flags of the drag that led to it.
     */
    public interface OnTopBarScrollListener {
        void onScroll(int showHeight, int totalHeight);

        void onScrollFinish(boolean lastScrollTop, boolean lastScrollBottom, int showHeight);
    }
}
