/*
 * Replaces the alpha byte of an ARGB color, so (0xFF123456, 128) gives 0x80123456.
 */
package com.lorrono.bignewsevents.module.data.view;

public class ColorUtils {
    public static int setAlpha(int color, int alpha) {
        return (color & 0x00ffffff) | ((alpha << 24) & 0xff000000);
    }
}
