// Stand-in for the device identity SDK's AidManager (com.device.identity), which no registry serves.
package com.device.identity.aid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Hands out an aid per app key and device: made on first request and kept in preferences.
 */
public class AidManager {

    public static final int AID_VALID = 1001;

    private final SharedPreferences preferences;

    private AidManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("device_identity", Context.MODE_PRIVATE);
    }

    /**
     * The kept state lives in preferences, so every manager of the same app sees the same aids.
     */
    public static AidManager getInstance(Context context) {
        return new AidManager(context);
    }

    public String getValue(String appKey, String token, String utdid) {
        String key = "aid." + appKey + "." + utdid;
        String aid = preferences.getString(key, null);
        if (aid == null) {
            aid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, aid).commit();
        }
        return aid;
    }

    /**
     * Answers on the main thread with the same aid getValue gives.
     */
    public void requestAid(String appKey, String token, String utdid, final AidCallback callback) {
        final String aid = getValue(appKey, token, utdid);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAidEventChanged(AID_VALID, aid);
            }
        });
    }
}
