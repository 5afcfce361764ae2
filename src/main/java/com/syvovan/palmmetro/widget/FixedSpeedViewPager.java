/*
 * A ViewPager whose page-change animation lasts a fixed 300 ms, achieved by replacing ViewPager's
 * private mScroller through reflection with a FixedSpeedScroller. setCurrentItem jumps without
 * animation when the target is more than one page away, so the pages in between are not visibly
 * scrolled through.
 */
package com.syvovan.palmmetro.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

/**
 *  切换时长固定的viewpager，用于可以完全控制速度的切换
 *
 */
public class FixedSpeedViewPager extends ViewPager {
    private FixedSpeedScroller scroller;

    public FixedSpeedViewPager(Context context) {
        super(context);
        try {
            // Relies on the private field name. If reflection fails, the exception is printed, the
            // default scroller stays in use, and the scroller field remains null.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
            field.set(this, scroller);//注意 ， 第一个参数是设置属性值的对象
            scroller.setDuration(300);//动画持续时间，这里控制切换的速度
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Repeats the same scroller swap for inflation from XML.
     */
    public FixedSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
            field.set(this, scroller);//注意 ， 第一个参数是设置属性值的对象
            scroller.setDuration(300);//动画持续时间，这里控制切换的速度
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置curItem中间不经过
     */
    @Override
    public void setCurrentItem(int item) {
        // Example: from page 0, item 3 gives a difference of 3, so the pager jumps with duration 0
        // and then restores 300 ms for later changes. Item 1 animates over 300 ms.
        if( Math.abs(getCurrentItem()-item)>1 ){
            // 中间跳过去
            scroller.setDuration(0);//动画持续时间，这里控制切换的速度
            super.setCurrentItem(item);
            scroller.setDuration(300);//动画持续时间，这里控制切换的速度
        }else {
            scroller.setDuration(300);//动画持续时间，这里控制切换的速度
            super.setCurrentItem(item);
        }
    }
}
