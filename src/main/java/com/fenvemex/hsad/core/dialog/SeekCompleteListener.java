package com.fenvemex.hsad.core.dialog;

import android.media.MediaPlayer;

/**
 * A resumed video starts playing again once it has moved back to where it was paused.
 */
class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    final VideoPreparedListener owner;

    SeekCompleteListener(VideoPreparedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Unregistered first, so later seeks do not restart playback again.
        mp.setOnSeekCompleteListener(null);
        owner.splashView.startPlayback(mp);
    }
}
