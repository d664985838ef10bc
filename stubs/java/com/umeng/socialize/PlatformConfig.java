// Stand-in for Umeng social's PlatformConfig (com.umeng.socialize): the platforms' app keys.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app id and secret given for each platform.
 */
public class PlatformConfig {
    private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

    public static void setWeixin(String appId, String appSecret) {
        KEYS.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        KEYS.put("SINA", new String[]{appKey, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        KEYS.put("QQ", new String[]{appId, appKey});
    }
}
