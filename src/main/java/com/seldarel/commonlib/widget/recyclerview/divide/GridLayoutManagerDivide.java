/*
 * Reserves and paints colored gaps around the items of a GridLayoutManager, taking span sizes into
 * account. getRect computes the four gaps for one view into the shared mRectTemp. getItemOffsets
 * copies that result into outRect, and onDraw recomputes it for each visible child and paints
 * matching strips. Because mRectTemp is reused, each caller reads it right after getRect and
 * before the next call. The parent's layout manager must be a GridLayoutManager, since both onDraw
 * and getRect cast it.
 */
package com.seldarel.commonlib.widget.recyclerview.divide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridLayoutManagerDivide extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int divideLeftAndRight = 10;
    private int divideTopAndBottom = 10;

    private boolean hasLeftEdgeDivide = true;
    private boolean hasRightEdgeDivide = true;
    private boolean hasHeader = true;
    private boolean hasFooter = true;

    private boolean matchSpanIsNeedLeftDivide = true;
    private boolean matchSpanIsNeedRightDivide = true;
    private boolean matchSpanIsNeedBottomDivide = true;
    private boolean matchSpanIsNeedTopDivide = true;
    private Rect mRectTemp = new Rect();
    private int mDivideColor;
    private boolean isDrawInPadding = true;

    public void addMatchSpanPositionNotNeedDivide() {

    }

    /**
     * The single edge flag sets both hasLeftEdgeDivide and hasRightEdgeDivide, so outer columns
     * get edge gaps on both sides or on neither.
     */
    public GridLayoutManagerDivide(int mDivideColor, int divideLeftAndRight, int divideTopAndBottom, boolean hasLeftEdgeDivide, boolean hasHeader, boolean hasFooter) {
        this.divideLeftAndRight = divideLeftAndRight;
        this.divideTopAndBottom = divideTopAndBottom;
        this.hasLeftEdgeDivide = hasLeftEdgeDivide;
        this.hasRightEdgeDivide = hasLeftEdgeDivide;
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
        this.mDivideColor = mDivideColor;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mDivideColor);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        GridLayoutManager gridLayoutManager =  ((GridLayoutManager) parent.getLayoutManager());
        GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
        int spanCount = gridLayoutManager.getSpanCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            //计算不同条件下的Item Rect
            this.getRect(child, parent, state);
            // A strip is drawn only for a non-zero side. Left and right strips span the child's
            // height, and top and bottom strips sit directly above and below it.
            if(mRectTemp.left != 0){
                c.drawRect(child.getLeft() - mRectTemp.left, child.getTop(), child.getLeft(), child.getBottom(), mPaint);
            }
            if(mRectTemp.top != 0){
                //判断是否需要画到padding区域
                if(isDrawInPadding){
                    int position = ((RecyclerView.LayoutParams)child.getLayoutParams()).getViewLayoutPosition();
                    int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
                    int spanSize = spanSizeLookup.getSpanSize(position);
                    if(spanIndex == 0){
                        if(spanSize == spanCount){
                            c.drawRect(0, child.getTop() - mRectTemp.top, parent.getWidth(), child.getTop(), mPaint);
                        } else {
                            c.drawRect(0, child.getTop() - mRectTemp.top, child.getRight(), child.getTop(), mPaint);
                        }
                    } else {
                        if((spanIndex + spanSize) >= spanCount){
                            c.drawRect(child.getLeft(), child.getTop() - mRectTemp.top, parent.getWidth(), child.getTop(), mPaint);
                        } else {
                            c.drawRect(child.getLeft(), child.getTop() - mRectTemp.top, child.getRight(), child.getTop(), mPaint);
                        }
                    }
                } else {
                    c.drawRect(child.getLeft(), child.getTop() - mRectTemp.top, child.getRight(), child.getTop(), mPaint);
                }

            }
            if(mRectTemp.right != 0){
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mRectTemp.right, child.getBottom(), mPaint);
            }
            // Bottom strips are widened by the same column rules as top strips.
            if(mRectTemp.bottom != 0){
                if(isDrawInPadding){
                    int position = ((RecyclerView.LayoutParams)child.getLayoutParams()).getViewLayoutPosition();
                    int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
                    int spanSize = spanSizeLookup.getSpanSize(position);
                    if(spanIndex == 0){
                        if(spanSize == spanCount){
                            c.drawRect(0, child.getBottom(), parent.getWidth(), child.getBottom() + mRectTemp.bottom, mPaint);
                        } else {
                            c.drawRect(0, child.getBottom(), child.getRight(), child.getBottom() + mRectTemp.bottom, mPaint);
                        }
                    } else {
                        if((spanIndex + spanSize) >= spanCount){
                            c.drawRect(child.getLeft(), child.getBottom(), parent.getWidth(), child.getBottom() + mRectTemp.bottom, mPaint);
                        } else {
                            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mRectTemp.bottom, mPaint);
                        }
                    }
                } else {
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mRectTemp.bottom, mPaint);
                }

            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        this.getRect(view, parent, state);
        outRect.set(mRectTemp.left, mRectTemp.top, mRectTemp.right, mRectTemp.bottom);
    }

    public void getRect(View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager gridLayoutManager =  ((GridLayoutManager) parent.getLayoutManager());
        GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
        int spanCount = gridLayoutManager.getSpanCount();
        int position = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
        int groupIndex = spanSizeLookup.getSpanGroupIndex(position, spanCount);
        int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
        int spanSize = spanSizeLookup.getSpanSize(position);
        int left, right;
        if(spanSize == spanCount){
            left = hasLeftEdgeDivide ? divideLeftAndRight : 0;
            right = hasRightEdgeDivide ? divideLeftAndRight : 0;
        } else {
            // The split makes neighbours sum to the gap. With spanCount 3 and gap 30, an item at
            // column 1 spanning 2 gets left 30 - 10 = 20 and right 90 / 3 = 30. The column-0 item
            // beside it gets right 10, and 10 + 20 = 30.
            if(hasLeftEdgeDivide && hasRightEdgeDivide){
                left = divideLeftAndRight - spanIndex * divideLeftAndRight / spanCount;
                right = (spanIndex + spanSize) * divideLeftAndRight / spanCount;
            } else {
                // This branch is reached only with both edge flags false. Outer sides get 0 and
                // inner gaps still sum to the gap, for example 0/20 and 10/10 in three columns.
                left = spanIndex * divideLeftAndRight / spanCount;
                right = divideLeftAndRight - (spanIndex + spanSize) * divideLeftAndRight / spanCount;
            }
        }
        int top;
        int bottom;
        // Row spacing comes from top offsets. Without a header the first row gets none. When
        // full-span items drop their bottom gap, a row that follows a full-span item also gets
        // none.
        if(!hasHeader && groupIndex == 0){
            top = 0;
        } else if(!matchSpanIsNeedBottomDivide && judgePreGroupIndexViewIsMatchSpan(position, spanCount, spanSizeLookup)) {
            top = 0;
        } else {
            top = divideTopAndBottom;
        }

        // A bottom gap goes only to items in the row of the final item, and only with hasFooter.
        // For example, with 5 single-span items in 2 columns, item 4 sits alone in row 2 and gets
        // it.
        bottom = hasFooter && groupIndex == gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(state.getItemCount() - 1, gridLayoutManager.getSpanCount()) ? divideTopAndBottom : 0;

        if(spanSize == spanCount){
            left = matchSpanIsNeedLeftDivide ? left : 0;
            right = matchSpanIsNeedRightDivide ? right : 0;
            top = matchSpanIsNeedTopDivide ? top : 0;
            bottom = matchSpanIsNeedBottomDivide ? bottom : 0;
        }

        mRectTemp.set(left, top, right, bottom);
    }

    /**
     * Replays row packing from item 0 to find the last item of the row before the one holding
     * position, then reports whether that item spans all columns. The cost grows with position.
     */
    public boolean judgePreGroupIndexViewIsMatchSpan(int position, int spanCount, GridLayoutManager.SpanSizeLookup spanSizeLookup){
        int preGroupIndex = -1;
        int sum = 0;
        int value = 0;
        int thisViewSpanSize = spanSizeLookup.getSpanSize(position);

        for(int i = 0; i < position; i++){
            value = spanSizeLookup.getSpanSize(i);
            sum += value;
            // A row that fills exactly ends at i. One that overflows ended at i - 1, and item i
            // opens the next row with its own span.
            if(sum == spanCount){
                preGroupIndex = i;
                sum = 0;
            } else if(sum > spanCount){
                preGroupIndex = i - 1;
                sum = value;
            }
        }
        // If the current item does not fit after what is packed, it opens a row, so the previous
        // row ended just before it. With 2 columns and sizes 2, 1, 1 at position 2, the loop
        // closes a row at 0 with sum 1 left, and 1 + 1 fits. Item 0 is then checked and gives
        // true.
        if(sum + thisViewSpanSize > spanCount){
            preGroupIndex = position - 1;
        }
        if(preGroupIndex < 0){
            return false;
        }
        if(spanCount == spanSizeLookup.getSpanSize(preGroupIndex)){
            return true;
        }
        return false;
    }
}
