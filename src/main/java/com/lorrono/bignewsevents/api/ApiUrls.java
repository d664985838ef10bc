package com.lorrono.bignewsevents.api;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.R;

/**
 * Base addresses of the servers the app talks to. Each one is a setting: the string resource of the
 * same name, which a Java system property of that name overrides.
 */
public class ApiUrls {

    /**
     * This is the base address for Retrofit, so its path must end with "/".
     */
    public static String getApiUrl() {
        return setting("api_base_url", R.string.api_base_url);
    }

    /**
     * Address of the weibo feed service.
     */
    public static String getWeiboApiUrl() {
        return setting("weibo_api_url", R.string.weibo_api_url);
    }

    /**
     * Address of the play-URL parser; it ends with the query key that takes the encoded source URL.
     */
    public static String getIOSM3U8Url() {
        return setting("play_url_parser", R.string.play_url_parser);
    }

    public static String getShopUrl() {
        return setting("shop_url", R.string.shop_url);
    }

    public static String getUploadUrl() {
        return setting("upload_url", R.string.upload_url);
    }

    private static String setting(String name, int resId) {
        // Read on every call, so a property set while the app runs takes effect on the next
        // lookup.
        String value = System.getProperty(name);
        // Without a property this needs g_context, which exists only after MyApplication.onCreate
        // has set it.
        return value != null ? value : MyApplication.g_context.getString(resId);
    }
}
