package com.fenvemex.hsad.core.dialog;

/**
 * Starts the close countdown of a shown image or page.
 */
class DelayedAction implements Runnable {

    final SplashView splashView;

    DelayedAction(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void run() {
        // Only a countdown close button has a countdown; any other close view is left alone.
        if (splashView.closeView instanceof CountdownCircleView) {
            ((CountdownCircleView) splashView.closeView).start();
        }
    }
}
