/*
 * Shows or hides the soft keyboard for a view through InputMethodManager, and puts plain text on
 * the system clipboard. A null view or context makes the keyboard calls return early.
 */
package com.seldarel.commonlib.utils.keyboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘开关与复制到剪贴板
 */
public class KeyBoardUtils {

    /**
     * 为 view 打开软键盘
     */
    public static void openKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // The input method serves the focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // An implicit request, not a forced one.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 关闭 view 所在窗口的软键盘；view 为 null 时不做任何事
     */
    public static void closeKeyboard(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding works by window token, so any view in the target window will do; flags 0 add
            // no conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 复制文字到剪贴板
     *
     * @param label 剪贴内容的描述
     */
    public static void copyText(Context context, String label, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // Replaces the current primary clip.
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
