package com.lorrono.bignewsevents.utils;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log, so all app logging can be switched off in one place.
 */
public class LogUtils {

    /** Set to false to silence every log call. */
    private static final boolean ENABLED = true;

    /**
     * ENABLED is a compile-time constant, so false drops the Log calls; callers still build msg.
     */
    public static void d(String tag, String msg) {
        if (ENABLED) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ENABLED) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (ENABLED) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (ENABLED) {
            Log.v(tag, msg);
        }
    }
}
