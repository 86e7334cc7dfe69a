/*
 * Writes a message to logcat in slices of at most 3500 characters, so long text is not cut off by
 * the logcat entry length limit.
 */
package com.lanvezo.smacksdk.log;

import android.util.Log;

public class LongLogger {

    public static void printLong(int level, String tag, String msg) {

        final int MAX_LENGTH = 3500;

        int end = MAX_LENGTH;
        if (msg.length() <= MAX_LENGTH) {
            printChunk(level, tag, msg);
        } else {
            int totalLength = msg.length();
            int start = 0;
            // For 8000 characters the slices are 0-3500, 3500-7000 and 7000-8000; end is clamped
            // to the total length, so the last slice is short.
            while (start < totalLength) {
                printChunk(level, tag, msg.substring(start, end));
                int nextEnd = Math.min(end + MAX_LENGTH, totalLength);
                start = end;
                end = nextEnd;
            }
        }
    }


    private static void printChunk(int level, String tag, String msg) {
            Log.println(level, tag, msg);
    }
}
