package com.lorrono.bignewsevents.config;

import com.lorrono.bignewsevents.MyApplication;
import com.lorrono.bignewsevents.entity.User;
import com.lorrono.bignewsevents.utils.JsonUtils;

/**
 * Keeps the signed-in user across launches, as JSON in MyApplication.sharepre.
 * <p>
 * Besides the JSON it writes the "login_type" and "verified" keys that the group chat reads.
 * User carries no verified flag, so "verified" is always "0".
 */
public class UserInfoStorage {

    private static final String KEY_USER = "user_info";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_VERIFIED = "verified";

    /**
     * user must not be null, since getLoginType() is called on it.
     */
    public static void writeUserInfo(User user) {
        // One editor, so the three keys are written together.
        MyApplication.sharepre.edit()
                .putString(KEY_USER, JsonUtils.toJson(user))
                .putString(KEY_LOGIN_TYPE, user.getLoginType())
                .putString(KEY_VERIFIED, "0")
                .apply();
    }

    public static void clearUserInfo() {
        // Removes all three keys, so the group chat finds no login_type or verified after
        // sign-out.
        MyApplication.sharepre.edit()
                .remove(KEY_USER)
                .remove(KEY_LOGIN_TYPE)
                .remove(KEY_VERIFIED)
                .apply();
    }

    /** The stored user, or null when nobody is signed in. */
    public static User readUserInfo() {
        String json = MyApplication.sharepre.getString(KEY_USER, null);
        return json == null ? null : JsonUtils.fromJson(json, User.class);
    }
}
