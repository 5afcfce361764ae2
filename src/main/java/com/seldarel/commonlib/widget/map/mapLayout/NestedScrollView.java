/*
 * Extends the support NestedScrollView to expose its fling OverScroller and to report two events:
 * each scroll change, and the moment scrolling comes to rest. Touch handling tracks whether a
 * finger is down. On release it reports rest at once if no fling is running; otherwise it sets
 * mIsFlinging and lets computeScroll report when the scroller finishes.
 */
package com.seldarel.commonlib.widget.map.mapLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import java.lang.reflect.Field;

/**
 * NestedScrollView whose fling scroller is reachable (so a fling can be stopped or checked), and
 * which also reports when scrolling has come to rest.
 */
public class NestedScrollView extends android.support.v4.widget.NestedScrollView {

    /**
     * Takes this class as the source view, separate from the platform listener of the same name.
     */
    public interface OnScrollChangeListener {
        void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);

        /**
         * The finger is up and any fling has ended
         */
        void onScrollFinish();
    }

    /**
     * The scroller that drives this view's flings
     */
    public OverScroller mScroller;

    private OnScrollChangeListener mListener;
    /**
     * True between ACTION_DOWN and the following UP or CANCEL.
     */
    private boolean mIsTouching;
    /**
     * Set when the finger lifts during a fling, and cleared once that fling's end is reported.
     */
    private boolean mIsFlinging;

    public NestedScrollView(Context context) {
        this(context, null);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fetches the superclass's private scroller by reflection, so the public field is the
        // object that runs this view's flings.
        mScroller = findParentScroller();
        // Keeps mScroller non-null when the field cannot be read.
        if (mScroller == null) {
            mScroller = new OverScroller(context);
        }
    }

    private OverScroller findParentScroller() {
        try {
            // Looked up on the support class, because the field is declared there and not on this
            // subclass.
            Field field = android.support.v4.widget.NestedScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            return (OverScroller) field.get(this);
        } catch (Exception e) {
            return null;
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChange(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The superclass runs first: on ACTION_UP it may start a fling, so the isFinished check
        // below sees that fling.
        boolean result = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsTouching = false;
                // No fling is running, so rest is reported right away.
                if (mScroller.isFinished()) {
                    notifyScrollFinish();
                } else {
                    mIsFlinging = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Runs on each animation frame. With the finger up, the first frame after the scroller
        // finishes reports rest once and clears the flag, so the event is not repeated.
        if (mIsFlinging && !mIsTouching && mScroller.isFinished()) {
            mIsFlinging = false;
            notifyScrollFinish();
        }
    }

    private void notifyScrollFinish() {
        if (mListener != null) {
            mListener.onScrollFinish();
        }
    }
}
