package com.lanvezo.online.utils;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's clock for the topic live pages, whose start and end times are the server's: taken
 * from the server time an answer carries and then moved on with the time passing on the box (the
 * increase timer) until it is cancelled. Before the first server time it is the box's clock. Times
 * are written "yyyy-MM-dd HH:mm:ss".
 */
public class ServerSystemTimeUtil {

    private static final ServerSystemTimeUtil INSTANCE = new ServerSystemTimeUtil();

    /** The server time last taken, and the box's uptime clock then; -1 before any. */
    private long mServerTime = -1;
    private long mTakenAt;
    private boolean mIncreasing;

    private ServerSystemTimeUtil() {
    }

    public static ServerSystemTimeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the clock to this server time and lets it run on; a time that cannot be read keeps the
     * clock as it was.
     */
    public synchronized void startIncreaseTimer(String serverTime) {
        Date date = strToDateLong(serverTime);
        if (date.getTime() > 0) {
            mServerTime = date.getTime();
            mTakenAt = SystemClock.elapsedRealtime();
            mIncreasing = true;
        }
    }

    /** Stops the clock where it is; the next server time starts it again. */
    public synchronized void cancelIncreaseTimer() {
        if (mIncreasing) {
            mServerTime = getServerSystemTime();
            mTakenAt = SystemClock.elapsedRealtime();
            mIncreasing = false;
        }
    }

    /** The server's time now, in ms. */
    public synchronized long getServerSystemTime() {
        if (mServerTime < 0) {
            return System.currentTimeMillis();
        }
        return mIncreasing ? mServerTime + SystemClock.elapsedRealtime() - mTakenAt : mServerTime;
    }

    /** A "yyyy-MM-dd HH:mm:ss" time; one that cannot be read is the start of the epoch. */
    public Date strToDateLong(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(time);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}
