/*
 * Handles the upload broadcast by stopping the log recording service and then opening the upload
 * screen; any other action is only logged.
 */
package com.lanvezo.ott.diagnosistool.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.diagnosistool.service.LogRecordService;
import com.lanvezo.ott.diagnosistool.ui.UploadActivity;
import com.lanvezo.ott.utils.LogUtils;

public class LogEndBroadcastReceiver extends BroadcastReceiver{

    Context ctx;
    @Override
    public void onReceive(Context context, Intent intent) {

        LogUtils.debug("LogEndBroadcastReceiver recevied action: " + intent.getAction());
        // Stored so the helper methods can use the receiver's context; each broadcast overwrites
        // it.
        ctx = context;
        if ("com.lanvezo.ott.diagosistool.receiver.upload".contentEquals(intent.getAction())) { 
            stopLogService();
            startUploadActivity();
        }
    }

    private void startUploadActivity() {
        LogUtils.debug("startResultActivity...");
        Intent intent = new Intent();
        intent.setPackage(ctx.getPackageName());
        intent.setClass(ctx, UploadActivity.class);
        // A receiver context has no activity task, so the new-task flag is needed for
        // startActivity to launch the screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    public void stopLogService() {

        Intent intent = new Intent(ctx, LogRecordService.class);
        ctx.stopService(intent);
    }
}
