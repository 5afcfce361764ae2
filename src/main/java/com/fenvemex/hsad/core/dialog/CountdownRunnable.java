/*
 * Performs one countdown step for its CountdownCircleView. It moves progress by one in the view's
 * mode, clamps it, redraws and reports to the listener. It then posts itself again after
 * durationMs/100.
 */
package com.fenvemex.hsad.core.dialog;

class CountdownRunnable implements Runnable {

    final CountdownCircleView owner;

    CountdownRunnable(CountdownCircleView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A paused view skips the step entirely, so no progress change and no reschedule happen.
        if (owner.paused) {
            return;
        }

        switch (owner.mode) {
            case COUNT:
                owner.progress++;
                break;
            case COUNT_BACK:
                owner.progress--;
                break;
            default:
                break;
        }

        owner.progress = owner.clampProgress(owner.progress);
        owner.invalidate();

        if (owner.listener != null) {
            owner.listener.onProgress(owner.progress);
        }

        // Scheduling stops once progress hits either end, after the listener has received that
        // final value. Counting down from 100 at 6000 ms takes 100 ticks: the first runs
        // immediately, then 99 gaps of 60 ms.
        if (owner.progress > 0 && owner.progress < 100) {
            owner.postDelayed(owner.ticker, owner.durationMs / 100);
        }
    }

}
