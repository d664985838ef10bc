package com.lorrono.bignewsevents.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Screen brightness on the 0 to 255 scale of Settings.System.SCREEN_BRIGHTNESS.
 */
public class BrightnessUtils {

    /** Applies the brightness to the activity's window only. */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Window brightness runs from 0 to 1, so 255 gives 1.0 and 128 about 0.5; values outside 0
        // to 255 are passed on unclamped.
        params.screenBrightness = brightness / 255f;
        // Changes to the attributes take effect only once they are set back on the window.
        activity.getWindow().setAttributes(params);
    }

    /**
     * Stores the brightness as the system setting. This needs the WRITE_SETTINGS permission; when
     * it is not granted the value is only logged.
     */
    public static void saveBrightness(ContentResolver resolver, int brightness) {
        // Without the permission, putInt throws SecurityException; catching it leaves the setting
        // unchanged and the caller running.
        try {
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (SecurityException e) {
            LogUtils.e("BrightnessUtils", "cannot write brightness: " + e.getMessage());
        }
    }
}
