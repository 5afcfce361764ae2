/*
 * Detects the soft keyboard on full-screen pages by watching global layouts of the content view.
 * It measures how much of the view's bottom the visible window frame no longer covers.
 * Non-full-screen pages go straight to kpswitch. Each measured height is saved through this
 * package's KeyboardUtil and pushed to the panel target, while show and hide changes go to both
 * the target and the optional listener.
 */
package com.seldarel.commonlib.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import cn.dreamtobe.kpswitch.IPanelHeightTarget;

/**
 * 键盘显示/隐藏监听，同时把量到的键盘高度交给面板。
 * 全屏（或沉浸式状态栏）时窗口不随键盘缩小，kpswitch 的判断会失效，这里改为比较可见区域与根布局的高度。
 */
public class KeyBoardUtilFixFullScreen {

    /**
     * @param isFullScreen 页面是否全屏/沉浸式；false 时交给 kpswitch 处理
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(final Activity activity, final IPanelHeightTarget target,
                                                                  final cn.dreamtobe.kpswitch.util.KeyboardUtil.OnKeyboardShowingListener listener,
                                                                  boolean isFullScreen) {
        if (!isFullScreen) {
            return cn.dreamtobe.kpswitch.util.KeyboardUtil.attach(activity, target, listener);
        }
        // The activity's content container; its screen position and height define the bottom that
        // the keyboard covers.
        final View root = ((ViewGroup) activity.findViewById(android.R.id.content));
        // Anything taller than this covering the bottom of the window is taken for the keyboard.
        final int minKeyboardHeight = cn.dreamtobe.kpswitch.util.KeyboardUtil.getMinKeyboardHeight(activity);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts false, so a first layout with the keyboard already up still reports showing.
            private boolean lastShowing = false;
            private final Rect visible = new Rect();

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visible);
                int[] location = new int[2];
                root.getLocationOnScreen(location);
                int rootBottom = location[1] + root.getHeight();
                // Root top 0, height 1920 and visible bottom 1100 give 820 covered pixels; any gap
                // not above minKeyboardHeight counts as hidden.
                int covered = rootBottom - visible.bottom;
                boolean showing = covered > minKeyboardHeight;
                if (showing) {
                    KeyboardUtil.saveKeyboardHeight(activity, covered);
                    // Skips the refresh when the panel already has this height.
                    if (target.getHeight() != covered) {
                        target.refreshHeight(covered);
                    }
                }
                // Only transitions are reported, not every layout pass.
                if (showing != lastShowing) {
                    lastShowing = showing;
                    target.onKeyboardShowing(showing);
                    if (listener != null) {
                        listener.onKeyboardShowing(showing);
                    }
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Returned so the caller can later remove it from the view tree observer.
        return layoutListener;
    }
}
