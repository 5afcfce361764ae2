package com.fenvemex.hsad.core.dialog;

import android.view.View;

/**
 * Switches the video sound on and off; the button is selected while the sound is on.
 */
class VoiceToggleListener implements View.OnClickListener {

    final SplashView splashView;

    VoiceToggleListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onClick(View v) {
        // The selected state is the sound state; flipping it first keeps the button and the volume
        // in step.
        boolean soundOn = !v.isSelected();
        v.setSelected(soundOn);
        if (splashView.videoView != null) {
            try {
                splashView.setVideoVolume(soundOn ? 1f : 0f, splashView.videoView);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
