// Stand-in for Umeng social's SHARE_MEDIA (com.umeng.socialize.bean): the platforms the app signs in with.
package com.umeng.socialize.bean;

/**
 * A third-party platform; toString() is its name, e.g. "QQ".
 */
public enum SHARE_MEDIA {
    /**
     * The library's SHARE_MEDIA lists many more platforms than these three.
     */
    WEIXIN, QQ, SINA
}
