/*
 * Holds the main thread at startup until a digest read from the installed APK matches the one
 * stored after the last MultiDex install, then installs MultiDex and initialises the app modules.
 * attachBaseContext reads the digest into mSavedCache. If the stored copy differs and this app is
 * on top, it starts DexDaemonService and polls until installFinish writes the matching value or 60
 * s pass. Processes whose name contains ":mini" skip both that work and the onCreate
 * initialisation.
 */
package com.lanvezo.ott.baseservices;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvezo.ott.launcher.LauncherApplicationInitProxy;
import com.lanvezo.ott.utils.BuildSwitch;
import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class MyApplication extends Application {
    /**
     * This holds the digest read from the APK in this process, and needWait compares it with the
     * value stored in shared preferences.
     */
    protected static String mSavedCache = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The APK is opened only while the cached value is empty, and a null result from
        // get2thDexSHA1 leaves it empty.
        if (TextUtils.isEmpty(mSavedCache)) {
            mSavedCache = get2thDexSHA1(base);
            LogUtils.debug("loadDex", "dex2-sha1 " + mSavedCache);
        }

        if (quickStart(true))
            return;
        boolean isForeground = isTopApp(base);
        Log.d("MyApplication", "isForeground : " + isForeground);
        if (needWait(base) && isForeground) {/* 当dex2未安装或者已更新，则希望用户等待安装完成之后才能进入Activity界面 */
            waitForDexopt(base);
        }
        LogUtils.debug("loadDex", "wait finish.");
        // MultiDex is installed in this process as well, after the service has finished, or after
        // the wait was skipped or timed out.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // The check comes before super.onCreate, so in a :mini process neither the superclass nor
        // any module initialisation runs.
        if (quickStart(false))
            return;
        super.onCreate();
        LogUtils.setPriority(LogUtils.Priority.INFO);
        ARouter.openLog();
        BuildSwitch.INSTANCE.setBrick(false);
        LogUtils.debug("MyApplication", "onCreate, processPid: " + android.os.Process.myPid());
        AppInit.doAfterAppStarted(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        LogUtils.debug("MyApplication", "onTerminate..");

        // 注销- log开关监听
        AllModulesInitUtil.INSTANCE.unRegisteLogSwitch(this);

        if (AllModulesInitUtil.INSTANCE.isDefaultProcess(getApplicationContext())) {
            LogUtils.debug("MyApplication", "onTerminate..");
            //注销所有广播 在主进程中注册的广播需要在主进程中注销掉
            AllDynamicReceiverUtil.INSTANCE.unregisterAllReceiver(this);
            //stop主应用
            LauncherApplicationInitProxy.getInstance().stop(getApplicationContext());
        }

    }

    /**
     * 判断当前应用程序处于前台还是后台
     */
    public static boolean isTopApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched, so an app lying below another in the task stack counts as
        // background.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            Log.d("MyApplication", "topActivity : " + topActivity.getPackageName() + " : " + topActivity.getClassName());
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;

    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(e.getLocalizedMessage());
            packageInfo = new PackageInfo();
        }
        return packageInfo;
    }

    public void installFinish(Context context) {
        // The preferences file is named after versionName, so each app version keeps its own
        // stored digest. commit writes synchronously, so a poll in another process can see the
        // value as soon as it returns.
        SharedPreferences sp = context.getSharedPreferences(getPackageInfo(context).versionName, Context.MODE_MULTI_PROCESS);
        sp.edit().putString("dex2-SHA1-Digest", get2thDexSHA1(context)).commit();
    }

    public void waitForDexopt(Context base) {
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(getPackageName(), DexDaemonService.class.getName());
        intent.setComponent(componentName);
        try {
            base.startService(intent);
        } catch (Exception e) {
            return;
        }
        long startWait = SystemClock.elapsedRealtime();
        long waitTime = 1000 * 60;
        // The loop polls every 200 ms for up to 60000 ms, and an interrupted sleep is logged
        // before the loop simply checks again.
        while (needWait(base)) {
            try {
                long nowWait = SystemClock.elapsedRealtime() - startWait;
                LogUtils.debug("loadDex", "wait ms :" + nowWait);
                if (nowWait < waitTime) {
                    Thread.sleep(200);
                } else {
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean quickStart(boolean attach) {
        String curProcess = getCurProcessName(this);

        if (attach)
            LogUtils.debug("loadDex", "attach curProcess=" + curProcess);
        else
            LogUtils.debug("loadDex", "oncreate curProcess=" + curProcess);

        // Any process whose name contains ":mini" matches, such as "pkg:mini". A null name, which
        // is returned when the pid is not found, gives false.
        if (curProcess != null && curProcess.contains(":mini"))
            return true;
        else
            return false;
    }

    public static String getCurProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // The current pid is matched against the running processes, and any exception, such as
            // one from a null list, yields null.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    private boolean needWait(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // MODE_MULTI_PROCESS rereads the file on each call, so every poll sees a digest committed
        // by another process.
        SharedPreferences sp = context.getSharedPreferences(packageInfo.versionName, Context.MODE_MULTI_PROCESS);
        String saved = sp.getString("dex2-SHA1-Digest", "");
        // On a first run nothing is stored, so the default value is returned, and it differs from
        // a real digest, which means a wait is needed.
        return !saved.equals(mSavedCache);
    }

    private String get2thDexSHA1(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        String source = ai.sourceDir;
        JarFile jar = null;
        try {
            // This reads the signed JAR manifest and returns the SHA1-Digest attribute of its
            // AndroidManifest.xml entry. A missing manifest or entry raises an exception, which is
            // logged, and null is returned.
            jar = new JarFile(source);
            Manifest mf = jar.getManifest();
            Map<String, Attributes> map = mf.getEntries();
            Attributes a = map.get("AndroidManifest.xml");

            return a.getValue("SHA1-Digest");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The JAR is closed on every path, including the return of the digest.
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
