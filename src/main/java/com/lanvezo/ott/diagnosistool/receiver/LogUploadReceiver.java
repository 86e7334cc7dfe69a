package com.lanvezo.ott.diagnosistool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Asks the diagnosis tool to zip and upload the recorded logs: starts LogUploadService through its
 * action (bestv.ott.action.LogUploadService, as DiagnosisLogUtils names it) in this package.
 */
public class LogUploadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("LogUploadReceiver", "onReceive, action: " + intent.getAction());
        Intent uploadIntent = new Intent("bestv.ott.action.LogUploadService");
        uploadIntent.setPackage(context.getPackageName());
        context.startService(uploadIntent);
    }
}
