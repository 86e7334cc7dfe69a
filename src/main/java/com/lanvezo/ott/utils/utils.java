package com.lanvezo.ott.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Small helpers for logs and time stamps.
 */
public class utils {

    /** Now as "yyyyMMddHHmmss" (year to second), the form the message time is kept in. */
    public static String yearEndSecond() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** A new id for one task of the user-experience logs: "<prefix>_<time>_<random>". */
    public static String generalTaskID(Context context, String prefix) {
        String random = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        return prefix + "_" + yearEndSecond() + "_" + random;
    }
}
