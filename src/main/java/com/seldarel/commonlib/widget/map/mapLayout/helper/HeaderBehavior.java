/*
 * Lets a CoordinatorLayout child move vertically through its top-and-bottom offset, either by
 * direct touch drags or by callers of scroll. onInterceptTouchEvent watches for a down inside the
 * header and claims the gesture once movement exceeds the touch slop. onTouchEvent then turns each
 * move into a scroll clamped between getMaxDragOffset and 0. Both paths end in
 * setHeaderTopBottomOffset, which clamps the new offset and reports how many pixels were used.
 * Subclasses enable dragging through canDragView, which returns false here.
 */
package com.seldarel.commonlib.widget.map.mapLayout.helper;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Behavior of a header that moves up and down by an offset: nested scrolls move it through
 * {@link #scroll}, and it can also be dragged directly.
 */
public class HeaderBehavior<V extends View> extends ViewOffsetBehavior<V> {

    private static final int INVALID_POINTER = -1;

    /**
     * True once the current gesture has moved past the touch slop.
     */
    private boolean mIsBeingDragged;
    /**
     * The pointer being tracked, INVALID_POINTER between gestures.
     */
    private int mActivePointerId = INVALID_POINTER;
    /**
     * Last y used for a drag step, in the event's coordinates.
     */
    private int mLastMotionY;
    /**
     * -1 until the first intercept reads it from ViewConfiguration.
     */
    private int mTouchSlop = -1;

    public HeaderBehavior() {
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (mTouchSlop < 0) {
            mTouchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // An ongoing drag keeps every move routed to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mIsBeingDragged) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mIsBeingDragged = false;
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // Only a press on a draggable header starts tracking.
                if (canDragView(child) && parent.isPointInChildBounds(child, x, y)) {
                    mLastMotionY = y;
                    mActivePointerId = ev.getPointerId(0);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mActivePointerId == INVALID_POINTER) {
                    break;
                }
                int index = ev.findPointerIndex(mActivePointerId);
                // The tracked pointer is no longer part of this event.
                if (index == -1) {
                    break;
                }
                int y = (int) ev.getY(index);
                // Example: slop 8, last y 300, now 291; the difference of 9 exceeds 8, so the drag
                // starts and onTouchEvent takes over.
                if (Math.abs(y - mLastMotionY) > mTouchSlop) {
                    mIsBeingDragged = true;
                    mLastMotionY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child and hands it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                if (parent.isPointInChildBounds(child, x, y) && canDragView(child)) {
                    mLastMotionY = y;
                    mActivePointerId = ev.getPointerId(0);
                } else {
                    // Declining the down means this behavior receives no more events of the
                    // gesture.
                    return false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index == -1) {
                    return false;
                }
                int y = (int) ev.getY(index);
                // A finger moving up gives a positive dy, which moves the header up: last 500, now
                // 480, dy 20.
                int dy = mLastMotionY - y;
                if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
                    mIsBeingDragged = true;
                }
                if (mIsBeingDragged) {
                    mLastMotionY = y;
                    // The drag range runs from getMaxDragOffset, by default minus the header
                    // height, up to 0.
                    scroll(parent, child, dy, getMaxDragOffset(child), 0);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        // Keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Moves the header by dy (positive moves it up), keeping its offset within [minOffset, maxOffset].
     *
     * @return the part of dy used, in pixels
     */
    public final int scroll(CoordinatorLayout coordinatorLayout, V header, int dy, int minOffset, int maxOffset) {
        // The new offset is the current one minus dy: offset -50 with dy 20 asks for -70.
        return setHeaderTopBottomOffset(coordinatorLayout, header,
                getTopBottomOffsetForScrollingSibling() - dy, minOffset, maxOffset);
    }

    protected int setHeaderTopBottomOffset(CoordinatorLayout parent, V header, int newOffset, int minOffset, int maxOffset) {
        int curOffset = getTopAndBottomOffset();
        int consumed = 0;
        // Nothing moves when minOffset is 0 or the current offset already lies outside the range.
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            // With range -100 to 0, current -50 and dy 80 ask for -130, which is clamped to -100.
            newOffset = Math.max(minOffset, Math.min(newOffset, maxOffset));
            if (curOffset != newOffset) {
                setTopAndBottomOffset(newOffset);
                // That case consumes 50 of the 80 pixels, leaving the rest for the caller to pass
                // on.
                consumed = curOffset - newOffset;
            }
        }
        return consumed;
    }

    /**
     * Subclasses may base scrolling on an offset other than the stored one.
     */
    protected int getTopBottomOffsetForScrollingSibling() {
        return getTopAndBottomOffset();
    }

    /**
     * Whether a touch on the header may drag it
     */
    protected boolean canDragView(V view) {
        return false;
    }

    /**
     * Lowest offset a drag may reach
     */
    protected int getMaxDragOffset(V view) {
        // Minus the full height lets a drag move the header up by its whole height.
        return -view.getHeight();
    }
}
