/*
 * Loop thread that calls AdOrderUploader.uploadPending every 30 s and exits once a scan has asked
 * it to stop.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.ui.Logger2;

class UploadThread extends Thread {
    boolean finished;

    UploadThread() {
        this.finished = false;
    }

    @Override
    public void run() {
        try {
            Logger2.info("uploadAdOrder WrapThread start......");
            while (true) {
                Thread.sleep(30000L);
                Logger2.info("uploadAdOrder WrapThread doing......");
                AdOrderUploader.uploadPending();
                // Uses the lock uploadPendingAfter holds, so a restart cannot slip in between
                // reading finished and clearing the shared reference; clearing it lets the next
                // scan start a new thread.
                synchronized (UploadThread.class) {
                    if (this.finished) {
                        AdOrderUploader.uploadThread = null;
                        Logger2.info("uploadAdOrder WrapThread end......");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
