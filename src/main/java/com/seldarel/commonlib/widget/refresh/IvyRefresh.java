/*
 * A pull-to-refresh container built on PtrFrameLayout, with a MyMaterialHeader as its header and
 * pull handler, set up the same way by every constructor. It also intercepts touch dispatch. From
 * each ACTION_DOWN it sums horizontal and vertical travel, and once horizontal travel leads during
 * a move, that move and the moves right after it go to dispatchTouchEventSupper instead of
 * super.dispatchTouchEvent.
 */
package com.seldarel.commonlib.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.seldarel.commonlib.widget.refresh.header.MyMaterialHeader;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class IvyRefresh extends PtrFrameLayout {
    private MyMaterialHeader mPtrClassicHeader;

    public IvyRefresh(Context context) {
        super(context);
        initViews();
    }

    public IvyRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IvyRefresh(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // In the layout editor preview no header is built, so getHeader returns null there.
        if (isInEditMode()) {
            return;
        }

        mPtrClassicHeader = new MyMaterialHeader(getContext());
        setRatioOfHeaderHeightToRefresh(2.0f);
        // 70dp is converted to pixels, so on a density-3 screen the header keeps 210px while
        // loading.
        setOffsetToKeepHeaderWhileLoading((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()));
        setHeaderView(mPtrClassicHeader);

        // Registering the header as a UI handler lets it receive the pull and refresh state
        // changes as well as being displayed.
        addPtrUIHandler(mPtrClassicHeader);
        //是否固定内容
        setPinContent(true);

        setDurationToClose(200);
        setDurationToCloseHeader(600);

        disableWhenHorizontalMove(true);
    }

    public MyMaterialHeader getHeader() {
        return mPtrClassicHeader;
    }

    /**
     * mDX and mDY are absolute distances summed since the last ACTION_DOWN, and mLX and mLY hold
     * the previous touch point.
     */
    private float mDX, mDY, mLX, mLY;
    private int mLastAct = -1;
    boolean mIntercept = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDY = mDX = 0;
                mLX = ev.getX();
                mLY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX(), y = ev.getY();
                mDX += Math.abs(x - mLX);
                mDY += Math.abs(y - mLY);
                mLX = x;
                mLY = y;

                // Once a move has been judged horizontal, the following moves skip the comparison
                // and keep the same path.
                if (mIntercept
                        && mLastAct == MotionEvent.ACTION_MOVE) {
                    return super.dispatchTouchEventSupper(ev);
                }
                // Moves of (5,2) then (3,4) give mDX 8 and mDY 6, so the gesture counts as
                // horizontal.
                if (mDX>mDY) {
                    mIntercept = true;
                    mLastAct = MotionEvent.ACTION_MOVE;
                    return super.dispatchTouchEventSupper(ev);
                }
                break;
            default:
                break;
        }
        // ACTION_UP, other actions and vertical-leading moves clear the horizontal state and take
        // the normal refresh dispatch.
        mLastAct = ev.getAction();
        mIntercept = false;
        result = super.dispatchTouchEvent(ev);
        return result;
    }

    /**
     * Replaces the mContent view reference inherited from the parent layout.
     */
    public void setContentView(View mContent) {
        this.mContent = mContent;
    }
}
