/*
 * Deletes each entry directly inside the given directory, file or folder, whose timestamp is more
 * than 30 days away from now by the manager's isExpired rule; a null listing does nothing.
 */
package com.fenvemex.hsad.core.download2;

import com.fenvemex.hsad.core.ui.FileUtil;

import java.io.File;

class ExpiredFileCleaner extends Thread {

    final DownloadManager2 manager;
    final File dir;

    ExpiredFileCleaner(DownloadManager2 manager, File dir) {
        this.manager = manager;
        this.dir = dir;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (manager.isExpired(now, file)) {
                    FileUtil.deleteRecursively(file);
                }
            }
        }
    }
}
