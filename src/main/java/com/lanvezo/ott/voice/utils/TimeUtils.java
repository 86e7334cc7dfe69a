package com.lanvezo.ott.voice.utils;

/**
 * Spoken form of a play time for voice feedback, e.g. 90500 ms gives "1分30秒".
 */
public class TimeUtils {

    /**
     * Hours and minutes appear only when not zero; seconds always do. Negative times count as
     * their absolute value.
     */
    public static String getTimeS(int timeMs) {
        long totalSeconds = Math.abs((long) timeMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(seconds).append("秒");
        return sb.toString();
    }
}
