/*
 * Keeps a Base64 form of a key for each instance and one directory path shared by all instances.
 * imageDir stays unset until initCacheDir has run.
 */
package com.valnezo.remote;

import android.content.Context;
import android.util.Base64;

import com.valnezo.sdk.storage.StoragePaths;
import com.valnezo.sdk.util.BaseApi;

import java.io.File;

public class ImageInfoCache extends BaseApi<ApiClient> {
    private static String imageDir;
    private String encodedKey;

    public ImageInfoCache(ApiClient client, String key) {
        super(client);
        this.encodedKey = Base64.encodeToString(key.getBytes(), 11);
    }

    public static void initCacheDir(Context context) {
        File dir;
        (dir = StoragePaths.getDirectory(context, "image_info")).mkdirs();
        imageDir = dir.getAbsolutePath();
    }
}
