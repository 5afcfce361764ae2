/*
 * Media info callback owned by a VideoPreparedListener: on the first rendered video frame it hides
 * that listener's cover image so the video shows through.
 */
package com.fenvemex.hsad.core.dialog;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Hides the cover image once the first video frame is drawn.
 */
class InfoListener implements MediaPlayer.OnInfoListener {

    final VideoPreparedListener owner;

    InfoListener(VideoPreparedListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            owner.imageView.setVisibility(View.GONE);
            // True marks this info as handled; every other code returns false.
            return true;
        }
        return false;
    }
}
