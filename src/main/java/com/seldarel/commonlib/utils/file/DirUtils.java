/*
 * Resolves app-specific directories. It tries the external location when storage is mounted and
 * falls back to internal storage when it is not or when the external call returns null.
 */
package com.seldarel.commonlib.utils.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录；外部存储可用时用应用的外部目录，否则退回内部目录。返回的路径不以分隔符结尾。
 */
public class DirUtils {

    private static boolean isExternalStorageUsable() {
        // Only the mounted state counts as usable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用缓存目录
     */
    public static String getCacheDir(Context context) {
        File dir = null;
        if (isExternalStorageUsable()) {
            // This can be null even when storage is mounted, hence the null check below instead of
            // an else.
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 存放应用自己缓存类文件的根目录（与 getCacheDir 相同）
     */
    public static String getSdDir(Context context) {
        return getCacheDir(context);
    }

    /**
     * 应用外部文件目录下的某类公共目录，如 Environment.DIRECTORY_PICTURES
     */
    public static String getSdFileDir(Context context, String publicDir) {
        File dir = null;
        if (isExternalStorageUsable()) {
            dir = context.getExternalFilesDir(publicDir);
        }
        if (dir == null) {
            // A null publicDir yields the files directory itself.
            dir = new File(context.getFilesDir(), publicDir == null ? "" : publicDir);
        }
        return dir.getAbsolutePath();
    }
}
