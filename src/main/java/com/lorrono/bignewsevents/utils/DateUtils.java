package com.lorrono.bignewsevents.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server date parsing, relative "time ago" text, player time labels and the hour-aligned query
 * range of the play count charts. All times are milliseconds since the epoch.
 */
public class DateUtils {

    /**
     * The long literal makes HOUR and DAY long arithmetic too.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Parses a server date such as "2016/06/24 10:37:56+08:00" or "2016-03-08T15:17:02.000+08:00"
     * (a missing zone means the device's zone). Returns 0 when the text cannot be parsed.
     */
    public static long getTimeFromDate(String date) {
        // Brings both server forms to "yyyy-MM-dd HH:mm:ss"; a null date throws.
        String text = date.trim().replace('/', '-').replace('T', ' ');
        // Drops fractional seconds: "15:17:02.000+08:00" becomes "15:17:02+08:00".
        text = text.replaceFirst("(\\d{2}:\\d{2}:\\d{2})\\.\\d+", "$1");
        // Turns "Z" and "+08:00" into the "+0000" / "+0800" form that pattern Z reads.
        text = text.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d{2}):(\\d{2})$", "$1$2");
        // Without an offset the plain pattern parses in the device's default zone.
        boolean hasZone = text.matches(".*[+-]\\d{4}$");
        SimpleDateFormat format = new SimpleDateFormat(hasZone ? "yyyy-MM-dd HH:mm:ssZ" : "yyyy-MM-dd HH:mm:ss",
                Locale.US);
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            LogUtils.e("DateUtils", "cannot parse date: " + date);
            // 0 is the epoch itself, so callers cannot tell a failed parse from a real zero time.
            return 0;
        }
    }

    /**
     * Relative text for a past time: "刚刚" under a minute, then "N分钟前", "N小时前", "N天前" up to
     * 30 days, and the plain date ("yyyy-MM-dd") after that.
     */
    public static String getStandardDate(long time) {
        // A future time gives a negative diff and so "刚刚".
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            // Division floors: 119 seconds gives "1分钟前".
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        // Formatted in the device's zone, unlike the chart times below.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /** Player time label, e.g. 3725000 ms gives "01:02:05". */
    public static String formatHHMMss(long ms) {
        long seconds = ms / 1000;
        // Hours do not wrap at 24: 90000000 ms gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Start of a chart query range: the current hour (China time) moved by the given days and
     * hours, e.g. (now, -1, -2) is 26 hours before the start of the current hour.
     */
    public static String getStartTime(long now, int dayOffset, int hourOffset) {
        Calendar calendar = hourStart(now);
        // Days are added before hours, both on the +08:00 calendar.
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        calendar.add(Calendar.HOUR_OF_DAY, hourOffset);
        return queryFormat().format(calendar.getTime());
    }

    /** End of a chart query range: the start of the current hour (China time). */
    public static String getEndTime(long now) {
        return queryFormat().format(hourStart(now).getTime());
    }

    private static Calendar hourStart(long time) {
        // Fixed +08:00, independent of the device zone, so range edges fall on China-time hours.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"), Locale.US);
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /** ISO form matching the server's samples, e.g. "2016-05-17T13:00:00+08:00". */
    private static SimpleDateFormat queryFormat() {
        // The offset is literal text; it is right only because the zone below is also GMT+08:00,
        // so change both together.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'+08:00'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return format;
    }
}
