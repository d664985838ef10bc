package com.lorrono.bignewsevents.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lorrono.bignewsevents.MyApplication;

/**
 * Display sizes, dp conversion and a few text/keyboard helpers used by the layouts.
 */
public class DisplayUtils {

    public static int dip2Px(Context context, float dip) {
        // Adding 0.5 rounds before the cast: 10 dp at density 1.5 gives 15, 1 dp at 0.75 gives 1.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Number of CJK ideographs (U+4E00 to U+9FA5) in the string. */
    public static int getChineseCount(String str) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Only this block counts; ideographs outside it and Chinese punctuation are not
            // included.
            if (c >= '\u4e00' && c <= '\u9fa5') {
                count++;
            }
        }
        return count;
    }

    /** Width in pixels of the default display, as the window manager reports it. */
    public static int getDisplayWidth() {
        WindowManager manager = (WindowManager) MyApplication.g_context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** Width in pixels from the application resources. */
    public static int getScreenWidth() {
        return MyApplication.g_context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Hides the soft keyboard shown for the window the view belongs to. */
    public static void hideSoftKeyword(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
