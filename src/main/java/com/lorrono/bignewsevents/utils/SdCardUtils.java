package com.lorrono.bignewsevents.utils;

import android.os.Environment;

/**
 * External storage state.
 */
public class SdCardUtils {

    /** Whether external storage is mounted and writable. */
    public static boolean isSDCardEnable() {
        // MEDIA_MOUNTED means read-write; a read-only mount reports another state and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
