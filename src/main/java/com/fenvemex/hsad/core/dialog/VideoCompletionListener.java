package com.fenvemex.hsad.core.dialog;

import android.media.MediaPlayer;

/**
 * The splash video has played to the end: the ad closes.
 */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final SplashView splashView;

    VideoCompletionListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The end of the video, not only the countdown, can end the ad.
        splashView.listener.close();
    }
}
