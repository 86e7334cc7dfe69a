package com.lanvezo.ott.service;

import android.app.IntentService;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Logs in again in the background after a restart of the device (DataCache load type 2). The
 * login itself, and what follows a success, is AuthenManager's.
 */
public class AutoLoginService extends IntentService {

    public AutoLoginService() {
        super("AutoLoginService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BesTVResult ret = AuthenManager.getInstance().login(null, 30 * 1000);
        LogUtils.debug("AutoLoginService", "auto login return " + ret);
    }
}
