package com.fenvemex.hsad.core.ui;

import java.io.File;

/**
 * File helpers for the SDK's download and unzip folders.
 */
public class FileUtil {

    /**
     * Makes sure the folder exists; a plain file in its place is removed first.
     */
    public static boolean prepareDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // Without this, mkdirs would fail on a file of that name.
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        return dir.exists() || dir.mkdirs();
    }

    public static boolean deleteDirectory(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    public static boolean deleteRecursively(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    /**
     * Deletes a file, or a folder with everything under it. Returns true when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null on an I/O error; the folder is then not emptied and its own
            // delete fails.
            if (children != null) {
                for (File child : children) {
                    // Child results are ignored; a child left behind makes the folder's delete
                    // fail, so false is still returned.
                    deleteRecursively(child);
                }
            }
        }
        return file.delete();
    }
}
