// Stand-in for the device identity SDK's UtdidProvider (com.device.identity), which no registry serves.
package com.device.identity.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * The device's id: 24 random characters made on first use and kept in preferences.
 */
public class UtdidProvider {

    public static String getUtdid(Context context) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("device_identity", Context.MODE_PRIVATE);
        String utdid = preferences.getString("utdid", null);
        if (utdid == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            utdid = Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.URL_SAFE);
            preferences.edit().putString("utdid", utdid).commit();
        }
        return utdid;
    }
}
