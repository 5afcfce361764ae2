package com.valnezo.sdk.storage;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its files: under the app's cache folder.
 */
public final class StoragePaths {
    private StoragePaths() {
    }

    /**
     * Only builds the path, e.g. name "gif" gives <cache>/valnezo/gif; the folder is not created
     * here.
     */
    public static File getDirectory(Context context, String name) {
        return new File(new File(context.getCacheDir(), "valnezo"), name);
    }
}
