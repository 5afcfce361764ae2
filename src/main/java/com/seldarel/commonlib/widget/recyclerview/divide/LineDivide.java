/*
 * Reserves and paints a solid line of thickness height after each item of a list driven by a
 * LinearLayoutManager: below items when vertical, to their right when horizontal. Optional header
 * and footer lines go before the first item and after the last. getItemOffsets and onDraw both
 * branch on orientation and apply the same single-item, first, middle and last rules, so each
 * painted line lands in space reserved for it. paddingLeft and paddingRight inset the lines, and
 * headerAndFooterIsNeedPadding decides whether header and footer lines are inset too.
 * isNeedItemLine is a per-position hook read by the vertical drawing and both offset methods.
 */
package com.seldarel.commonlib.widget.recyclerview.divide;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LineDivide extends RecyclerView.ItemDecoration {
    // 分割线高度
    private int height;
    private int dividerColor = Color.parseColor("#cccccc");
    private Paint mPaint;
    // 头尾是否需要分割线
    private boolean hasHeader;
    private boolean hasFooter;
    private int paddingLeft;
    private int paddingRight;
    /**
     * When false, header and footer lines span the full content width. Inner lines are inset
     * either way.
     */
    private boolean headerAndFooterIsNeedPadding;


    public LineDivide(int height, @ColorInt int dividerColor, boolean hasHeader, boolean hasFooter, int paddingLeft, int paddingRight, boolean headerAndFooterIsNeedPadding) {
        this.height = height;
        this.dividerColor = dividerColor;
        this.hasHeader = hasHeader;
        this.hasFooter = hasFooter;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.headerAndFooterIsNeedPadding = headerAndFooterIsNeedPadding;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(dividerColor);
    }

    /**
     * This is the shortest form, with no header or footer line and no inset.
     */
    public LineDivide(int height, @ColorInt int dividerColor) {
        this(height, dividerColor, false, false);
    }

    /**
     * The inset defaults to 0, so both header/footer branches produce the same rectangles here.
     */
    public LineDivide(int height, @ColorInt int dividerColor, boolean hasHeader, boolean hasFooter) {
        this(height, dividerColor, hasHeader, hasFooter, 0, 0, true);
    }

    public LineDivide(int height, @ColorInt int dividerColor, int paddingLeft, int paddingRight, boolean headerAndFooterIsNeedPadding) {
        this(height, dividerColor, false, false, paddingLeft, paddingRight, headerAndFooterIsNeedPadding);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Clipping to the padded content area keeps lines out of the list's padding, and restore
        // removes the clip for later drawing.
        canvas.save();
        canvas.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() -
                parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());

        // The layout manager must be a LinearLayoutManager or a subclass, otherwise the cast
        // throws.
        if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
            drawVerticalOffsets(canvas, parent, state);
        } else {
            drawHorizontalOffsets(canvas, parent, state);
        }

        canvas.restore();
    }

    public void drawVerticalOffsets(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Lines span the content width before the padding fields inset them.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Each line starts past the child's bottom margin and fills the bottom offset that
            // getVerticalOffsets reserved.
            final int top = view.getBottom() + params.bottomMargin;
            final int bottom = top + height;
            int itemPosition = parent.getChildAdapterPosition(view);
            // Skipping here matches the zero offset that getVerticalOffsets gives such positions.
            if(!isNeedItemLine(itemPosition)){
                continue;
            }
            mPaint.setColor(dividerColor);
            // With a single item only the optional header and footer lines are drawn, and the
            // method returns after the first child.
            if (itemCount == 1) {
                if (hasHeader) {
                    if (headerAndFooterIsNeedPadding) {
                        drawBgLine(canvas, left, right, view.getTop(), view.getBottom());
                        // The header line sits above the child's top margin, in the top offset
                        // reserved for it.
                        canvas.drawRect(left + paddingLeft, view.getTop() - params.topMargin - height, right - paddingRight, view.getTop() - params.topMargin, mPaint);
                    } else {
                        canvas.drawRect(left, view.getTop() - params.topMargin - height, right, view.getTop() - params.topMargin, mPaint);
                    }
                }
                if (hasFooter) {
                    if (headerAndFooterIsNeedPadding) {
                        drawBgLine(canvas, left, right, top, bottom);
                        canvas.drawRect(left + paddingLeft, top, right - paddingRight, bottom, mPaint);
                    } else {
                        canvas.drawRect(left, top, right, bottom, mPaint);
                    }
                }
                return;
            }
            // The first item always gets an inset line below it, plus a header line above when
            // hasHeader is set.
            if (itemPosition == 0) {
                if (hasHeader) {
                    if (headerAndFooterIsNeedPadding) {
                        drawBgLine(canvas, left, right, view.getTop(), view.getBottom());
                        canvas.drawRect(left + paddingLeft, view.getTop() - params.topMargin - height, right - paddingRight, view.getTop() - params.topMargin, mPaint);
                    } else {
                        canvas.drawRect(left, view.getTop() - params.topMargin - height, right, view.getTop() - params.topMargin, mPaint);
                    }
                }

                drawBgLine(canvas, left, right, top, bottom);
                canvas.drawRect(left + paddingLeft, top, right - paddingRight, bottom, mPaint);

            } else if (itemPosition == itemCount - 1) {
                // The last item's line is drawn only with hasFooter, matching its zero bottom
                // offset otherwise.
                if (hasFooter) {
                    if (headerAndFooterIsNeedPadding) {
                        drawBgLine(canvas, left, right, top, bottom);
                        canvas.drawRect(left + paddingLeft, top, right - paddingRight, bottom, mPaint);
                    } else {
                        canvas.drawRect(left, top, right, bottom, mPaint);
                    }
                }
            } else {
                drawBgLine(canvas, left, right, top, bottom);
                canvas.drawRect(left + paddingLeft, top, right - paddingRight, bottom, mPaint);
            }
        }
    }
    private void drawBgLine(Canvas canvas, int left, int right, int top, int bottom) {
        mPaint.setColor(dividerColor);
    }
    public void drawHorizontalOffsets(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // In horizontal lists the lines are vertical strips right of each child, spanning the
        // padded height, and the padding fields inset them along it.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Each line starts past the child's right margin and fills the right offset from
            // getHorizontalOffsets.
            final int left = view.getRight() + params.rightMargin;
            final int right = left + height;
            int itemPosition = parent.getChildAdapterPosition(view);
            mPaint.setColor(dividerColor);
            // The same single-item, first, last and middle rules apply as in the vertical case.
            if (itemCount == 1) {
                if (hasHeader) {
                    if (headerAndFooterIsNeedPadding) {
                        canvas.drawRect(view.getLeft() - params.leftMargin - height, top + paddingLeft, view.getLeft() - params.leftMargin, bottom - paddingRight, mPaint);
                    } else {
                        canvas.drawRect(view.getLeft() - params.leftMargin - height, top, view.getLeft() - params.leftMargin, bottom, mPaint);
                    }
                }
                if (hasFooter) {
                    if (headerAndFooterIsNeedPadding) {
                        canvas.drawRect(left, top + paddingLeft, right, bottom - paddingLeft, mPaint);
                    } else {
                        canvas.drawRect(left, top, right, bottom, mPaint);
                    }
                }
                return;
            }
            if (itemPosition == 0) {
                if (hasHeader) {
                    if (headerAndFooterIsNeedPadding) {
                        canvas.drawRect(view.getLeft() - params.leftMargin - height, top + paddingLeft, view.getLeft() - params.leftMargin, bottom - paddingRight, mPaint);
                    } else {
                        canvas.drawRect(view.getLeft() - params.leftMargin - height, top, view.getLeft() - params.leftMargin, bottom, mPaint);
                    }
                }
                canvas.drawRect(left, top + paddingLeft, right, bottom - paddingLeft, mPaint);

            } else if (itemPosition == itemCount - 1) {
                if (hasFooter) {
                    if (headerAndFooterIsNeedPadding) {
                        canvas.drawRect(left, top + paddingLeft, right, bottom - paddingLeft, mPaint);
                    } else {
                        canvas.drawRect(left, top, right, bottom, mPaint);
                    }
                }
            } else {
                canvas.drawRect(left, top + paddingLeft, right, bottom - paddingLeft, mPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses the same orientation dispatch and cast as onDraw.
        if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
            getVerticalOffsets(outRect, view, parent, state);
        } else {
            getHorizontalOffsets(outRect, view, parent, state);
        }
    }

    private void getHorizontalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // The local copy lets a position without a line get zero offsets while the field stays
        // unchanged.
        int height = this.height;
        if(!isNeedItemLine(itemPosition)){
            height = 0;
        }
        // With one item only the left header gap and right footer gap are set, each when its flag
        // holds. Top and bottom are zeroed.
        if (itemCount == 1) {
            if (hasHeader) {
                outRect.left = height;
            }
            if (hasFooter) {
                outRect.right = height;
            }
            outRect.top = 0;
            outRect.bottom = 0;
            return;
        }
        // Example with 3 items, height 2, hasHeader true and hasFooter false: item 0 gets
        // (2,0,2,0), item 1 gets (0,0,2,0) and item 2 gets (0,0,0,0).
        if (itemPosition == 0) {
            if (hasHeader) {
                outRect.set(height, 0, height, 0);
            } else {
                outRect.set(0, 0, height, 0);
            }
        } else if (itemPosition == itemCount - 1) {
            if (hasFooter) {
                outRect.set(0, 0, height, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    private void getVerticalOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view without an adapter position (-1) matches neither the first nor the last case in a
        // list of two or more, so it gets the middle offset.
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        int height = this.height;
        if(!isNeedItemLine(itemPosition)){
            height = 0;
        }
        // For a single item, top is set only with hasHeader and bottom only with hasFooter. Left
        // and right are zeroed.
        if (itemCount == 1) {
            if (hasHeader) {
                outRect.top = height;
            }
            if (hasFooter) {
                outRect.bottom = height;
            }
            outRect.right = 0;
            outRect.left = 0;
            return;
        }
        // Every item but the last carries the line below it, and the first optionally a header gap
        // above. With height 2, both flags set and 3 items, each bottom is 2 and item 0 also gets
        // top 2.
        if (itemPosition == 0) {
            if (hasHeader) {
                outRect.set(0, height, 0, height);
            } else {
                outRect.set(0, 0, 0, height);
            }
        } else if (itemPosition == itemCount - 1) {
            if (hasFooter) {
                outRect.set(0, 0, 0, height);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    /**
     * Returns true for every position. Being public and non-final, it can be overridden in a
     * subclass to drop the line and its space for chosen positions.
     */
    public boolean isNeedItemLine(int position){
        return true;
    }
}
