/*
 * Enum singleton that registers this app's dynamic broadcast receivers and later unregisters them.
 * It keeps each receiver in a field so unregisterAllReceiver can find it. The app-status receiver
 * listens for the logged-in and OTT-started actions and is registered only in the default process.
 * The data-clear receiver is registered in every process that calls its method.
 */
package com.lanvezo.ott.baseservices;

import android.content.Context;
import android.content.IntentFilter;

import com.lanvezo.online.receiver.DataClearBroadcastReceiver;

public enum AllDynamicReceiverUtil {

    INSTANCE;

    private AppStatusReceiver mAppStatusReceiver;
    private DataClearBroadcastReceiver mDataClearBroadcastReceiver;

    private AllDynamicReceiverUtil(){

    }

    /**
     * 注册登录成功和Ott启动成功广播接收者
     * @param context
     */
    public void registerAppStatusReceiver(Context context){
        // The process check comes from AllModulesInitUtil; in any other process mAppStatusReceiver
        // stays null.
        if (AllModulesInitUtil.INSTANCE.isDefaultProcess(context)){
            mAppStatusReceiver = new AppStatusReceiver();
            IntentFilter filter = new IntentFilter("bestv.ott.action.logined");
            filter.addAction("bestv.ott.action.OTT_STARTED");
            context.registerReceiver(mAppStatusReceiver, filter);
        }
    }

    /**
     * 注册数据清除广播接收者
     * @param context
     */
    public void registerDataClearBroadcastReceiver(Context context){
        mDataClearBroadcastReceiver = new DataClearBroadcastReceiver();
        IntentFilter filter = new IntentFilter("bestv.ott.action.CLEAR_CACHE_DATA");
        context.registerReceiver(mDataClearBroadcastReceiver, filter);
    }

    /**
     * 反注册所有的BroadcastReceiver
     * @param context
     */
    public void unregisterAllReceiver(Context context) {
        // 非主进程不会注册 mAppStatusReceiver
        if (mAppStatusReceiver != null) {
            context.unregisterReceiver(mAppStatusReceiver);
        }
        if (mDataClearBroadcastReceiver != null) {
            context.unregisterReceiver(mDataClearBroadcastReceiver);
        }
    }
}
