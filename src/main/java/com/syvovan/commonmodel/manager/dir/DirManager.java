/*
 * Builds the app's storage paths for chat audio, chat images, clipped images and a network cache,
 * all nested under one fixed root folder name. Each path joins a base directory from DirUtils with
 * the root, a category and a subfolder, and ends with the separator so callers can append a file
 * name directly. The methods that hand back a File, and getNetWorkCacheDir, call
 * FileUtils.createFile on the path before returning it.
 */
package com.syvovan.commonmodel.manager.dir;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.StringDef;

import com.seldarel.commonlib.utils.file.DirUtils;
import com.seldarel.commonlib.utils.file.FileUtils;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Describe: 应用存放文件路径管理
 */

public class DirManager {
    /**
     * DirType and ImageType use SOURCE retention, so they only let tools flag wrong string
     * arguments and do no checking at runtime.
     */
    @StringDef({DIR_CHAT, DIR_IMAGE})
    @Retention(RetentionPolicy.SOURCE)
    @interface DirType {
    }

    @StringDef({IMAGE_CLIP_ROUTE_PLANNING, IMAGE_UPLOAD_PIC})
    @Retention(RetentionPolicy.SOURCE)
    @interface ImageType {
    }

    private static final String ROOT = "PalmMetro";
    private static final String NETWORK_CACHE_DIR = "net_cache";
    private static final String SEPARATOR = File.separator;

    static final String DIR_CHAT = "chat";
    static final String DIR_IMAGE = "image";

    static final String IMAGE_CLIP_ROUTE_PLANNING = "clip_route_planning";
    static final String IMAGE_UPLOAD_PIC = "upload_pic";

    private static final String CHAT_AUDIO = "chat_audio";
    private static final String CHAT_IMAGE = "chat_image";
    private static final String PNG = ".png";


    @NonNull
    private static String getRootDir() {
        // Wrapped on both sides so that segments joined before and after it need no separators of
        // their own, for example "/PalmMetro/".
        return SEPARATOR + ROOT + SEPARATOR;
    }

    private static String getCacheDir(Context context, @DirType String type, String subDirName) {
        // Six parts joined in order, for example with type "chat" and subDirName "chat_audio":
        // sdDir + "/PalmMetro/" + "chat" + "/" + "chat_audio" + "/".
        return String.format("%s%s%s%s%s%s", DirUtils.getSdDir(context), getRootDir(), type, SEPARATOR, subDirName, SEPARATOR);
    }

    private static String getFileDir(Context context, @DirType String type, String subDirName, String publicDir) {
        return String.format("%s%s%s%s%s%s", DirUtils.getSdFileDir(context, publicDir), getRootDir(), type, SEPARATOR, subDirName, SEPARATOR);
    }

    /**
     * isPublic true takes the getCacheDir base, while false takes the getFileDir base with the
     * Pictures public folder.
     */
    private static String getImageDir(Context context, @ImageType String imageType, boolean isPublic) {
        if (isPublic) {
            return getCacheDir(context, DirManager.DIR_IMAGE, imageType);
        } else {
            return getFileDir(context, DirManager.DIR_IMAGE, imageType, Environment.DIRECTORY_PICTURES);
        }
    }

    private static String getChatDir(Context context, String subDirName) {
        return getCacheDir(context, DirManager.DIR_CHAT, subDirName);
    }

    public static String getAudioDir(Context context) {
        return getChatDir(context, CHAT_AUDIO);
    }

    public static File getAudioFile(Context context, String fileName) {
        String audioDir = getAudioDir(context);
        // No separator is added here because audioDir already ends with one.
        String filePath = audioDir + fileName;
        FileUtils.createFile(filePath);
        return new File(filePath);
    }

    public static String getChatImageDir(Context context) {
        return getChatDir(context, CHAT_IMAGE);
    }
    /**
     * Only the last dot counts, so "a.b.png" becomes "image_compress_<millis>.png", and a name
     * without a dot gets no extension; the context is not read.
     */
    public static String getImageCompressFileName(Context context, String fileName) {
        if (fileName.contains(".")) {
            return "image_compress_" + System.currentTimeMillis() + fileName.substring(fileName.lastIndexOf("."));
        }
        return "image_compress_" + System.currentTimeMillis();
    }

    public static File getImageClipPicFile(Context context) {
        // The file name is the current time in milliseconds plus ".png", so two calls in the same
        // millisecond produce the same path.
        String path = getImageDir(context, IMAGE_CLIP_ROUTE_PLANNING, false) + System.currentTimeMillis() + PNG;
        FileUtils.createFile(path);
        return new File(path);
    }

    public static Uri getImageClipPicUri(Context context) {
        return Uri.fromFile(getImageClipPicFile(context));
    }


    public static String getNetWorkCacheDir(Context context) {
        // Unlike the other paths, this base comes from DirUtils.getCacheDir and skips the root
        // folder, giving <cacheDir>/net_cache/.
        String cachePath = DirUtils.getCacheDir(context) + SEPARATOR + NETWORK_CACHE_DIR + SEPARATOR;
        FileUtils.createFile(cachePath);
        return cachePath;
    }
}
