/*
 * Finds the launcher intent of the named package and starts it as a new task; an empty name, or a
 * package that yields no launch intent, does nothing.
 */
package com.lanvezo.ott.plugin.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class LaunchManage {
    private static final String TAG = LaunchManage.class.getSimpleName();
    public void startActivity(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            // the package may not be installed or may have no launcher entry
            if (intent == null) {
                return;
            }
            intent.setPackage(context.getPackageName());
            // A new task is required when the given context is not an Activity, as with an
            // application or service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
