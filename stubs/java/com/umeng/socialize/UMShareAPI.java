// Stand-in for com.umeng.socialize.UMShareAPI (Umeng social, not served): the share service that
// screens hand their activity results to. With no sign-in or share running, a result has nothing
// to finish.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
