// Stand-in for Umeng social's UMShareAPI (com.umeng.socialize): signs in as one test account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Every platform is installed and every sign-in succeeds as the test account. Its name is the
 * setting "umeng_test_account_name": a system property of that name, else the app's string
 * resource of that name. Its uid on a platform is made from the platform and the name, so the
 * same account signs in again as the same user. Answers come on the main thread, as the SDK's do.
 */
public class UMShareAPI {
    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** Nothing to finish: no platform screen is opened. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Always true here, unlike the real SDK, which checks whether the platform's app is installed
     * on the device.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** Answers an authorization with the account's uid and an access token. */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        data.put("uid", uid(platform));
        data.put("access_token", "token-" + uid(platform));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    /** Forgets the authorization: nothing is kept here, so it only answers that it is done. */
    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 1, new HashMap<String, String>());
            }
        });
    }

    /** Answers the account's profile under the keys each platform uses; it has no avatar. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        String name = accountName();
        if (platform == SHARE_MEDIA.QQ) {
            data.put("screen_name", name);
            data.put("openid", uid(platform));
            data.put("profile_image_url", "");
        } else if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("nickname", name);
            data.put("openid", uid(platform));
            data.put("headimgurl", "");
        } else {
            try {
                JSONObject result = new JSONObject();
                result.put("screen_name", name);
                result.put("idstr", uid(platform));
                result.put("avatar_hd", "");
                data.put("result", result.toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        data.put("access_token", "token-" + uid(platform));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    private String accountName() {
        String name = System.getProperty("umeng_test_account_name");
        if (name == null) {
            int id = context.getResources().getIdentifier("umeng_test_account_name", "string", context.getPackageName());
            name = id != 0 ? context.getString(id) : "test";
        }
        return name;
    }

    private String uid(SHARE_MEDIA platform) {
        return platform.name().toLowerCase() + "-" + Integer.toHexString(accountName().hashCode());
    }
}
