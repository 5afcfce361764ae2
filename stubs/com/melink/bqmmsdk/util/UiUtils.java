/* Small working replacement of the emoji keyboard SDK's UI helpers: sticker downloads are open; toasts are shown. */
package com.melink.bqmmsdk.util;

import android.content.Context;
import android.widget.Toast;

public final class UiUtils {
    private UiUtils() {
    }

    public static boolean isDownloadBlocked() {
        return false;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
