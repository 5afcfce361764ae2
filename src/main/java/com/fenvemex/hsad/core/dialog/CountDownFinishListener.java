package com.fenvemex.hsad.core.dialog;

/**
 * Closes the ad when the close countdown has run out.
 */
class CountDownFinishListener implements CountdownListener {

    final SplashView splashView;

    CountDownFinishListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onProgress(int progress) {
        // Progress counts down, and zero or below means time is up; earlier ticks are ignored.
        if (progress <= 0) {
            splashView.listener.close();
        }
    }
}
