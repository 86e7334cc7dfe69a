package com.lanvezo.ott.reactproxy.upgrade;

import android.content.Context;

import java.io.File;

/**
 * Where the React Native screen's offline package is kept: its bundle and its web page, in the
 * app's files under "rnpackage".
 */
public class UpdateContext {
    private static final String PACKAGE_DIR = "rnpackage";
    private static final String BUNDLE_NAME = "index.android.bundle";

    public static File getPackageDir(Context context) {
        return new File(context.getFilesDir(), PACKAGE_DIR);
    }

    /**
     * The offline package's bundle file, or null while there is none.
     */
    public static String getBundleUrl(Context context) {
        File bundle = new File(getPackageDir(context), BUNDLE_NAME);
        return bundle.exists() ? bundle.getAbsolutePath() : null;
    }
}
