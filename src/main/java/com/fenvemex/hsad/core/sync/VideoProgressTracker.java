/*
 * Turns video playback into due report URLs: startTracking launches a ProgressPoller that feeds
 * percentages to reportProgress, and stopTracking sets the flag the poller checks. Stages reached
 * move from status 0 to 3, which AdOrderUploader's scans then send.
 */
package com.fenvemex.hsad.core.sync;

import android.media.MediaPlayer;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.databases.entity.ExtendedServerInfo;
import com.fenvemex.hsad.core.manager.DataManager;
import com.fenvemex.hsad.core.ui.Logger2;

import java.util.Iterator;
import java.util.List;

public class VideoProgressTracker {

    MediaPlayer player;
    AdDataEntity entity;
    boolean stopped;

    public void startTracking(MediaPlayer player, AdDataEntity entity) {
        if (!entity.hasExtraUrls()) {
            return;
        }
        this.player = player;
        this.entity = entity;
        new ProgressPoller(this, entity).start();
    }

    public void stopTracking() {
        stopped = true;
    }

    public static void reportProgress(int percent, AdDataEntity entity) {
        Logger2.info("setVideoPlayProgress progress..........." + percent);
        if (!entity.hasExtraUrls()) {
            return;
        }
        boolean changed = false;
        List videoStages = entity.getExtraUrls();
        Iterator iter = videoStages.iterator();
        while (iter.hasNext()) {
            ExtendedServerInfo stage = (ExtendedServerInfo) iter.next();
            // The loop stops at the first stage above the percentage, so stages must be in
            // ascending level order. Example: levels 25, 50, 75 at 60 percent mark the first two
            // and stop at 75.
            if (percent < stage.level) {
                break;
            }
            if (stage.status == 0) {
                stage.status = 3;
                changed = true;
            }
        }
        // Saves only when a stage changed, so repeated samples do not write.
        if (changed) {
            DataManager.getInstance().updateAdVM(entity);
        }
    }
}
