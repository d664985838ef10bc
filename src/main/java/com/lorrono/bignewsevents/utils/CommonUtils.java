package com.lorrono.bignewsevents.utils;

/**
 * Small helpers shared by the picture picker screens.
 */
public class CommonUtils {

    /**
     * Turns a local file path into a URI the image loader can open, e.g. "/sdcard/a.jpg" becomes
     * "file:///sdcard/a.jpg". A string that already has a scheme is returned unchanged.
     */
    public static String encapsalutionUriPath(String path) {
        if (path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }
}
