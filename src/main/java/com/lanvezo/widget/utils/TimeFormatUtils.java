package com.lanvezo.widget.utils;

import java.util.Locale;

/**
 * Play-time text for the player overlays.
 */
public class TimeFormatUtils {

    /**
     * Formats msec as "mm:ss", or as "hh:mm:ss" when the total reaches an hour, so a current time
     * and its total line up: 65000 of 600000 gives "01:05", 65000 of 4000000 "00:01:05". A
     * negative time gives an empty string.
     */
    public static String msecToHMSStr(int msec, int totalMsec) {
        if (msec < 0) {
            return "";
        }
        int totalSec = msec / 1000;
        int hours = totalSec / 3600;
        int minutes = totalSec % 3600 / 60;
        int seconds = totalSec % 60;
        if (totalMsec >= 3600 * 1000 || hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
