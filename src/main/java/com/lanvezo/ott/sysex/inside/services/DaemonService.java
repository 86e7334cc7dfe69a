/*
 * Runs as a started background service that listens for broadcasts about channel numbers, shortcut
 * keys and system dialogs closing, and passes each one to CustomizeKeyMgr. onCreate registers the
 * receiver with a sender permission and starts a handler tick. onDestroy undoes both. The handler
 * reposts an empty message every 60 hours for as long as the service lives.
 */
package com.lanvezo.ott.sysex.inside.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.lanvezo.ott.utils.LogUtils;

public class DaemonService extends Service {
    private Handler mHandler = null;
    /**
     * One hour in milliseconds, so 60 * HOUR is 216,000,000 ms.
     */
    private final static long HOUR = 60 * 60 * 1000L;

    @Override
    public IBinder onBind(Intent paramIntent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        LogUtils.debug("DaemonService","enter onCreate");
        Log.d("CustomizeKeyMgr", "my daemon is created");

        mHandler = new DaemonHandler();
        // The first tick fires 60 hours after creation, and DaemonHandler schedules each later
        // one.
        mHandler.sendEmptyMessageDelayed(0, 60 * HOUR);


        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvezo.inside.refreshdata");// 应用的数据信息变动了
        filter.addAction("com.lanvezo.inside.shortcutkey");// 快捷键启动
        filter.addAction("com.lanvezo.inside.dischannel");// 实时显示逻辑
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        // Only senders that hold this permission can deliver these broadcasts. The null scheduler
        // means onReceive runs on the main thread.
        registerReceiver(mComposekeyReceiver, filter, "com.lanvezo.inside.permission.SEND_KEYS", null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogUtils.debug("DaemonService","enter onStart");
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("DaemonService","enter onDestroy");
        // A null token removes every pending message, which stops the 60-hour reposting chain.
        // This must be paired with the registration made in onCreate.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mComposekeyReceiver);
    }

    private BroadcastReceiver mComposekeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any failure while handling a broadcast is caught and logged, so one bad intent does
            // not crash the service.
            try {
                String action = intent.getAction();
                CustomizeKeyMgr ckm = CustomizeKeyMgr.getInstance(context);

                if (action.equals("com.lanvezo.inside.refreshdata")) {
                    // A channel is handled only when both checks on CustomizeKeyMgr pass.
                    if (ckm.isVirtualShowPackage() && ckm.isVirtualKeysEnable()) {
                        String strchannel = intent.getStringExtra("channel");
                        Log.d("CustomizeKeyMgr", "dischannel = " + strchannel);
                        if (strchannel != null) {
                            // The channel is cut to 6 characters, so "1234567" becomes "123456".
                            if (strchannel.length() > 6) // 最多6个字符
                                strchannel = strchannel.substring(0, 6);
                            Intent i = ckm.checkResult(strchannel);
                            // Limits the intent returned by checkResult to this app's package.
                            if (i != null)
                                i.setPackage(context.getPackageName());
                            // "9998" starts the report service instead of an activity, even if
                            // checkResult found a match.
                            if (strchannel.equals("9998")) {// 判断是否是9998，则打开report log
                                startReportService(context);
                            } else {
                                if (i != null) {
                                    // NEW_TASK is needed because the activity is started from a
                                    // receiver context, not an activity.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    try {
                                        context.startActivity(i);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // The channel display is hidden after the launch attempt, even
                                    // if startActivity threw.
                                    ckm.hideChannel();
                                } else { // 提示：找不到相关应用
                                    // When no match is found, the not-found text is shown with
                                    // duration 2000.
                                    ckm.displayChannel(context.getResources().getString(R.string.channel_not_found), 2000);
                                }
                            }
                        }
                    }
                } else if (action.equals("com.lanvezo.inside.shortcutkey")) {
                    int keycode = intent.getIntExtra("shortcutkey", -1);
                    Log.d("CustomizeKeyMgr", "shortcut key action..... keycode = " + keycode);
                    // -1 is the default for a missing extra, so those intents are ignored.
                    if (keycode != -1)
                        ckm.checkShorcutKey(keycode);
                } else if (action.equals("com.lanvezo.inside.dischannel")) { // 实时显示逻辑
                    Log.d("CustomizeKeyMgr", "real time dischannel = ");
                    if (ckm.isVirtualShowPackage() && ckm.isVirtualKeysEnable()) {
                        // 显示频道虚拟按键
                        String s = intent.getStringExtra("dischannel");
                        if (s != null) {
                            if (s.length() > 6) // 最多6个字符
                                s = s.substring(0, 6);
                            // A live channel display uses duration 5000, compared with 2000 for
                            // the not-found message.
                            ckm.displayChannel(s, 5000);
                        }
                    }
                } else if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
                    ckm.disMissMenuDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("CustomizeKeyMgr", "find a exception in system extension service for virtual key");
            }
        }
    };

    private void startReportService(Context context) {
        Log.i("DaemonService", "start 9999 define service : ReportLog");
        Intent intent = new Intent("com.lanvezo.ott.inside.devtool.ReportLogService");
        // setPackage targets this app only, which newer Android versions require before
        // startService accepts an action-based intent.
        intent.setPackage(context.getPackageName());
        try {
            context.startService(intent);
        }catch (Exception e){
            e.printStackTrace();
            Log.e("DaemonService", "can not start the service : ReportLog Service");
        }

    }

    private class DaemonHandler extends Handler {
        @Override
        public void handleMessage(Message paramMessage) {
            try {
                // Each message reposts the next one, giving one tick every 60 hours until
                // onDestroy removes them.
                super.handleMessage(paramMessage);
                // repeat every 60 hours
                mHandler.sendEmptyMessageDelayed(0, 60 * HOUR);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
