/*
 * Static string access to the multi-process "LauncherPreferences" file, including the user group.
 * initContext must run first, otherwise every read or write fails on a null context.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {
    private static Context mAppContext;

    public static void initContext(Context context) {
        // Keeping the application context avoids holding on to an Activity that is passed in.
        mAppContext = context.getApplicationContext();
    }

    public static String getStringFromSharePreference(String key) {
        SharedPreferences mSharedPreferences = mAppContext.getSharedPreferences("LauncherPreferences",  Context.MODE_MULTI_PROCESS);
        // A missing key reads as the empty string.
        return mSharedPreferences.getString(key, "");
    }

    public static void putStringToSharePreference(String key, String value) {
        SharedPreferences mSharedPreferences = mAppContext.getSharedPreferences("LauncherPreferences",  Context.MODE_MULTI_PROCESS);
        // apply updates memory at once and writes to disk in the background.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public static String getUserGroup() {
        return getStringFromSharePreference("USER_GROUP");
    }

    public static void setUserGroup(String userGroup) {
        putStringToSharePreference("USER_GROUP", userGroup);
    }
}
