// Stand-in for the Baidu push SDK's PushManager: no push service, only the started state.
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * startWork and stopWork keep whether push is started in the preferences file "pushservice"
 * (key "started"), so it lasts across launches like the real service's binding.
 */
public class PushManager {

    /**
     * The real SDK's startWork starts the push service and answers through onBind; this stub only
     * stores the flag.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        context.getSharedPreferences("pushservice", Context.MODE_PRIVATE).edit().putBoolean("started", true).apply();
    }

    public static void stopWork(Context context) {
        context.getSharedPreferences("pushservice", Context.MODE_PRIVATE).edit().putBoolean("started", false).apply();
    }
}
