package com.lorrono.bignewsevents.config;

import com.lorrono.bignewsevents.MyApplication;

/**
 * User switches from the settings screen, kept in MyApplication.sharepre.
 * <ul>
 * <li>notification: receive push messages (on by default);</li>
 * <li>network: allow video playback on mobile data (off by default).</li>
 * </ul>
 */
public class FeatureSettings {

    /**
     * Stored key names; renaming either resets the user's saved choice to its default.
     */
    private static final String KEY_NOTIFICATION = "feature_notification";
    private static final String KEY_NETWORK = "feature_network";

    public static boolean isNotificationEnabled() {
        // True when the switch was never set.
        return MyApplication.sharepre.getBoolean(KEY_NOTIFICATION, true);
    }

    public static void enableNotification() {
        // apply() writes to disk later, but the stored value changes at once, so an immediate read
        // sees it.
        MyApplication.sharepre.edit().putBoolean(KEY_NOTIFICATION, true).apply();
    }

    public static void cancelNotification() {
        MyApplication.sharepre.edit().putBoolean(KEY_NOTIFICATION, false).apply();
    }

    public static boolean isNetworkEnabled() {
        // False when never set, so mobile-data playback needs an explicit opt-in.
        return MyApplication.sharepre.getBoolean(KEY_NETWORK, false);
    }

    public static void enableNetwork() {
        MyApplication.sharepre.edit().putBoolean(KEY_NETWORK, true).apply();
    }

    public static void cancelNetwork() {
        MyApplication.sharepre.edit().putBoolean(KEY_NETWORK, false).apply();
    }
}
