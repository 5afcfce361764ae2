/*
 * Extends RecyclerView with three independent features: an optional height cap applied in
 * onMeasure, a scroll to a position that aims to bring the item to the top edge, and a horizontal
 * edge pull. The scroll feature shares mIndex, move and isSmooth with a scroll listener. When the
 * target lies below the visible items, the first scroll only brings it on screen, and the listener
 * then scrolls again by the target's top offset: after the scroll goes idle in smooth mode, or on
 * the next scroll callback otherwise. The edge pull, when enabled, grows the left or right padding
 * as the finger drags past an edge, then animates it back on release and may notify an
 * OnEdgeListener.
 */
package com.seldarel.commonlib.widget.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class IvyRecyclerView extends RecyclerView {

    /**
     * Height limit in pixels; 0 turns the limit off.
     */
    private int maxHeight = 0;
    private boolean isSmooth;
    /**
     * Adapter position of the scroll target; it is set before move is raised and is read by the
     * scroll listener.
     */
    private int mIndex;
    /**
     * Raised when the target was past the last visible item; the listener clears it once it has
     * tried to align the target.
     */
    private boolean move;
    private boolean isNeedCallBack = false;


    public IvyRecyclerView(Context context) {
        super(context);
        initSetting();
    }

    public IvyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSetting();
    }

    public IvyRecyclerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSetting();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        this.requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight != 0) {
            // The cap replaces the parent's height spec with AT_MOST, so shorter content can wrap
            // while taller content is held to maxHeight and scrolls.
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthSpec, heightSpec);
        }
    }


    private void initSetting() {
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Smooth mode waits for the scroll to settle, so the follow-up scroll does not
                // overlap the running one.
                if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSmooth) {
                        if (getLayoutManager().getChildCount() > 0) {
                            move = false;
                            // 获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                            int n = mIndex - getLayoutManager().getPosition(getLayoutManager().getChildAt(0));
                            // move is already cleared, so if the target is still not attached no
                            // alignment happens.
                            if (0 <= n && n < getLayoutManager().getChildCount()) {
                                View child = getLayoutManager().getChildAt(n);
                                int top = child.getTop();
                                // Adds each ancestor's top until the parent is this view, giving
                                // the target's offset from this view's top; scrolling by that
                                // amount puts it at the top.
                                while (true) {
                                    if (child.getParent() != IvyRecyclerView.this) {
                                        child = (View) child.getParent();
                                        top += child.getTop();
                                    } else {
                                        break;
                                    }
                                }
                                IvyRecyclerView.this.smoothScrollBy(0, top);
                            }
                        }

                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (move) {
                    // Instant mode aligns on the first scroll callback after the jump instead of
                    // waiting for an idle state.
                    if (!isSmooth) {
                        if (getLayoutManager().getChildCount() > 0) {
                            move = false;
                            // 获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                            int n = mIndex - getLayoutManager().getPosition(getLayoutManager().getChildAt(0));
                            if (0 <= n && n < getLayoutManager().getChildCount()) {
                                View child = getLayoutManager().getChildAt(n);
                                int top = child.getTop();
                                while (true) {
                                    if (child.getParent() != IvyRecyclerView.this) {
                                        child = (View) child.getParent();
                                        top += child.getTop();
                                    } else {
                                        break;
                                    }
                                }
                                IvyRecyclerView.this.scrollBy(0, top);
                            }
                        }

                    }
                }
            }

        });
    }

    /**
     * 平滑滚动
     *
     * @param position              项的position
     */
    public void smartScrollToPosition(int position) {

        // Positions past the end or below zero are ignored, and so is any call while no children
        // are attached, since getChildAt(0) below would give null.
        if (position > getLayoutManager().getItemCount() - 1 || position < 0 || getLayoutManager().getChildCount() == 0) {
            return;
        }

        mIndex = position;
        // Jumps when the target is more than 25 items from the first visible one: first visible 10
        // and target 50 give 40, so moveToPosition is used, while target 30 gives 20 and a smooth
        // scroll.
        int itemCount = Math.abs(position - getLayoutManager().getPosition(getLayoutManager().getChildAt(0)));
        if (itemCount > 25) {
            moveToPosition(position);
        } else {
            smoothMoveToPosition(position);
        }
    }


    private void smoothMoveToPosition(int n) {

        isSmooth = true;
        // 先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = getLayoutManager().getPosition(getLayoutManager().getChildAt(0));
        // When the target is on screen, n - firstItem is its child index and scrolling by its top
        // brings it up; when it is past lastItem the scroll only reaches it, so move hands the
        // alignment to the listener.
        int lastItem = getLayoutManager().getPosition(getLayoutManager().getChildAt(getLayoutManager().getChildCount() - 1));
        // 然后区分情况
        if (n <= firstItem) {
            // 当要置顶的项在当前显示的第一个项的前面时
            smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // 当要置顶的项已经在屏幕上显示时
            smoothScrollBy(0, getLayoutManager().getChildAt(n - firstItem).getTop());
        } else {
            // 当要置顶的项在当前显示的最后一项的后面时
            smoothScrollToPosition(n);
            // 这里这个变量是用在RecyclerView滚动监听里面的
            move = true;
        }
    }

    private void moveToPosition(int n) {
        // Same three cases as smoothMoveToPosition but with immediate scrolls; isSmooth false
        // routes the follow-up alignment to onScrolled.
        isSmooth = false;
        // 先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = getLayoutManager().getPosition(getLayoutManager().getChildAt(0));
        int lastItem = getLayoutManager().getPosition(getLayoutManager().getChildAt(getLayoutManager().getChildCount() - 1));
        // 然后区分情况
        if (n <= firstItem) {
            scrollToPosition(n);
        } else if (n <= lastItem) {
            scrollBy(0, getLayoutManager().getChildAt(n - firstItem).getTop());
        } else {
            scrollToPosition(n);
            move = true;
        }
    }
    /**
     * 同时设置是否裁剪内边距和子视图
     */
    public void setClipChildAndPadding(boolean b){
        setClipToPadding(b);
        setClipChildren(b);
    }

    /**
     * Gate for the edge pull; off by default and set through setCanLeftRightScrollOver.
     */
    private boolean isCanLeftRightScrollOver=false;
    /**
     * True while an edge pull is in progress; isMoveEdge sets it, and a clamp or a release clears
     * it.
     */
    private boolean isBegin = false;
    private boolean isLeftEdge=true;
    /**
     * Holds the padding from before the pull began as left, top, right and bottom, not a screen
     * rectangle; the pull and the spring-back return to these values.
     */
    private Rect mRect=new Rect();
    /**
     * Previous touch position, updated after each event while the pull is enabled; move offsets
     * are measured from it.
     */
    public float lastX,lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isCanLeftRightScrollOver) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isMoveEdge(ev)) {
                        // Horizontal movement since the previous event, positive to the right.
                        float offset = ev.getX() - lastX;
                        if (isLeftEdge){
                            // Only outward drags are damped, by a factor that shrinks as the
                            // padding grows: width 1000 and padding 100 give 1 - 100/500 = 0.8, so
                            // a 10 px move adds 8 px. width / 2 is integer division.
                            if (offset > 0){
                                //模拟阻尼过度的效果
                                offset =  offset * (1 - getPaddingLeft() * 1.0f / (getWidth() / 2));
                            }
                            // Dragging back past the starting padding clamps it there and ends the
                            // pull.
                            if (getPaddingLeft() + offset < mRect.left){
                                isBegin = false;
                                setPadding(mRect.left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
                            }else {
                                setPadding((int) (getPaddingLeft() + offset), getPaddingTop(),
                                        getPaddingRight(), getPaddingBottom());
                                // The listener is armed only while the pull exceeds a tenth of the
                                // width, more than 100 px for a list 1000 px wide, and the last
                                // move decides.
                                int distance = getPaddingLeft() - mRect.left;
                                int maxRightOffset = getWidth() / 10;
                                if (distance > maxRightOffset){
                                    isNeedCallBack = true;
                                }else {
                                    isNeedCallBack = false;
                                }
                            }
                        }else {
                            // Mirror of the left case: a leftward drag gives a negative offset,
                            // which is subtracted so that it adds to the right padding.
                            if (offset < 0){
                                //模拟阻尼过度的效果
                                offset =  offset * (1 - getPaddingRight() * 1.0f / (getWidth() / 2));
                            }
                            if (getPaddingRight() - offset < mRect.right){
                                isBegin = false;
                                setPadding(getPaddingLeft(), getPaddingTop(), mRect.right, getPaddingBottom());
                            }else {
                                setPadding(getPaddingLeft(), getPaddingTop(), (int) (getPaddingRight() - offset),
                                        getPaddingBottom());
                                int distance = getPaddingRight() - mRect.right;
                                int maxRightOffset = getWidth() / 10;
                                if (distance > maxRightOffset){
                                    isNeedCallBack = true;
                                }else {
                                    isNeedCallBack = false;
                                }
                            }
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Release or cancel springs the padding back.
                    resetLocation();
                    break;
            }
            lastX = ev.getX();
            lastY = ev.getY();
        }
        // The event always goes on to RecyclerView, so its own touch handling runs alongside the
        // padding changes.
        return super.onTouchEvent(ev);
    }

    private boolean isMoveEdge(MotionEvent event) {
        if (this.isBegin) {
            return true;
        } else if (Math.abs(event.getY() - this.lastY) > Math.abs(event.getX() - this.lastX)) {
            return false;
        } else if (!ViewCompat.canScrollHorizontally(this, -1) && event.getX() - this.lastX > 0.0F) {
            this.isBegin = true;
            this.isLeftEdge = true;
            this.mRect.set(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
            return true;
        } else if (!ViewCompat.canScrollHorizontally(this, 1) && event.getX() - this.lastX < 0.0F) {
            this.isBegin = true;
            this.isLeftEdge = false;
            this.mRect.set(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
            return true;
        } else {
            return false;
        }
    }

    private void resetLocation() {
        // With no pull active, including one already ended by a clamp, there is nothing to undo.
        if (!this.isBegin) {
            return ;
        }
        this.isBegin = false;
        ValueAnimator animator = ValueAnimator.ofInt();
        // Only the pulled side is animated, from its current padding back to the saved value over
        // 200 ms with deceleration.
        if (isLeftEdge) {
            animator.setIntValues(getPaddingLeft(), mRect.left);
        }else{
            animator.setIntValues(getPaddingRight(), mRect.right);
        }
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int)animation.getAnimatedValue();
                if (isLeftEdge) {
                    // The other sides are set from the saved padding on every frame.
                    setPadding(value, mRect.top, mRect.right, mRect.bottom);
                }else {
                    setPadding(mRect.left, mRect.top, value, mRect.bottom);
                }
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Fires only when a listener is set and the last move left the pull past the
                // threshold; the side comes from isLeftEdge as it stands when the animation ends.
                if (null == mOnEdgeListener || !isNeedCallBack) {
                    return ;
                }
                if (isLeftEdge) {
                    mOnEdgeListener.onLeft();
                }else {
                    mOnEdgeListener.onRight();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }


    /**
     * Notified when a pull past a tenth of the width is released, on the left or the right edge.
     */
    public interface OnEdgeListener{
        void onLeft();
        void onRight();
    }

    public OnEdgeListener mOnEdgeListener;

    public void setOnEdgeListener(OnEdgeListener onEdgeListener) {
        this.mOnEdgeListener = onEdgeListener;
    }

    public void setCanLeftRightScrollOver(boolean isCanLeftRightScrollOver){
        this.isCanLeftRightScrollOver=isCanLeftRightScrollOver;
    }


}
