/*
 * Wraps kpswitch's keyboard show and hide calls and keeps the last measured keyboard height in
 * private SharedPreferences. KeyBoardUtilFixFullScreen writes that height through
 * saveKeyboardHeight. getKeyboardHeight returns the stored height when it is positive and
 * otherwise falls back to kpswitch.
 */
package com.seldarel.commonlib.utils.keyboard;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * 软键盘工具，基于 kpswitch 的 KeyboardUtil；键盘高度优先用 KeyBoardUtilFixFullScreen 量到的值。
 */
public class KeyboardUtil {

    private static final String PREFS_NAME = "keyboard_util";
    private static final String KEY_HEIGHT = "keyboard_height";

    public static void showKeyboard(View view) {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(view);
    }

    /**
     * view 为 null 时不做任何事
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(view);
    }

    /**
     * 最近一次量到的键盘高度；还没量过时为 kpswitch 记录或推荐的高度
     */
    public static int getKeyboardHeight(Context context) {
        // 0 marks that no height has been stored yet.
        int saved = prefs(context).getInt(KEY_HEIGHT, 0);
        if (saved > 0) {
            return saved;
        }
        return cn.dreamtobe.kpswitch.util.KeyboardUtil.getKeyboardHeight(context);
    }

    /**
     * Package-private, so only classes in this package can write the height.
     */
    static void saveKeyboardHeight(Context context, int height) {
        // Ignores non-positive heights and skips the write when the stored value already matches.
        if (height > 0 && prefs(context).getInt(KEY_HEIGHT, 0) != height) {
            prefs(context).edit().putInt(KEY_HEIGHT, height).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        // The application context ties the preferences to the app instead of one activity.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
