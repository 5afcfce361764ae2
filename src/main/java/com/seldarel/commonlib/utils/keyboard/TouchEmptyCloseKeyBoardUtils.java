/*
 * Closes the keyboard when a press lands outside the focused EditText. The activity feeds each
 * touch into autoClose, which reacts only to a down event while an EditText holds focus. Touches
 * on the EditText itself, or on registered visible filter views, pass without closing.
 */
package com.seldarel.commonlib.utils.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击输入框以外的地方时关闭软键盘。点在"过滤 view"（如输入框旁的清除按钮）上时不关闭。
 */
public class TouchEmptyCloseKeyBoardUtils {

    /**
     * Kept in insertion order without duplicates.
     */
    private final List<View> mFilterViews = new ArrayList<>();

    /**
     * 点在这个 view 上时不关闭键盘
     */
    public void addFilterView(View view) {
        if (view != null && !mFilterViews.contains(view)) {
            mFilterViews.add(view);
        }
    }

    /**
     * 在 Activity.dispatchTouchEvent 中调用
     *
     * @return 这次按下关闭了键盘时为 true
     */
    public boolean autoClose(Activity activity, MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        if (!(focus instanceof EditText)) {
            return false;
        }
        if (isTouchIn(focus, ev)) {
            return false;
        }
        for (View view : mFilterViews) {
            // Hidden or gone filter views no longer shield touches.
            if (view.getVisibility() == View.VISIBLE && isTouchIn(view, ev)) {
                return false;
            }
        }
        KeyBoardUtils.closeKeyboard(focus, activity);
        // Dropping focus as well means a second outside press finds no EditText and does nothing.
        focus.clearFocus();
        return true;
    }

    private static boolean isTouchIn(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        // Raw coordinates are screen-based, which matches getLocationOnScreen.
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}
