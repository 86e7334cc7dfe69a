package com.lanvezo.ott.inside.devtool.utils;

import android.content.Context;

import com.lanvezo.ott.utils.FileUtils;

import java.io.File;

/**
 * Clears the application's own data: its cache, databases, preferences, files and external cache.
 * The folders stay, emptied.
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        FileUtils.deleteDir(context.getCacheDir().getAbsolutePath(), false);
        FileUtils.deleteDir(dataDir + File.separator + "databases", false);
        FileUtils.deleteDir(dataDir + File.separator + "shared_prefs", false);
        FileUtils.deleteDir(context.getFilesDir().getAbsolutePath(), false);
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            FileUtils.deleteDir(externalCache.getAbsolutePath(), false);
        }
    }
}
