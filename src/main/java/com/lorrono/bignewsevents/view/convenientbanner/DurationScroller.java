/*
 * A Scroller that ignores the duration callers pass to startScroll and uses its own duration
 * instead. That is 800 ms by default, or 0 when zero is set, so the scroll finishes at once. The
 * setters affect only later scrolls.
 */
package com.lorrono.bignewsevents.view.convenientbanner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {

    private int duration = 800;
    private boolean zero;

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public DurationScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is discarded, so a caller asking for 250 still gets 800 unless
        // setScrollDuration changed it.
        super.startScroll(startX, startY, dx, dy, zero ? 0 : this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, zero ? 0 : duration);
    }

    public int getScrollDuration() {
        return duration;
    }

    public void setScrollDuration(int duration) {
        this.duration = duration;
    }

    public boolean isZero() {
        return zero;
    }

    public void setZero(boolean zero) {
        this.zero = zero;
    }
}
