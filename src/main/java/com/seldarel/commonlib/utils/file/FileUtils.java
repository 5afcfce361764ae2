/*
 * Creates a file or directory path on demand, and totals the bytes under a directory by recursing
 * into each child.
 */
package com.seldarel.commonlib.utils.file;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 创建文件或目录：以分隔符结尾的路径建目录，否则建好父目录后建空文件；已存在时不做任何事
     *
     * @return 路径最终存在时为 true
     */
    public static boolean createFile(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        // A trailing separator means a directory: "a/b/" makes both levels, while "a/b" makes an
        // empty file b.
        if (path.endsWith(File.separator)) {
            return file.isDirectory() || file.mkdirs();
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        // Fails only when the parent is missing and cannot be made.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 文件夹（含子文件夹）中全部文件的字节数；传入文件时为该文件的大小
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // Null when the directory cannot be listed; it then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
