/*
 * Hosts a carousel: a SmartViewPager filling the layout with side margins, a CircleIndicator of
 * dots pinned to the bottom, and an optional empty-state view inflated from a layout id supplied
 * by the OnOperationListener. setData forwards the list to the pager, toggles the empty view and
 * resets the indicator. A page-change listener maps pager positions back to data indexes, assuming
 * the adapter adds one wrapping page at each end for looping. setIsAuto, onResume and onPause are
 * forwarded to the pager.
 */
package com.seldarel.commonlib.widget.banner;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.seldarel.commonlib.R;

import java.util.List;

public class BannerLayout<T> extends RelativeLayout {

    private SmartViewPager<T> mSmartViewPager;//用来放轮播图的ViewPager
    private CircleIndicator mCircleIndicator;
    /**
     * Records the last value given to setIsAuto; it starts true but reaches the pager only through
     * setIsAuto.
     */
    private boolean isAuto = true;

    private LayoutInflater mInflater;//在BannerLayout中加载下面的布局
    /**
     * Marks the empty-state view so it can be found, replaced and toggled without a field.
     */
    private static final String EMPTY_TAG = "empty_tag";

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SmartViewPager getViewPager() {
        return mSmartViewPager;
    }

    private void init() {
        // Disabling clipping here and on the pager, together with the side margins below, lets
        // neighbouring pages draw into the margins beside the current page.
        setClipChildren(false);
        mInflater = LayoutInflater.from(getContext());
        mSmartViewPager = new SmartViewPager<T>(getContext());
        // Keeps three pages on each side of the current one attached.
        mSmartViewPager.setOffscreenPageLimit(3);
        mSmartViewPager.setPageMargin(getContext().getResources().getDimensionPixelOffset(R.dimen.space_4));
        mSmartViewPager.setClipChildren(false);
        RelativeLayout.LayoutParams vpParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        int margin = getContext().getResources().getDimensionPixelOffset(R.dimen.space_14);
        vpParams.setMargins(margin, 0, margin, 0);
        mSmartViewPager.setLayoutParams(vpParams);
        addView(mSmartViewPager);

        //底部指示器
        mCircleIndicator = new CircleIndicator(getContext());

        // Used both as the indicator's bottom margin and as the dot height.
        int indicatorHeight = getResources().getDimensionPixelOffset(R.dimen.length_6);

        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        centerParams.setMargins(0, 0, 0, indicatorHeight);
        centerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        centerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mCircleIndicator.setLayoutParams(centerParams);
        mCircleIndicator.setPointPadding(getResources().getDimensionPixelOffset(R.dimen.length_4));
        mCircleIndicator.setPointHeigth(indicatorHeight);
        mCircleIndicator.setSelectColor(getResources().getColor(R.color.white));
        mCircleIndicator.setNotSelectColor(getResources().getColor(R.color.text_color_999999));
        mCircleIndicator.setBackgroundColor(0x00000000);//透明
        addView(mCircleIndicator);

        //监听ViewPager滚动，获取当前滚动的条目位置
        mSmartViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // 要实现无限loop，起始的position是1(-1公式)
                int p;
                // The adapter holds one extra page at each end, so with 3 items its count is 5.
                // Position 0 is the copy of the last item and maps to 5 - 3 = 2, position 4 is the
                // copy of the first and maps to 0, and position 2 maps to 2 - 1 = 1.
                if (position == 0) {
                    p = mSmartViewPager.getAdapter().getCount() - 3;
                } else if (position == mSmartViewPager.getAdapter().getCount() - 1) {
                    p = 0;
                } else {
                    p = position - 1;
                }
                mCircleIndicator.setSelectNum(p);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //添加空样式布局
        addEmptyLayout();
    }

    /**
     * 设置指示器位置
     */
    public void setIndicatorGravity(int gravity) {
        // Only Gravity.RIGHT has an effect, swapping horizontal centring for right alignment;
        // other values leave the indicator as it is.
        if (gravity == Gravity.RIGHT) {
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) mCircleIndicator.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
    }

    /**
     * 设置指示器的可见状态
     */
    public void setIndicatorVisibility(int visible) {
        if (mCircleIndicator != null) {
            mCircleIndicator.setVisibility(visible);
        }
    }

    /**
     * 设置指示器的小圆点背景图片
     */
    public void setIndicatorDrawable(@DrawableRes int selectedBackground,@DrawableRes int unselectedBackground) {
        mCircleIndicator.setIndicatorDrawable(selectedBackground, unselectedBackground);
    }

    /**
     * 设置指示器的margin
     */
    public void setIndicatorMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (mCircleIndicator != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCircleIndicator.getLayoutParams();
            layoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            mCircleIndicator.setLayoutParams(layoutParams);
        }
    }

    /**
     * 修改指示器样式颜色 小圆点
     */
    public void setIndicatorColor(int selectColor, int unSelectColor) {
        if (mCircleIndicator != null) {
            mCircleIndicator.setSelectColor(selectColor);
            mCircleIndicator.setNotSelectColor(unSelectColor);
        }
    }

    /**
     * 设置指示器小圆点的大小
     */
    public void setIndicatorCircleSize(int size) {
        if (mCircleIndicator != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCircleIndicator.getLayoutParams();
            // Changes only the indicator view's height; the dot height set with setPointHeigth in
            // init stays the same.
            layoutParams.height = size;
            mCircleIndicator.setLayoutParams(layoutParams);
        }
    }

    /**
     * 添加空布局
     */
    private void addEmptyLayout() {
        // The layout id comes from the operation listener, so nothing is added before a listener
        // is set, and an id of 0 means no empty view.
        if (mSmartViewPager == null || mSmartViewPager.getOnOperationListener() == null) {
            return;
        }
        if (mSmartViewPager.getOnOperationListener().getEmptyLayout() == 0) {
            return;
        }
        // Removing an earlier empty view keeps repeated calls, such as each
        // setOnOperationListener, from stacking copies.
        View view = findViewWithTag(EMPTY_TAG);
        if (view != null) {
            removeView(view);
        }
        view = mInflater.inflate(mSmartViewPager.getOnOperationListener().getEmptyLayout(), this, false);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        view.setTag(EMPTY_TAG);
        // Index 0 puts the empty view first in drawing order, underneath the pager and indicator.
        // It starts visible until setData hides it.
        addView(view, 0);
    }

    /**
     * 显示空布局
     */
    private void showEmptyLayout() {
        View view = findViewWithTag(EMPTY_TAG);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            // If no empty view exists yet, this adds one, and it is visible as inflated.
            addEmptyLayout();
        }
    }

    /**
     * 隐藏空布局
     */
    private void hideEmptyLayout() {
        View view = findViewWithTag(EMPTY_TAG);
        if (view != null) {
            // INVISIBLE hides the view while it keeps its place in the layout.
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 无限循环是否启用
     */
    public boolean isAuto() {
        return isAuto;
    }

    /**
     * 设置无限循环
     */
    public void setIsAuto(boolean isAuto) {
        this.isAuto = isAuto;
        if (mSmartViewPager != null) {
            mSmartViewPager.setIsAuto(isAuto);
        }
    }

    /**
     * 设置数据
     */
    public void setData(List<T> list) {
        if (list == null) {
            // A null list is ignored, leaving the previous data, empty view and indicator
            // unchanged.
            return;
        }
        if (list.size() == 0) {
            showEmptyLayout();
        } else {
            hideEmptyLayout();
        }
        if (mSmartViewPager != null) {
            mSmartViewPager.setData(list);
        }
        if (mCircleIndicator != null) {
            if (list.size() <= 1) {//list中没有元素或者只有一个元素，没必要显示指示器
                mCircleIndicator.setVisibility(INVISIBLE);
            } else {
                mCircleIndicator.setVisibility(VISIBLE);
            }
            mCircleIndicator.setPointNum(list.size());
            // The indicator is reset to the first dot, index 0, for the new list.
            mCircleIndicator.setSelectNum(0);
        }
    }

    /**
     * 设置操作接口
     */
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        if (mSmartViewPager != null) {
            mSmartViewPager.setOnOperationListener(onOperationListener);
        }
        // Called after the listener is set because addEmptyLayout reads its layout id from it.
        addEmptyLayout();
    }

    public void onResume() {
        // The layout observes no lifecycle itself, so the host has to call onResume and onPause to
        // reach the pager.
        if (mSmartViewPager != null) {
            mSmartViewPager.onResume();
        }
    }

    public void onPause() {
        if (mSmartViewPager != null) {
            mSmartViewPager.onPause();
        }
    }
}
