package com.lorrono.bignewsevents.utils;

import android.util.DisplayMetrics;

import com.lorrono.bignewsevents.MyApplication;

/**
 * Screen size and dp/px conversion, based on the application context's display metrics.
 */
public class ScreenUtils {

    public static int dp2px(float dp) {
        // Rounds to nearest: 10 dp at density 2.75 gives 28.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        // 28 px at density 2.75 gives 10.
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        return MyApplication.g_context.getResources().getDisplayMetrics();
    }
}
