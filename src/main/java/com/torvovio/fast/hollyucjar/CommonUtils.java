package com.torvovio.fast.hollyucjar;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

/**
 * Permission checks, toasts and the file a camera photo taken for the page is written to.
 */
public class CommonUtils {

    /**
     * Fixed name, so each new photo overwrites the previous one at the same path.
     */
    private static final String PHOTO_FILE_NAME = "hollyuc_photo.jpg";

    /**
     * Whether the permission is granted (always true before Android 6)
     */
    public static boolean checkPermission(Context context, String permission) {
        // Before Android 6, permissions are granted at install time, so there is nothing to check
        // at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Whether every one of the permissions is granted
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        // Stops at the first missing permission. An empty array gives true.
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The one fixed path the camera writes to and the result handler reads from
     */
    public static String getPhotoPicturePath() {
        // Creates the public Pictures folder when it is absent, so the camera has a place to
        // write.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Returns the same path on every call, so the camera writer and the result reader agree
        // without passing it around.
        return new File(dir, PHOTO_FILE_NAME).getAbsolutePath();
    }
}
