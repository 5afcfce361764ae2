/*
 * Callback base a screen extends to feed an AutoListHelper. onLoadData is the only required
 * method; every other hook has a default that keeps standard behaviour, such as empty and error
 * notices, the scroll-position refresh check and the default empty layout. AutoListHelper and
 * LoadingViewBuilder call these hooks on refresh, load-more, status-layout clicks and state
 * changes.
 */
package com.seldarel.commonlib.mvp.loadingView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Description: AutoListHelper的回调
 */

public abstract class AutoListHelperListener {

    public boolean isNeedEmptyNotices() {
        return true;
    }

    public boolean isNeedErrorNotices() {
        return true;
    }


    /**
     * 重写此方法后,AutoListHelper不会根据rv是否滑动顶部判断,
     * 而是自己根据自己的逻辑判断是否能下拉刷新
     * @return true时由onCheckCanRefresh决定是否刷新
     */
    public boolean isInterruptCheckCanRefresh() {
        return false;
    }

    /**
     * 是否能刷新
     * ptr code
     */
    public boolean onCheckCanRefresh() {
        return false;
    }

    /**
     * 当recyclerview为空用户图示点击的回调
     */
    public void onEmptyLayoutClick(View v) {

    }

    /**
     * 设置重试点击事件。返回true，不会执行onLoadData重新加载了
     */
    public boolean setRetryEvent(View v) {
        return false;
    }

    /**
     * 设置空布局点击事件
     */
    public boolean setEmptyEvent(View v) {
        return false;
    }

    /**
     * 自定义空布局的id，-1为默认
     */
    public int generateEmptyLayoutId() {
        return -1;
    }


    /**
     * 回调出去，自定义emptyLayout的图标与文字设置
     *
     * @param iconImage 图标
     * @param textView  文字
     */
    public void setEmptyLayoutSetTextAndImage(ImageView iconImage, TextView textView) {

    }


    /**
     * 获取该<refresh>标签下包裹的recyclerview控件所在容器的id
     */
    public int getRvReferToLayout() {
        return 0;
    }


    public void onCreateErrorView(View errorContent) {

    }

    public void onCreateEmptyView(View emptyContent) {

    }

    public void showContent() {

    }

    public void showEmpty() {

    }

    public void showError() {

    }

    public void complete() {

    }

    /**
     * When isRefresh is true, the implementation should replace the rows, for example through
     * resetData. When it is false, it comes from load-more with rows already present, and the next
     * page should be appended through addData.
     */
    public abstract void onLoadData(boolean isRefresh);
}
