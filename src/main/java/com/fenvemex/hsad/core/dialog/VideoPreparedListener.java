/*
 * Handles the MediaPlayer ready callback for SplashView's video. It fills in a missing countdown
 * from the video length and then either starts playback or, after a pause, leaves the start to the
 * pending seek.
 */
package com.fenvemex.hsad.core.dialog;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final CoverImageView imageView;
    final SplashView splashView;

    VideoPreparedListener(SplashView splashView, CoverImageView imageView) {
        this.splashView = splashView;
        this.imageView = imageView;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        mp.setOnInfoListener(new InfoListener(this));
        // Example: a 15400 ms video gives 15 s. A video shorter than 1000 ms gives 0, so the
        // default of 6 s applies.
        if (splashView.countDown <= 0) {
            try {
                splashView.countDown = splashView.videoView.getDuration() / 1000; //countDown=视频时长
                if (splashView.countDown <= 0) {
                    splashView.countDown = 6; //取不到时长时默认6秒
                }
                if (splashView.closeView instanceof CountdownCircleView) {
                    ((CountdownCircleView) splashView.closeView).setDuration(splashView.countDown * 1000);
                }
            } catch (Exception ex) {
            }
        }
        // After pauseVideo and resumeVideo, the saved position is cleared and SeekCompleteListener
        // takes over the start.
        if (splashView.playPosition > 0) {
            splashView.playPosition = 0;
            mp.setOnSeekCompleteListener(new SeekCompleteListener(this));
        } else {
            splashView.startPlayback(mp);
        }
    }
}
