/*
 * Listens for package broadcasts. Additions and removals are only logged. When this app itself is
 * replaced, the receiver resets the stored upgrade mode and starts the launcher if neither the
 * child launcher nor the guide screen is running. Any exception is caught and printed, so the
 * receiver never rethrows.
 */
package com.lanvezo.inside.upgrade.apk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.List;

public class ApkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            LogUtils.debug("ApkReceiver", "onReceive  intent.getAction() = " + action);
            if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
                LogUtils.debug("ApkReceiver", "onReceive case 1 intent data:" + intent.getDataString());
            } else if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
                LogUtils.debug("ApkReceiver", "onReceive case 2 intent data:" + intent.getDataString());
            } else if (action.equalsIgnoreCase(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                LogUtils.debug("ApkReceiver", "onReceive case 3 intent pkgName = BESTV_BASE_SERVICES_PACKAGE_NAME");

                // The insideUpgradeMode preference goes back to 0 once this app's own update has
                // been installed.
                uiutils.setPreferenceKeyIntValue(context,
                        "insideUpgradeMode", 0);

                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // Integer.MAX_VALUE asks for every running task the system will report. The loop
                // checks only each task's base activity, so the launcher starts only when neither
                // class name is at the root of a task.
                List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);

                //判断ChildLauncher或引导界面是否已在运行任务中，如果不在那么主动启动一下
                for (ActivityManager.RunningTaskInfo taskInfo : list) {
                    String nclassName = taskInfo.baseActivity.getClassName();
                    if ("com.lanvezo.ott.launcher.ChildLauncher".equals(nclassName) || "com.lanvezo.guide.BesTV_GuideActivity".equals(nclassName))
                        return;
                }

                //启动launcher
                Intent it = new Intent("bestv.ott.action.launcher");
                it.setPackage(context.getPackageName());
                // A receiver has no Activity context, so NEW_TASK is needed to start an activity
                // here. setPackage keeps the launcher action inside this app.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
