package com.syvovan.palmmetro.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller whose scrolls all take the same time, whatever duration the caller asks for; used by
 * FixedSpeedViewPager to fix the page switch time.
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Milliseconds; 300 applies until setDuration changes it.
     */
    private int mDuration = 300;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration the caller asks for is ignored; every scroll runs for mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would use Scroller's default duration, so it also runs for
        // mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * Duration in milliseconds used for every following scroll; 0 jumps at once.
     */
    public void setDuration(int duration) {
        mDuration = duration;
    }
}
