/*
 * Starts the diagnosis tool's log services and screen while keeping them from overlapping. Each
 * check asks ActivityManager for the running services and looks for a class name match. If the
 * upload service is running the user sees a toast. If the record service is running,
 * startDiagnosisToolUI asks it to finish instead of opening the screen. The diagnosis activity or
 * the record service starts only when neither service runs, always through implicit actions
 * limited to this app's package.
 */
package com.lanvezo.ott.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.framework.R;

import java.util.Iterator;
import java.util.List;

public class DiagnosisLogUtils {


    private static final String TAG = "DiagnosisLogUtils";


    private static final String DIAGNOSIS_TOOL_UPLOAD_SERVICE_CLASS_NAME = "com.lanvezo.ott.diagnosistool.service.LogUploadService";
    private static final String DIAGNOSIS_TOOL_UPLOAD_ACTION = "bestv.ott.action.LogUploadService";
    private static final String DIAGNOSIS_TOOL_RECORD_SERVICE_CLASS_NAME = "com.lanvezo.ott.diagnosistool.service.LogRecordService";
    private static final String DIAGNOSIS_TOOL_RECORD_ACTION = "bestv.ott.action.LogRecordService";


    public static void startRecordAndUploadLogService(Context ctx) {
        LogUtils.debug(TAG + "startDiagnosisUploadService");
        // Refuses while either log service runs, so a new record cannot begin over one in
        // progress.
        if (isDiagnosisRecordRuning(ctx) || isDiagnosisUpLoadRuning(ctx)) {
            Toast.makeText(ctx, R.string.dialog_running, Toast.LENGTH_LONG).show();
            return;
        } else {
            Intent intent = new Intent();
            intent.setPackage(ctx.getPackageName());
            // Sends isRecordNewLog as false to the record service.
            intent.putExtra("isRecordNewLog", false);
            intent.setAction(DIAGNOSIS_TOOL_RECORD_ACTION);
            ctx.startService(intent);
        }
    }


    /**
     * 启动诊断工具
     */
    public static void startDiagnosisToolUI(Context ctx) {


        // A null context does nothing.
        if (ctx != null) {

            // The upload check comes first: a running upload blocks everything, while a running
            // record service is sent the finish action and the screen is not opened.
            if (DiagnosisLogUtils.isServiceWork(ctx, DIAGNOSIS_TOOL_UPLOAD_SERVICE_CLASS_NAME)) {

                LogUtils.error(TAG + "is LogUploadService Service Work true");
                Toast.makeText(ctx, R.string.dialog_running, Toast.LENGTH_LONG).show();
                return;
            }
            if (DiagnosisLogUtils.isServiceWork(ctx, DIAGNOSIS_TOOL_RECORD_SERVICE_CLASS_NAME)) {
                LogUtils.error(TAG + "is LogRecordService Service Work true");
                Intent logRecordIntent = new Intent();
                logRecordIntent.setPackage(ctx.getPackageName());
                logRecordIntent.setAction("bestv.ott.action.LogRecordFinishService");
                ctx.startService(logRecordIntent);
                return;
            }
            Intent intent = new Intent();
            intent.setPackage(ctx.getPackageName());
            // NEW_TASK is needed because callers such as the side bar pass the application
            // context, which is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("bestv.ott.action.diagnosis");
            ctx.startActivity(intent);
        }
    }


    /**
     * 日志记录过程中
     */
    private static boolean isDiagnosisRecordRuning(Context ctx) {
        return isServiceWork(ctx, DIAGNOSIS_TOOL_RECORD_SERVICE_CLASS_NAME);
    }


    private static boolean isDiagnosisUpLoadRuning(Context ctx) {
        return isServiceWork(ctx, DIAGNOSIS_TOOL_UPLOAD_SERVICE_CLASS_NAME);
    }

    /**
     * Returns false for a null context, an empty name, or an empty running-service list. Otherwise
     * it returns true on the first entry whose component class name equals serviceName exactly, so
     * a fully qualified class name is required. Passing Integer.MAX_VALUE asks for the full list
     * rather than a capped one.
     */
    private static boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;

        if (mContext == null || TextUtils.isEmpty(serviceName)) {
            return false;
        }
        ActivityManager myManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);

        if (runningService == null || runningService.isEmpty()) {
            return false;
        } else {
            for (ActivityManager.RunningServiceInfo runningInfo : runningService) {

                if (runningInfo != null) {
                    if (serviceName.equals(runningInfo.service.getClassName())) {
                        isWork = true;
                        break;
                    }
                }

            }
        }
        return isWork;

    }
}
