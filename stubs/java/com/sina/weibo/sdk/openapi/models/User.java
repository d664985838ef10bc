// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.models.User (not served by any
// registry): the author fields of a status that the app shows.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONObject;

/**
 * The author of a status.
 */
public class User {
    public String screen_name;
    public String profile_image_url;

    public static User parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        User user = new User();
        user.screen_name = json.optString("screen_name");
        user.profile_image_url = json.optString("profile_image_url");
        return user;
    }
}
