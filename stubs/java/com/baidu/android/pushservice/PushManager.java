// Stand-in for the Baidu Cloud Push SDK's PushManager (com.baidu.android.pushservice), which no
// registry serves. It keeps whether push work was started; no push service runs behind it.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Starts and stops push work for the app.
 */
public class PushManager {

    private static boolean working;
    private static String apiKey;

    /**
     * Starts push work with the given login type and API key.
     */
    public static void startWork(Context context, int loginType, String key) {
        working = true;
        apiKey = key;
    }

    /**
     * Stops push work.
     */
    public static void stopWork(Context context) {
        working = false;
        apiKey = null;
    }
}
