/*
 * Background loop that waits 1.5 s, then samples the tracker's MediaPlayer every 300 ms and passes
 * the played percentage to VideoProgressTracker.reportProgress, until stopTracking sets the shared
 * stopped flag or the entity has no extra URLs.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;

class ProgressPoller extends Thread {

    final VideoProgressTracker tracker;
    final AdDataEntity entity;

    ProgressPoller(VideoProgressTracker tracker, AdDataEntity entity) {
        this.tracker = tracker;
        this.entity = entity;
    }

    @Override
    public void run() {
        tracker.stopped = false;
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        while (true) {
            try {
                int position = tracker.player.getCurrentPosition();
                int total = tracker.player.getDuration();
                // Skips samples with no position or duration yet and the sample at the very end;
                // example 4500 of 15000 ms gives 30.
                if (position != total && position > 0 && total > 0) {
                    int progress = position * 100 / total;
                    VideoProgressTracker.reportProgress(progress, this.tracker.entity);
                }
            } catch (Exception ignored) {
            }
            try {
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (tracker.stopped) {
                return;
            }
            if (!entity.hasExtraUrls()) {
                return;
            }
        }
    }
}
