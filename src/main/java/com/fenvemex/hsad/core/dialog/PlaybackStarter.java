package com.fenvemex.hsad.core.dialog;

import android.media.MediaPlayer;

import com.fenvemex.hsad.impl.HSDataADImpl;

/**
 * Runs shortly after the video started: the close countdown starts and the video progress
 * reports are tracked.
 */
class PlaybackStarter implements Runnable {

    final SplashView splashView;
    final MediaPlayer mediaPlayer;

    PlaybackStarter(SplashView splashView, MediaPlayer mediaPlayer) {
        this.splashView = splashView;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public void run() {
        // The countdown starts only once the video plays, so loading time does not use up the
        // close time.
        if (splashView.closeView instanceof CountdownCircleView) {
            ((CountdownCircleView) splashView.closeView).start();
        }
        HSDataADImpl adImpl = splashView.listener.getHSDataADImpl();
        // Null when there is no data ad; the countdown still runs.
        if (adImpl != null) {
            adImpl.startVideoMonitor(mediaPlayer);
        }
    }
}
