package com.lorrono.bignewsevents.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Short Chinese form of large counts: 9999 stays "9999", 12345 becomes "1.2万" and 123456789
 * becomes "1.2亿". Decimals are cut, not rounded, so 99999 shows "9.9万" rather than "10万".
 */
public class PlayCountFormatter {

    private static final long WAN = 10000L;
    private static final long YI = 100000000L;

    public static String formatPlayCount(long count) {
        if (count < WAN) {
            return String.valueOf(count);
        }
        // At most one decimal, and ".0" is dropped: 20000 gives "2万".
        DecimalFormat format = new DecimalFormat("0.#");
        // Cutting keeps 99999999 at "9999.9万" instead of "1亿"; negative counts stay below WAN and
        // print as they are.
        format.setRoundingMode(RoundingMode.DOWN);
        if (count < YI) {
            return format.format(count / (double) WAN) + "万";
        }
        return format.format(count / (double) YI) + "亿";
    }
}
