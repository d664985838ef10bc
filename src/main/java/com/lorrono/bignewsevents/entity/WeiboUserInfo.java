package com.lorrono.bignewsevents.entity;

/**
 * The Weibo profile that the share SDK hands over as one JSON string under "result".
 */
public class WeiboUserInfo {
    private String screen_name;
    /**
     * The id as a string, so it is kept as text here.
     */
    private String idstr;
    private String avatar_hd;

    public String getScreen_name() {
        return screen_name;
    }

    public String getIdstr() {
        return idstr;
    }

    public String getAvatar_hd() {
        return avatar_hd;
    }
}
