package com.lorrono.bignewsevents.utils;

/**
 * Guards against repeated taps.
 */
public class ClickUtils {

    private static final long MIN_INTERVAL = 500;
    /**
     * One static time for all buttons, so taps on different buttons count together.
     */
    private static long lastClickTime;

    /** Whether this click came within 500 ms of the previous one; each call counts as a click. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
