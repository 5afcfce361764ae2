/*
 * Switches the status bar text between white and black on Android M and above by editing the decor
 * view's system UI visibility flags, then passes the matching dark-mode setting to
 * SystemUtil.setStatusBarDarkMode; below M the call does nothing.
 */
package com.seldarel.commonlib.utils.statusbar

import android.app.Activity
import android.os.Build
import android.view.View

import com.seldarel.commonlib.utils.SystemUtil

class StatusBarUtils {

    companion object {

        /**
         * 仅供Android M及其以上版本的使用
         * 将状态栏的字体设置为黑色或白色
         * @param isWhite true:白色字体  false:黑色字体
         */
        fun setStatusBarTextColor(activity: Activity, isWhite: Boolean) {
            // The light-status-bar flag is OR-ed in for black text and cleared again for white text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val window = activity.window
                if (isWhite) {
                    // Every other flag already set is kept; LAYOUT_STABLE is added only in this
                    // white branch, and the black branch does not remove it.
                    window.decorView.systemUiVisibility =
                        (window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE) and
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    // The dark-mode argument is the inverse of isWhite: false goes with white
                    // text, true with black text.
                    SystemUtil.setStatusBarDarkMode(false, activity)
                } else {
                    window.decorView.systemUiVisibility =
                        window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    SystemUtil.setStatusBarDarkMode(true, activity)
                }
            }
        }
    }

}
