/*
 * Refreshes the operator token on every run, and on every fifteenth run also refreshes module
 * services and the error-code mapping. Each step sits in its own try block, so a failure in one
 * step still lets the next step run and the run counter advance.
 */
package com.lanvezo.ott.service;

import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.manager.module.ModuleManager;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

class AuthenTask extends DaemonTask {
    private static AuthenTask mInstance = null;
    private int mRunTime = 0;

    public static AuthenTask getInstance() {
        if (mInstance == null) {
            mInstance = new AuthenTask();
        }
        return mInstance;
    }

    @Override
    public long getFirstInterval() {
        return 0;
    }

    @Override
    public void doRun() {
        LogUtils.debug("AuthenTask", "runtime is " + mRunTime);

        // 更新平台token
        try {
            AuthenManager.getInstance().updateOperToken(getTaskInterval(), 30 * 1000);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 每运行15次更新一次模块服务和错误码映射
        try {
            // mRunTime starts at 0, so runs 0, 15, 30 and so on take this branch. While the system
            // config switch is true the module refresh is skipped, but the error-code mapping is
            // still refreshed.
            if (mRunTime % 15 == 0) {

                boolean isConfigSwitch = ConfigProxy.getInstance()
                        .getSysConfig().getConfigSwitch();
                if(!isConfigSwitch){
                    ModuleManager.getInstance().updateModuleService();
                }
                // 更新错误码映射表
                AuthenManager.getInstance().updateErrCodeMapping(null, 30 * 1000);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached even when both blocks failed, because their exceptions are caught above.
        mRunTime++;
    }
}
