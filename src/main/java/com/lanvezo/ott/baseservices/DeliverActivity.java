/*
 * Forwards a launch request carried in string extras to another activity and then closes itself.
 * handleIntent reads the extras and picks one route in a fixed order: first a colon-separated
 * "Uri", then an "action", then a package with an optional class. Each route adds an optional
 * "param" extra and sets FLAG_ACTIVITY_NEW_TASK. Each route then goes through startActivitySafely,
 * so a failed launch is only logged.
 */
package com.lanvezo.ott.baseservices;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public class DeliverActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        String inUri = intent.getStringExtra("Uri");
        String inAction = intent.getStringExtra("action");
        String inParam = intent.getStringExtra("param");
        String inPackageName = intent.getStringExtra("PackageName");
        String inClassName = intent.getStringExtra("ClassName");
        Log.d("DeliverActivity", "handleIntent: "
                + " inUri: " + inUri
                + " inAction: " + inAction
                + " inParam: " + inParam
                + " inPackageName:" + inPackageName
                + " inClassName: " + inClassName);
        // Only the first non-empty value among Uri, action and PackageName is used, and a
        // ClassName given without a PackageName is ignored.
        if (!TextUtils.isEmpty(inUri)) {
            startActivityByUri(inUri);
        } else if (!TextUtils.isEmpty(inAction)) {
            startActivityByAction(inAction, inParam);
        } else if (!TextUtils.isEmpty(inPackageName)) {
            if (!TextUtils.isEmpty(inClassName)) {
                startActivityByPackageAndClass(inPackageName, inClassName, inParam);
            } else {
                startActivityByPackage(inPackageName, inParam);
            }
        }
        // This runs after whichever branch was taken, including none, so the activity closes after
        // every request, even one that matched no route.
        finish();
    }

    private void startActivityByUri(String Uri) {
        // For example, "com.x.OPEN:42:more" splits into three pieces, which gives action
        // "com.x.OPEN" and param "42", and the third piece is ignored. A string made only of
        // colons splits into an empty array, which the len check catches.
        String[] arryStrings = Uri.split(":");
        int len = Math.min(arryStrings.length, 3);
        if (len < 1) {
            Log.e("DeliverActivity", "parser uri error, len is " + len);
        } else {
            Intent intent = new Intent();
            // Setting the package limits resolution of the action to this app's own activities.
            intent.setPackage(getPackageName());
            intent.setAction(arryStrings[0]);
            if (len > 1) {
                intent.putExtra("param", arryStrings[1]);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(intent);
        }
    }

    private void startActivityByAction(String action, String param) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        if (!TextUtils.isEmpty(param)) {
            intent.putExtra("param", param);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(intent);
    }

    private void startActivityByPackageAndClass(String packageName, String className, String param) {
        ComponentName component = new ComponentName(packageName, className);
        // The launch is refused unless the package manager reports the target as exported, and a
        // component that cannot be found counts as not exported.
        if (!isExportedActivity(component)) {
            Log.e("DeliverActivity", "activity not exported: " + component.flattenToShortString());
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setComponent(component);
        if (!TextUtils.isEmpty(param)) {
            intent.putExtra("param", param);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(intent);
    }

    private void startActivityByPackage(String packageName, String param) {
        PackageManager pm = getPackageManager();
        // This returns null when the package is missing or has no launcher entry, and in that case
        // nothing is started.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            if (!TextUtils.isEmpty(param)) {
                intent.putExtra("param", param);
            }
            // setFlags replaces the flags the launch intent already carried instead of adding to
            // them.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivitySafely(intent);
        }
    }

    private boolean isExportedActivity(ComponentName component) {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
            // The flags argument of 0 requests no extra metadata, and only the exported field is
            // read.
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e("DeliverActivity", "start activity fail");
            e.printStackTrace();
        }
    }
}
