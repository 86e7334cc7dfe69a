/*
 * Provides three groups of helpers. The first reads and writes typed values in one preferences
 * file opened in multi-process mode. The second copies an asset into a directory, skipping the
 * copy when the file already exists unless overwrite is set. The third turns a colon-separated
 * string into an explicit start of an activity inside this app. The preference setters commit
 * synchronously, so a value is on disk once the call returns.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * UI-side helpers: the app's shared preferences (one file, readable from every process), assets
 * copied to files, and forwarding of "action:param:activityId" URIs to activities.
 */
public class uiutils {

    private static final String TAG = "uiutils";

    private static final String PREFERENCE_NAME = "bestv_preference";

    /**
     * Every getter and setter goes through this method, so all of them share one file and one
     * mode.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static String getPreferenceKeyValue(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setPreferenceKeyValue(Context context, String key, String value) {
        // commit() blocks until the write finishes; its success flag is discarded, so a failed
        // write goes unreported.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static int getPreferenceKeyIntValue(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void setPreferenceKeyIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static long getPreferenceKeyLongValue(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void setPreferenceKeyLongValue(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).commit();
    }

    public static boolean getPreferenceKeyBooleanValue(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void setPreferenceKeyBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /** True when the app's assets hold a file called fileName. */
    public static boolean isAssetsFileExist(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            FileUtils.close(in);
        }
    }

    /**
     * Copies the asset fileName to dir/fileName when that file does not exist yet, or always when
     * overwrite is true. Returns false when nothing was copied.
     */
    public static boolean CopyAssetsToFiles(Context context, String dir, String fileName, boolean overwrite) {
        File destFile = new File(dir, fileName);
        // Returns false when the copy is skipped; this is the same answer as a failed copy, so
        // callers cannot tell the two apart.
        if (destFile.exists() && !overwrite) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = destFile.getParentFile();
            // A fileName with subfolders, such as "cfg/a.xml", gets dir/cfg created first.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = context.getAssets().open(fileName);
            // The asset is opened before this stream is created, so a missing asset fails without
            // creating or truncating the destination file.
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1 at the end of the asset.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            LogUtils.debug(TAG, "CopyAssetsToFiles " + fileName + " -> " + destFile);
            return true;
        } catch (IOException e) {
            LogUtils.error(TAG, "CopyAssetsToFiles " + fileName + " failed: " + e);
            return false;
        } finally {
            FileUtils.close(in);
            FileUtils.close(out);
        }
    }

    /**
     * Starts the activity named by uri "actionName:param:activityId" inside this app: the action,
     * with the extras "param" and "activityId". Returns 0 when it was started, -1 otherwise.
     */
    public static int uriForward(Context context, String uri) {
        LogUtils.debug(TAG, "uriForward: " + uri);
        // Both a null context and a blank uri give -1 without touching the intent.
        if (context == null || StringUtils.isNull(uri)) {
            return -1;
        }
        // The string is split on every colon and only the first three parts are used, so an action
        // containing a colon is cut short. For example, "act::7" gives action "act", param "" and
        // activityId "7". For "act::", String.split drops the trailing empty parts, so param and
        // activityId are null.
        String[] parts = uri.split(":");
        String actionName = parts.length > 0 ? parts[0] : null;
        String param = parts.length > 1 ? parts[1] : null;
        String activityId = parts.length > 2 ? parts[2] : null;
        if (StringUtils.isNull(actionName)) {
            return -1;
        }
        try {
            Intent intent = new Intent(actionName);
            // Restricting the intent to this package means only this app's activities can match
            // the action.
            intent.setPackage(context.getPackageName());
            intent.putExtra("param", param);
            intent.putExtra("activityId", activityId);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity, and
            // starting from a non-activity context requires this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            LogUtils.error(TAG, "uriForward, can't start " + actionName + ": " + e);
            return -1;
        }
    }
}
