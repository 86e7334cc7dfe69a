package com.lanvezo.ott.diagnosistool.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The diagnosis tool's values in the app's default preferences.
 */
public class SharedPrefsUtils {

    public static void setStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
