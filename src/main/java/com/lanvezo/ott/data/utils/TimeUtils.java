/*
 * Renders epoch milliseconds as zero-padded, 24-hour date-time text, either with separators or as
 * fourteen bare digits.
 */
package com.lanvezo.ott.data.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats epoch milliseconds in the device's time zone.
 */
public class TimeUtils {

    /**
     * e.g. "2024-05-01 08:30:00".
     */
    public static String formatTime(long timeMillis) {
        // Each call builds its own formatter, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMillis));
    }

    /**
     * e.g. "20240501083000".
     */
    public static String formatTimeCompact(long timeMillis) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(timeMillis));
    }
}
