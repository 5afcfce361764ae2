/* Stand-in for the ChipsLayoutManager library's ChipsLayoutManager (a chip-flow RecyclerView layout): lays items out left to right, wrapping into new rows, scrolling vertically. */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.beloo.widget.chipslayoutmanager.layouter.breaker.IRowBreaker;

import java.util.ArrayList;
import java.util.List;

public class ChipsLayoutManager extends RecyclerView.LayoutManager {

    private boolean mScrollingEnabled = true;
    private IRowBreaker mRowBreaker;
    private int mScrollOffset;
    private int mContentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Offers only the scrolling and row-breaker settings; the library's builder also sets child
     * gravity, orientation, row strategy and views per row, none of which exist here.
     */
    public static final class Builder {

        private final ChipsLayoutManager mManager = new ChipsLayoutManager();

        Builder() {
        }

        /** False keeps the list still; it then shows as many rows as its height allows. */
        public Builder setScrollingEnabled(boolean enabled) {
            mManager.mScrollingEnabled = enabled;
            return this;
        }

        public Builder setRowBreaker(IRowBreaker rowBreaker) {
            mManager.mRowBreaker = rowBreaker;
            return this;
        }

        public ChipsLayoutManager build() {
            return mManager;
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    /**
     * Every item is attached and placed: rows are filled left to right and a new row starts when
     * the next item no longer fits or the row breaker ends the row. Items sit centred in the
     * height of their row.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            mContentHeight = 0;
            mScrollOffset = 0;
            return;
        }
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> views = new ArrayList<>(itemCount);
        List<Rect> frames = new ArrayList<>(itemCount);
        List<View> row = new ArrayList<>();
        List<Rect> rowFrames = new ArrayList<>();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        // Binds and attaches every adapter item on each layout pass, however many there are; the
        // library's manager lays out only the items in view and recycles the rest.
        for (int i = 0; i < itemCount; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (!row.isEmpty() && x + width > availableWidth) {
                y += finishRow(row, rowFrames, rowHeight, views, frames);
                x = 0;
                rowHeight = 0;
            }
            row.add(view);
            rowFrames.add(new Rect(x, y, x + width, y + height));
            x += width;
            rowHeight = Math.max(rowHeight, height);
            if (mRowBreaker != null && mRowBreaker.isItemBreakRow(i)) {
                y += finishRow(row, rowFrames, rowHeight, views, frames);
                x = 0;
                rowHeight = 0;
            }
        }
        y += finishRow(row, rowFrames, rowHeight, views, frames);
        mContentHeight = y;
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, maxScrollOffset()));

        int left = getPaddingLeft();
        int top = getPaddingTop() - mScrollOffset;
        for (int i = 0; i < views.size(); i++) {
            Rect frame = frames.get(i);
            layoutDecoratedWithMargins(views.get(i), left + frame.left, top + frame.top,
                    left + frame.right, top + frame.bottom);
        }
    }

    /** Centres the row's items vertically, moves them to the output lists; returns the row height. */
    private static int finishRow(List<View> row, List<Rect> rowFrames, int rowHeight,
            List<View> views, List<Rect> frames) {
        for (int i = 0; i < row.size(); i++) {
            Rect frame = rowFrames.get(i);
            frame.offset(0, (rowHeight - frame.height()) / 2);
            views.add(row.get(i));
            frames.add(frame);
        }
        row.clear();
        rowFrames.clear();
        return rowHeight;
    }

    private int visibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxScrollOffset() {
        return Math.max(0, mContentHeight - visibleHeight());
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollingEnabled && mContentHeight > visibleHeight();
    }

    /**
     * scrollToPosition and smoothScrollToPosition are not overridden, so those calls move nothing
     * here, whereas the library's manager supports them.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
            RecyclerView.State state) {
        if (!mScrollingEnabled || getChildCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(mScrollOffset + dy, maxScrollOffset()));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mScrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return visibleHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mContentHeight;
    }
}
