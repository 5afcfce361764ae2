/* Stand-in for the BaseRecyclerViewAdapterHelper library's item touch listener base (a RecyclerView list helper): turns taps and long presses on rows of a BaseQuickAdapter into item and child click callbacks. */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Set;

/**
 * Follows one touch at a time: a down saves the point and posts a long-press runnable after the
 * long-press timeout, while moving beyond the touch slop, a second pointer or a disallow request
 * cancels it, and an up before it fires counts as a tap. dispatch finds the row under the down
 * point, skips the adapter's header, empty and load-more rows, subtracts the header count to get a
 * data position, and reports the first marked child under the point, in marking order, ahead of
 * the row.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView mRecyclerView;
    private boolean mTracking;
    private boolean mLongPressed;
    private float mDownX;
    private float mDownY;

    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTracking && mRecyclerView != null) {
                mLongPressed = true;
                dispatch(mRecyclerView, mDownX, mDownY, true);
            }
        }
    };

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        handle(rv, e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        handle(rv, e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) {
            cancel();
        }
    }

    private void handle(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancel();
                mRecyclerView = rv;
                mTracking = true;
                mLongPressed = false;
                mDownX = e.getX();
                mDownY = e.getY();
                rv.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTracking) {
                    int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                    if (Math.abs(e.getX() - mDownX) > slop || Math.abs(e.getY() - mDownY) > slop) {
                        cancel();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTracking && !mLongPressed) {
                    cancel();
                    dispatch(rv, mDownX, mDownY, false);
                } else {
                    cancel();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                cancel();
                break;
            default:
                break;
        }
    }

    private void cancel() {
        mTracking = false;
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(mLongPressRunnable);
        }
    }

    private void dispatch(RecyclerView rv, float x, float y, boolean longPress) {
        if (!(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        View child = rv.findChildViewUnder(x, y);
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
        if (!(holder instanceof BaseViewHolder)) {
            return;
        }
        int type = holder.getItemViewType();
        if (type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.LOADING_VIEW
                || type == BaseQuickAdapter.EMPTY_VIEW) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int position = adapterPosition - adapter.getHeaderLayoutCount();
        if (position < 0) {
            return;
        }
        BaseViewHolder baseHolder = (BaseViewHolder) holder;
        Set<Integer> childIds = longPress
                ? baseHolder.getItemChildLongClickViewIds() : baseHolder.getChildClickViewIds();
        for (Integer id : childIds) {
            View view = baseHolder.getView(id);
            if (view != null && view.isShown() && view.isEnabled() && contains(rv, view, x, y)) {
                if (longPress) {
                    onItemChildLongClick(adapter, view, position);
                } else {
                    onItemChildClick(adapter, view, position);
                }
                return;
            }
        }
        if (longPress) {
            onItemLongClick(adapter, child, position);
        } else {
            onItemClick(adapter, child, position);
        }
    }

    /** Whether the point, in the RecyclerView's coordinates, falls on the descendant view. */
    private static boolean contains(RecyclerView rv, View view, float x, float y) {
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        rv.offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) x, (int) y);
    }
}
