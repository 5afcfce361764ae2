package com.fenvemex.hsad.core.dialog;

import android.media.MediaPlayer;

import com.fenvemex.hsad.core.error.ErrorReporter;

/**
 * The splash video cannot be played: the error is reported and the ad closes.
 */
class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final SplashView splashView;

    VideoErrorListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ErrorReporter.getInstance().reportError("VideoPlayEcp", "SplashView what=" + what + ",extra=" + extra);
        splashView.listener.close();
        // True marks the error as handled, so the player does not also call completion and close
        // the ad a second time.
        return true;
    }
}
