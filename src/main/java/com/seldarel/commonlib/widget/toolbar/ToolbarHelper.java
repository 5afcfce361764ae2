/*
 * Toggles and fills the views of a toolbar through the ToolbarViewHolder it is given, so screens
 * can change the navigation texts, icons, title, segment control and divider line without looking
 * views up themselves. Every call reads the holder's fields directly, so those views must exist in
 * the inflated layout. The left and right buttons are hidden with INVISIBLE, which keeps their
 * space and keeps the title in place, while the whole toolbar is hidden with GONE.
 */
package com.seldarel.commonlib.widget.toolbar;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

public class ToolbarHelper {
    private ToolbarViewHolder mHolder;

    public ToolbarHelper(ToolbarViewHolder holder) {
        mHolder = holder;
    }

    public ToolbarViewHolder getHolder() {
        return mHolder;
    }

    public void setNavLeftVisible(boolean visible) {
        mHolder.tvNavLeft.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setNavRightVisible(boolean visible) {
        mHolder.tvNavRight.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setToolbarVisible(boolean visible) {
        mHolder.toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * @param resId 文字描述
     */
    public void showNavLeftText(@StringRes int resId) {
        // The text is set without clearing an icon set earlier, so one button can show both an
        // icon and a label.
        showNavLRText(resId, mHolder.tvNavLeft);

    }

    /**
     * @param resId 文字描述
     */
    public void showNavRightText(@StringRes int resId) {
        showNavLRText(resId, mHolder.tvNavRight);

    }

    /**
     * 显示导航左按钮图画
     *
     * @param resId 图画id
     */
    public void showNavLeftIcon(@DrawableRes int resId) {
        // The icon goes at the start of the text and the three zero ids leave the other sides
        // empty; passing 0 as resId removes the icon.
        showNavLRIcon(resId, mHolder.tvNavLeft);
    }

    /**
     * 显示导航右图案
     *
     * @param resId 图案的id
     */
    public void showNavRightIcon(@DrawableRes int resId) {
        showNavLRIcon(resId, mHolder.tvNavRight);
    }

    /**
     * 显示导航右第二个按钮
     *
     * @param resId 图案的id*
     */

    public void showNavRightSecIcon(@DrawableRes int resId) {
        mHolder.tvNavRightSecond.setVisibility(View.VISIBLE);
        mHolder.tvNavRightSecond.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void showNavRightSecText(@StringRes int resId) {
        mHolder.tvNavRightSecond.setVisibility(View.VISIBLE);
        mHolder.tvNavRightSecond.setText(resId);

    }


    /**
     * Shows the text title and hides the segment control, the reverse of showSegment, so only one
     * of them occupies the centre.
     */
    public void showNavCenter(@StringRes int resId) {
        mHolder.tvNavCenter.setVisibility(View.VISIBLE);
        mHolder.tvNavCenter.setText(resId);
        mHolder.segment.setVisibility(View.GONE);
    }

    public void showSegment() {
        mHolder.tvNavCenter.setVisibility(View.GONE);
        mHolder.segment.setVisibility(View.VISIBLE);
    }

    /**
     * Only changes the text: unlike the resource overload it leaves the title and segment
     * visibility as they are, so a hidden title stays hidden.
     */
    public void showNavCenter(CharSequence resId) {
        mHolder.tvNavCenter.setText(resId);
    }


    private void showNavLRText(@StringRes int resId, TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(resId);
    }


    private void showNavLRIcon(@DrawableRes int resId, TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    /**
     * 设置左边字段颜色
     *
     * @param color 字段颜色
     */
    public void setNavLeftTextColor(@ColorInt int color) {
        mHolder.tvNavLeft.setTextColor(color);
    }

    /**
     * 设置中心显示颜色
     *
     * @param color 设置的颜色
     */
    public void setNavCenterTextColor(@ColorInt int color) {
        mHolder.tvNavCenter.setTextColor(color);
    }

    /**
     * 设置导航右键按钮的颜色
     * @param color 文字颜色
     */
    public void setNavRightTextColor(@ColorInt int color) {
        mHolder.tvNavRight.setTextColor(color);
    }

    /**
     * 设置toolbar背景颜色
     *
     * @param color 设置的颜色
     */
    public void setToolbarBackground(@ColorInt int color) {
        mHolder.toolbar.setBackgroundColor(color);
    }

    /**
     * 显示toolbar线
     */
    public void showToolBarLine() {
        mHolder.viewToolbarLine.setVisibility(View.VISIBLE);
    }

    /**
     * 显示toolbar线,并设置颜色值
     *
     * @param color 颜色值
     */
    public void showToolBarLine(@ColorInt int color) {
        // The line is made visible first, then coloured through its background.
        showToolBarLine();
        mHolder.viewToolbarLine.setBackgroundColor(color);
    }

    /**
     * 隐藏Toolbar线
     */
    public void hideToolBarLine() {
        // INVISIBLE keeps the line's height in the layout, so hiding it does not shift the content
        // below.
        mHolder.viewToolbarLine.setVisibility(View.INVISIBLE);
    }

}
