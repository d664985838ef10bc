package com.lorrono.bignewsevents.utils;

/**
 * User events. No analytics SDK is bundled, so the events are only logged.
 */
public class StatisticsUtil {

    /**
     * One shared tag, so filtering the log on "statistics" lists every event.
     */
    private static final String TAG = "statistics";

    /** A poster was opened; from names the screen it was opened from (may be empty). */
    public static void clickPoster(String from) {
        // A null from is logged as "null".
        LogUtils.i(TAG, "click_poster: " + from);
    }

    /** A comment was published; from names the screen. */
    public static void comment(String from) {
        LogUtils.i(TAG, "comment: " + from);
    }

    /** A poster was published; from names the screen. */
    public static void publishPoster(String from) {
        LogUtils.i(TAG, "publish_poster: " + from);
    }

    /** A video was started. */
    public static void videoPlay(String title) {
        LogUtils.i(TAG, "video_play: " + title);
    }
}
