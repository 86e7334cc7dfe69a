/*
 * Hands APK files to an external install service over AIDL and turns its asynchronous result into
 * an upgrade-complete notice or an error report. bindInstallService must run first: the service
 * handle is filled in only when the connection callback arrives and is cleared on disconnect, and
 * installApk skips the remote call while the handle is null. The single shared instance is created
 * lazily on first request.
 */
package com.lanvezo.inside.upgrade.ydjd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.lanvezo.inside.upgrade.R;
import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.qos.ErrCodeDef;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;

import net.dlb.aidl.InstallCallback;
import net.dlb.aidl.InstallService;

import java.util.List;

public class YdjdApkMgr {
    private static YdjdApkMgr mInstance = null;
    /**
     * Written by the connection callbacks on the main thread and read by installApk.
     */
    private InstallService mInstallService = null;

    private YdjdApkMgr(){
    }

    public static final YdjdApkMgr getInstance() {
        if (null == mInstance) {
            mInstance = new YdjdApkMgr();
        }
        return mInstance;
    }

    /**
     * This call only starts the install. ret turns false only when the remote call throws, and the
     * actual outcome arrives later in mInstallCallback.
     */
    public boolean installApk(String filePath){
        boolean ret = false;
        try {
            LogUtils.debug("YdjdApkMgr", "installApk ---------- filePath = " + filePath + ", mInstallService = " + mInstallService);
            if(mInstallService != null){
                mInstallService.install(filePath,"bestv", "APP_ID_PLACEHOLDER",  mInstallCallback);
                LogUtils.debug("YdjdApkMgr", "installApk ----------end");
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void bindInstallService(Context context) {
        LogUtils.debug("YdjdApkMgr", "bindInstallService ----------net.dlb.shcmcc.installservice");
        Intent intent = new Intent("net.dlb.shcmcc.installservice");
        // Restricts the bind to the installed package that handles the action, else this app's own package.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        intent.setPackage(services != null && !services.isEmpty()
                ? services.get(0).serviceInfo.packageName : context.getPackageName());
        // BIND_AUTO_CREATE starts the service if it is not running, but the handle becomes usable
        // only in onServiceConnected, not when this call returns.
        context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private InstallCallback.Stub mInstallCallback = new InstallCallback.Stub() {
        // Called by the service on a binder thread. Result 0 means success and triggers
        // sendUpgradeApkComplete(1); any other code is reported as error 120501 with the message
        // ErrCodeDef maps to it, and msg itself is only logged.
        @Override
        public void onInstallResult(int result, String msg) throws RemoteException {
            Context context = OttContext.getInstance().getContext();
            context.getResources().getString(R.string.inside_upgrade_title);
            if (result == 0) {
                LogUtils.debug("YdjdApkMgr", "onInstallResult success");
                InsideUpgradeManager.getInstance().sendUpgradeApkComplete(1);
            }else {
                LogUtils.debug("YdjdApkMgr", "onInstallResult fail, msg = " + msg);
                BesTVResult ret = new BesTVResult();
                ret.setResultCode(120501);
                ret.setResultMsg(ErrCodeDef.getErrMsg(120501));
                InsideUpgradeManager.getInstance().reportError(ret.getResultCode(), ret);

            }
        }
    };

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtils.debug("aidl", "onServiceConnected----------------");
            mInstallService = InstallService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mInstallService = null;
        }
    };

}
