/*
 * Stores and reads strings in a size-limited disk LRU cache, with one shared wrapper per directory
 * string. newInstance hands out the instance kept in INSTANCES, and opens a new cache when none
 * exists or the old one failed to open or was closed. getCache and saveCache then hash the key
 * with MD5 and work on value 0 of the entry. When opening failed, mCache stays null and both
 * methods quietly do nothing.
 */
package com.seldarel.commonlib.utils.disklrucache;

import android.content.Context;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.seldarel.commonlib.utils.AppInfoUtils;
import com.seldarel.commonlib.utils.secure.SecureUtils;

import java.io.File;
import java.io.IOException;

/**
 * 以字符串为内容的磁盘 LRU 缓存；同一目录共用一个缓存。读写失败时不抛出异常。
 */
public class DiskLruUtils {

    /** 缓存上限 */
    private static final long MAX_SIZE = 20L * 1024 * 1024;

    /**
     * Keyed by the exact dir string passed in; only read and written inside the synchronized
     * newInstance.
     */
    private static final java.util.Map<String, DiskLruUtils> INSTANCES = new java.util.HashMap<>();

    private DiskLruCache mCache;

    private DiskLruUtils(File dir, int appVersion) {
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // A value count of 1 means each key maps to a single string at index 0.
            mCache = DiskLruCache.open(dir, appVersion, 1, MAX_SIZE);
        } catch (IOException e) {
            mCache = null;
        }
    }

    /**
     * @param dir 缓存目录
     */
    public static synchronized DiskLruUtils newInstance(String dir, Context context) {
        DiskLruUtils utils = INSTANCES.get(dir);
        if (utils == null || utils.mCache == null || utils.mCache.isClosed()) {
            // The app version is part of the cache: an upgrade starts with an empty cache.
            utils = new DiskLruUtils(new File(dir), Math.max(1, AppInfoUtils.getVersionCode(context)));
            INSTANCES.put(dir, utils);
        }
        return utils;
    }

    /**
     * 缓存中的内容，没有时为 null
     */
    public synchronized String getCache(String key) {
        if (mCache == null) {
            return null;
        }
        try {
            DiskLruCache.Value value = mCache.get(toFileKey(key));
            return value == null ? null : value.getString(0);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void saveCache(String key, String content) {
        if (mCache == null || content == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            // Null means another edit of this entry is still open, and this save is then dropped.
            editor = mCache.edit(toFileKey(key));
            if (editor == null) {
                return;
            }
            editor.set(0, content);
            editor.commit();
            mCache.flush();
        } catch (IOException e) {
            if (editor != null) {
                // Discards a half-written entry so the key keeps its earlier content.
                editor.abortUnlessCommitted();
            }
        }
    }

    /**
     * DiskLruCache keys may only hold [a-z0-9_-]{1,120}, so any key is hashed first.
     */
    private static String toFileKey(String key) {
        return SecureUtils.MD5(key).toLowerCase();
    }
}
