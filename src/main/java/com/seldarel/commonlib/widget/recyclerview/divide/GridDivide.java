/*
 * Computes per-item spacing for a grid so every gap between columns has the same width.
 * getItemOffsets picks a position, either the raw adapter position or one corrected through the
 * SuperAdapter when both references were given, and deal turns it into a column and fills outRect.
 */
package com.seldarel.commonlib.widget.recyclerview.divide;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.seldarel.commonlib.base.adapter.SuperAdapter;

public class GridDivide extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private boolean isIncludeEdgeTop = true;
    private SuperAdapter mSuperAdapter;
    private RecyclerView mRecyclerView;

    public GridDivide(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridDivide(int spanCount, int spacing, boolean includeEdge, boolean isIncludeEdgeTop) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.isIncludeEdgeTop = isIncludeEdgeTop;
    }

    public GridDivide(int spanCount, int spacing, boolean includeEdge, RecyclerView mRecyclerView, SuperAdapter mSuperAdapter, boolean isIncludeEdgeTop) {
        this(spanCount, spacing, includeEdge, isIncludeEdgeTop);
        this.mRecyclerView = mRecyclerView;
        this.mSuperAdapter = mSuperAdapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position

        // Both references are set only by the six-argument constructor. A result of -1000 from
        // isSpanSizeDeal returns early and leaves outRect untouched, so that item gets no spacing.
        if(mSuperAdapter != null && mRecyclerView != null){
            //获取在SpanSize被处理前的真实显示位置
            int dealedSpanSizePosition = mSuperAdapter.isSpanSizeDeal(mRecyclerView, position);
            if(dealedSpanSizePosition == -1000){
                return;
            }
            int spanSizePosition = dealedSpanSizePosition - mSuperAdapter.getMatchSpaceSize(mRecyclerView, position);
            deal(spanSizePosition, outRect);

        } else {
            deal(position, outRect);
        }
    }

    private void deal(int position, Rect outRect) {
        // Column assumes each item takes one span, and spanCount must be non-zero or the modulo
        // throws.
        int column = position % spanCount; // item column
        if (includeEdge) {
            // With edges, spanCount 3 and spacing 30 give column 0 left 30 right 10, column 1
            // 20/20 and column 2 10/30, so the 10 + 20 between columns is 30. Integer division can
            // drop a pixel.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                if(isIncludeEdgeTop)
                    outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Without edges the outer sides get nothing: 0/20, 10/10, 20/0, and each inner gap is
            // still 30.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Rows are separated only by the top offset of every row but the first.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
