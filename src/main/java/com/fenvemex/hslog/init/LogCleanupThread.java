/*
 * Background pass started by init. It clears the event store once when the stored version code is
 * below RETENTION_LIMIT and deletes old log backups from the logpick directory. It then always
 * resets the upload flags and sends a heartbeat.
 */
package com.fenvemex.hslog.init;

import com.fenvemex.hslog.config.LogConstants;
import com.fenvemex.hslog.db.EventDao;
import com.fenvemex.hslog.upload.CrashReporter;
import com.fenvemex.hslog.upload.EventUploader;
import com.fenvemex.hslog.upload.HeartbeatScheduler;
import com.fenvemex.hslog.util.PrefsStore;

import java.io.File;

class LogCleanupThread extends Thread {
    final HSLogInitializer owner;

    LogCleanupThread(HSLogInitializer owner) { this.owner = owner; }

    @Override
    public void run() {
        try {
            PrefsStore store = PrefsStore.getInstance();
            // Runs once per upgrade: after the store is set to 15, later starts skip the delete.
            if (HSLogInitializer.RETENTION_LIMIT > store.getVersionCode()) {
                store.setVersionCode(HSLogInitializer.RETENTION_LIMIT);
                new EventDao().deleteUpTo(-1);
            }

            File dir = new File(LogConstants.sdkVersion);
            File[] files = dir.listFiles();
            // listFiles returns null when the directory does not exist or cannot be read.
            if (files != null) {
                long now = System.currentTimeMillis();
                for (File f : files) {
                    // Only files whose name contains log.txt.bak are touched; the limit
                    // 7*24*60*60*1000 is 604,800,000 ms, which still fits in an int.
                    if (f.isFile() && f.getName().contains("log.txt.bak")) {
                        // delete logs older than 7 days
                        if (now - f.lastModified() > 7 * 24 * 60 * 60 * 1000) {
                            f.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // silent
        }

        // These resets and the heartbeat sit outside the try, so they run even when cleanup
        // throws.
        CrashReporter.getInstance().enabled = false;
        EventUploader.ready = false;
        HeartbeatScheduler.nextHeartbeat = 0L;
        HeartbeatScheduler.sendHeartbeat();
    }
}
