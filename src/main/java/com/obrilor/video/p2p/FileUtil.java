package com.obrilor.video.p2p;

import android.content.Context;

import java.io.File;

/**
 * The folders the native library writes to: its crash dumps and the proxy's cache root.
 */
public class FileUtil {
    public static String getCrashFileDirectory(Context context) {
        return makeDir(context, "p2p_crash");
    }

    public static String createProxyRootDirectory(Context context) {
        return makeDir(context, "p2p_proxy");
    }

    private static String makeDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
