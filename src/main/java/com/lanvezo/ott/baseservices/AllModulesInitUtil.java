/*
 * Enum singleton called from AppInit.doAfterAppStarted in every process of the app. It always sets
 * up the global context and the voice tag repository first. Only in the default process does it
 * then set up the adapter, launcher, category and crash-handler modules, and it may start the
 * media proxy. Last, it loads the log switches from preferences and registers a receiver that
 * updates them on broadcast. The process check matches the current pid against the running-process
 * list and compares the name with the package name; AllDynamicReceiverUtil reuses that check.
 */
package com.lanvezo.ott.baseservices;

import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.launcher.CategoryApplicationInitProxy;
import com.lanvezo.ott.launcher.LauncherApplicationInitProxy;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaproxy.MediaProxyService;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.fun.crash.HandlerCrash;

import java.util.Iterator;
import java.util.List;

/**
 * 所有模块在onCreate阶段需要初始化的东西
 */
public enum AllModulesInitUtil {

    INSTANCE;

    /**
     * Kept so that unRegisteLogSwitch can remove the receiver; it stays null until listenLogSwitch
     * runs.
     */
    private BroadcastReceiver logSwitchListener = null;

    private AllModulesInitUtil() {

    }

    /**
     * 对于一些需要感知到程序启动的SDK使用的操作
     * @param application
     */
    public void doModulesInit(Application application) {
        GlobalContext.getInstance().init(application.getApplicationContext());
        VoiceTagRepository.getInstance().setContext(application.getApplicationContext());

        // Computed here only for logging; isDefaultProcess looks the name up again.
        String processName = getProcessName(application.getApplicationContext());
        LogUtils.debug("AllModulesInitUtil","onCreate, processName: " + processName);

        if (isDefaultProcess(application)) {

            LogUtils.debug("AllModulesInitUtil","defaultProcess:" + processName);

            //初始化主应用中各模块
            Context context = application.getApplicationContext();
            AdapterManager.getInstance().init(context);
            LauncherApplicationInitProxy.getInstance().init(context);
            CategoryApplicationInitProxy.getInstance().init(context);
            HandlerCrash.getInstance().init(context);

            //播放器代理开启
            if (ConfigProxy.getInstance().getLocalConfig().getMediaproxyFlag() == 1 || OemUtils.isB2CMode()) {
                // The player proxy type is set to 1 when the local config's media-proxy flag is 1
                // or the device is in B2C mode. The proxy service is then started explicitly by
                // class.
                BesTVMediaPlayer.setProxyType(1);
                try {
                    //启动播放器代理
                    Intent intent = new Intent(application, MediaProxyService.class);
                    intent.setPackage(application.getPackageName());
                    application.startService(intent);
                } catch(SecurityException e) {
                    // A SecurityException from startService is printed and skipped; the proxy type
                    // set above stays at 1.
                    e.printStackTrace();
                }
            }
        }

        //初始化日志开关设置
        initLogSwitch(application);
        //监听日志开关
        listenLogSwitch(application);
    }

    /**
     * 初始化日志开关设置
     */
    private void initLogSwitch(Context context) {
        SharedPreferences prefer = context.getSharedPreferences("LOG_SWITCH_PREFER",
                Context.MODE_PRIVATE);
        // When nothing is stored, the defaults apply: general logging on, debug logging off.
        boolean isLogEnable = prefer.getBoolean("LOG_SWITCH", true);
        boolean isDebugLogEnable = prefer.getBoolean("DEBUG_LOG_SWITCH", false);
        LogUtils.setLogSwitch(isLogEnable, isDebugLogEnable);
    }

    private void updateLogSwitch(Intent intent) {
        // Extras missing from the broadcast fall back to the same defaults as initLogSwitch. A
        // toggle intent with no extras therefore turns logging on and debug logging off rather
        // than keeping the current state.
        boolean isLogEnable = intent.getBooleanExtra("LOG_SWITCH", true);
        boolean isDebugLogEnable = intent.getBooleanExtra("DEBUG_LOG_SWITCH", false);
        LogUtils.setLogSwitch(isLogEnable, isDebugLogEnable);
    }

    /**
     * 监听日志开关
     */
    private void listenLogSwitch(Application application) {
        IntentFilter filter = new IntentFilter("bestv.ott.action.log_switch_toggle");
        logSwitchListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again even though the filter holds only this one action.
                if ("bestv.ott.action.log_switch_toggle".equals(intent.getAction())) {
                    updateLogSwitch(intent);
                }
            }
        };
        // Registered in every process, unlike the default-process-only modules above.
        application.registerReceiver(logSwitchListener, filter);
    }

    public void unRegisteLogSwitch(Context cxt) {
        if (logSwitchListener != null) {
            cxt.unregisterReceiver(logSwitchListener);
        }
    }

    /**
     * 判断当前进程是否是主应用进程，进程名为空时返回false
     */
    public boolean isDefaultProcess(Context cxt){
        boolean isDefault = false;
        String processName = getProcessName(cxt);
        if(processName != null){
            LogUtils.debug("AllModulesInitUtil","getProcessName : " + processName);
            // The process is the default one only when its name equals the package name exactly.
            // For package pkg, a process named pkg:push gives false.
            isDefault = processName.equals(cxt.getApplicationContext().getPackageName());
        }
        return isDefault;
    }

    /**
     * 获取当前进程名
     */
    public String getProcessName(Context cxt) {
        String processName = null;
        ActivityManager am = ((ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE));
        // A null list, or no entry with this pid, leaves the result null, which isDefaultProcess
        // turns into false.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int myPid = android.os.Process.myPid();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.pid == myPid) {
                    processName = info.processName;
                    break;
                }
            }
        }
        return processName;
    }

}
