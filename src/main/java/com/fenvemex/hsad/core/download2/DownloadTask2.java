package com.fenvemex.hsad.core.download2;

/**
 * Paths and progress of the SDK's downloads: every file, app packages fetched through FileDownloader
 * included, lives in the download folder under the MD5 of its URL, so DownloadManager2 finds it by
 * URL; an unzipped HTML5 template sits in that name plus "_UNZIP/".
 */
public final class DownloadTask2 {

    private DownloadTask2() {
    }

    /**
     * Folder a template archive is unzipped into, ending with "/".
     */
    public static String getUnzipPath(String zipPath) {
        // getUnzipPath and getDirectory return the same folder.
        return DownloadThread.getUnzipDir(zipPath);
    }

    /**
     * Folder holding the unzipped pages of a downloaded template, ending with "/".
     */
    public static String getDirectory(String zipPath) {
        return DownloadThread.getUnzipDir(zipPath);
    }

    /**
     * Where the app package of this download URL is saved.
     */
    public static String getFilePath(String url) {
        // Named by the MD5 of the URL, so equal URLs share one file.
        return DownloadThread.getFilePathForUrl(url);
    }

    /**
     * Same as getFilePath.
     */
    public static String getSavePath(String url) {
        return getFilePath(url);
    }

    /**
     * The path half of the FileDownloader task id (FileDownloadUtils.generateId(url, path)), so a
     * notification keyed by that id can be found from the URL alone.
     */
    public static String getTaskId(String url) {
        return getFilePath(url);
    }

    /**
     * Percent done, 0 when the total is not known yet.
     */
    public static int getProgress(long soFar, long total) {
        // For example, 512 of 2048 bytes gives 25.
        return DownloadThread.calcPercent(soFar, total);
    }

    /**
     * Same as getProgress.
     */
    public static int computeProgress(long soFar, long total) {
        return getProgress(soFar, total);
    }
}
