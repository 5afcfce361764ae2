/*
 * Starts system actions through implicit intents: opening a URI in whatever app handles it, and
 * asking the media scanner to index a file. The activity launch is preceded by a resolve check, so
 * a URI that nothing handles is quietly ignored, while the scan broadcast is sent without such a
 * check.
 */
package com.seldarel.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * 调用系统功能的 Intent
 */
public class SystemIntentUtils {

    /**
     * 是否有应用能处理这个 Intent
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY limits the check to activities in the default category, which are the
        // ones startActivity can choose for an implicit intent.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * 用系统的处理方式打开链接（tel:、sms:、http: 等）；没有应用能处理时不做任何事
     */
    public static void toUrl(Context context, String url) {
        if (context == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // A context that is not an Activity has no task of its own to start into, so NEW_TASK
            // is required there.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (isIntentAvailable(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * 通知媒体库扫描新文件，使其出现在相册中
     */
    public static void scanAlbum(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}
