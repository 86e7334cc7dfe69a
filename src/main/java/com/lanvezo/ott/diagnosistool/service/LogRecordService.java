/*
 * Records the device log to a file by running logcat as a child process, then hands the log
 * directory to LogUploadService. The record action starts either a long session, with a floating
 * bar and a five-minute limit, or a short one that ends after half a second and uploads without
 * running tests. When a long session ends, through the finish action or the timer, the logcat
 * processes are stopped and a system-alert dialog asks whether to upload. A session counter,
 * guarded by the service's monitor, stops a late background thread from starting logcat after a
 * newer start or stop.
 */
package com.lanvezo.ott.diagnosistool.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.lanvezo.ott.diagnosistool.DiagnosisApp;
import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;

public class LogRecordService extends Service {

    private WindowManager.LayoutParams mLayoutParam;
    private WindowManager mWindowManager;
    private Process mProcess = null;
    private Process mClearLogProcess = null;
    /**
     * Incremented on every stop; a start thread runs logcat only if this still equals the value it
     * captured.
     */
    private int mLogSession = 0;
    private View mFloatView;
    /**
     * 5 * 60 * 1000 = 300000 ms, the limit for a new recording before logcat is stopped and the
     * upload dialog is shown.
     */
    private long OVER_TIME = 5 * 60 * 1000;
    /**
     * Half a second, after which a short recording is stopped and sent for upload.
     */
    private long SHORT_OVER_TIME = 500;
    private Timer timer = null;
    /**
     * Created while the service is constructed on the main thread, so its delayed messages are
     * handled there.
     */
    private Handler mHandler = new MyHandler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.debug("LogRecordService onCreate...");
        mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        DiagnosisApp.getInstance().init(getApplication());
        LogUtils.debug("LogRecordService", "LogRecordService onCreate... finish");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogUtils.debug("LogRecordService", "bestv.ott.action.LogRecordService" + intent.getAction());
        // The finish action cancels the pending five-minute timeout so the dialog is not shown
        // again later, then stops logcat and asks about uploading.
        if ("bestv.ott.action.LogRecordFinishService".equalsIgnoreCase(intent.getAction())) {
            mHandler.removeMessages(MyHandler.HANDLER_MESSAGE_DELAYED_ID);
            stopLogProcess();
            showDlg(getApplicationContext(), confirmListenter);
        } else if ("bestv.ott.action.LogRecordService".equalsIgnoreCase(intent.getAction())) {
            // A missing extra counts as a new recording.
            boolean isRecordNewLog = intent.getBooleanExtra("isRecordNewLog", true);
            startLogBussiness(isRecordNewLog);
        }
        return START_NOT_STICKY;
    }

    private void createFloatView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mFloatView = inflater.inflate(R.layout.float_bar, null);
        // Full width and content height; not focusable, so key input keeps going to the app
        // underneath, while the phone window type lets the bar sit above other apps.
        mLayoutParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mLayoutParam.gravity = Gravity.TOP | Gravity.RIGHT;

        mWindowManager.addView(mFloatView, mLayoutParam);
    }

    private void startLogBussiness(boolean isRecordNewLog) {
        // Logcat is started first; the delayed message chosen below decides how the session ends.
        startLogProcess(isRecordNewLog);
        Message msg = Message.obtain();
        if (isRecordNewLog) {
            // Only one floating bar is added, even if recording is restarted.
            if (mFloatView == null) {
                createFloatView();
            }
            // Removing any earlier timeout restarts the five-minute window from now.
            mHandler.removeMessages(MyHandler.HANDLER_MESSAGE_DELAYED_ID);
            msg.what = MyHandler.HANDLER_MESSAGE_DELAYED_ID;
            mHandler.sendMessageDelayed(msg, OVER_TIME);
        } else {
            // Short sessions show no bar; when the short message fires, it stops logcat and starts
            // the upload service.
            msg.what = MyHandler.HANDLER_MESSAGE_DELAYED_SHORT_ID;
            mHandler.sendMessageDelayed(msg, SHORT_OVER_TIME);
        }
    }

    private void stopLogProcess() {
        LogUtils.debug("stopLogProcess...");
        // Incrementing under the monitor cancels any start thread that has not yet run logcat,
        // because its captured session no longer matches.
        synchronized (this) {
            mLogSession++;
            if (mClearLogProcess != null) {
                mClearLogProcess.destroy();
                mClearLogProcess = null;
            }
            if (mProcess != null) {
                mProcess.destroy();
                mProcess = null;
            }
        }

    }

    /**
     * Confirm action of the upload dialog: it starts LogUploadService with tests enabled, then
     * ends this service.
     */
    SweetAlertDialog.OnSweetClickListener confirmListenter = new SweetAlertDialog.OnSweetClickListener() {
        @Override
        public void onClick(SweetAlertDialog sDialog) {
            LogUtils.debug("LogRecordService", "start LogUploadService");
            sDialog.dismissWithAnimation();
            Intent intent = new Intent(getApplicationContext(), LogUploadService.class);
            intent.putExtra("needTestFunction", true);
            intent.setPackage(getApplicationContext().getPackageName());
            startService(intent);
            stopSelf();
        }
    };

    private void showDlg(Context context, SweetAlertDialog.OnSweetClickListener confirmListenter) {
        try {
            // A null listener is replaced by one that only closes the dialog.
            if (null == confirmListenter)
                confirmListenter = new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                };
            SweetAlertDialog mDialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            mDialog.setBackGround(R.drawable.bestv_ui_dialog_bg_new);
            mDialog.setTitleText(context.getString(R.string.dialog_finish_title));
            mDialog.setContentText(context.getString(R.string.dialog_update_feedback));
            mDialog.setTitleLeftDrawrable(getResources().getDrawable(R.drawable.diagnosis_warn));
            mDialog.setConfirmClickListener(confirmListenter);
            mDialog.setCancelText(context.getString(R.string.dialog_return_try));
            // Cancel closes the dialog and ends the service without uploading.
            mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    stopSelf();
                }
            });
            // A service has no activity window, so the dialog is shown as a system alert window.
            mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            mDialog.show();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void startLogProcess(final boolean isRecordNewLog) {
        LogUtils.debug("startLogProcess...");
        // Stopping first also increments the session, so any earlier start thread is cancelled and
        // the value captured next belongs to this start only.
        stopLogProcess();
        final int session = mLogSession;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Old log files are deleted on the background thread; the check after it skips
                // logcat if a stop or another start happened meanwhile.
                deleteLastLog();
                synchronized (LogRecordService.this) {
                    if (session == mLogSession) {
                        logCommand(isRecordNewLog);
                    }
                }
            }
        }).start();
        // Base device and user details are logged on the calling thread, in parallel with the
        // background start.
        logBaseInfo();
    }

    private void deleteLastLog() {
        FileUtils.deleteDir(DiagnosisApp.getInstance().getLogDirPath(getApplicationContext()), false);
    }

    private void logCommand(boolean isRecordNewLog) {

        String savedFilePath = getLogPath(getApplicationContext(), isRecordNewLog);
        LogUtils.debug("savedFilePath : " + savedFilePath);

        // For a new recording, logcat -c clears the buffer so that the file holds only output from
        // this session.
        ArrayList<String> clearCommandLine = new ArrayList<String>();
        clearCommandLine.add("logcat");
        clearCommandLine.add("-c");

        // With -v time -f, logcat writes timestamped lines into the file until the process is
        // destroyed.
        ArrayList<String> commandLine = new ArrayList<String>();
        commandLine.add("logcat");
        commandLine.add("-v");
        commandLine.add("time");
        commandLine.add("-f");
        commandLine.add(savedFilePath);
        try {
            // This runs under the service monitor, and the null check keeps a second logcat from
            // being started while one is held.
            if (mProcess == null) {
                if (isRecordNewLog) {
                    mClearLogProcess = Runtime.getRuntime().exec(clearCommandLine.toArray(new String[clearCommandLine.size()]));
                }
                mProcess = Runtime.getRuntime().exec(commandLine.toArray(new String[commandLine.size()]));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void logBaseInfo() {

        LogUtils.debug("baseInfo", "sn = " + ConfigProxy.getInstance().getSysConfig().getSn());
        LogUtils.debug("baseInfo", "mac = " + ConfigProxy.getInstance().getSysConfig().getMac());
        LogUtils.debug("baseInfo", "userid = " + AuthenProxy.getInstance().getUserProfile().getUserID());
        LogUtils.debug("baseInfo", "usergroup = " + AuthenProxy.getInstance().getUserProfile().getUserGroup());
        LogUtils.debug("baseInfo", "androidversion = " + Build.VERSION.RELEASE);
        LogUtils.debug("baseInfo", "deviceModule = " + Build.MODEL);
        LogUtils.debug("baseInfo", "softwareVersion = " + getVersionName(getApplicationContext()));
    }

    /**
     * 获取软件版本号
     */
    private static String getVersionName(Context ctx) {
        String version = "";
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = ctx.getPackageManager();
            // getPackageName()是当前应用的包名
            PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private String getLogPath(Context ctx, boolean isRecordNewLog) {

        // The timestamp has fourteen digits, from year down to second, so each new recording gets
        // a distinct file name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

        String logDirPath = DiagnosisApp.getInstance().getLogDirPath(ctx);
        LogUtils.debug("LogRecordService", "logDirPath : " + logDirPath);
        String logPath = null;
        // Creates the log directory, with any missing parents, on first use.
        if (!new File(logDirPath).exists()) {
            new File(logDirPath).mkdirs();
        }
        // New recordings are named adb_log- plus the timestamp; short ones are named err_ plus the
        // app version name and the timestamp, all ending in .log.
        if (isRecordNewLog) {
            logPath = logDirPath + File.separator + "adb_log-" + simpleDateFormat.format(new Date()) + ".log";
        } else {
            logPath = logDirPath + File.separator + "err_bestv-" + getVersionName(getApplicationContext()) + "-" + simpleDateFormat.format(new Date()) + ".log";
        }
        return logPath;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug("onDestroy...");
        super.onDestroy();
        // The bar exists only after a new recording, hence the null check.
        if (mWindowManager != null && mFloatView != null) {
            mWindowManager.removeViewImmediate(mFloatView);
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Stopping here ends logcat even when the service is destroyed without the dialog being
        // confirmed.
        stopLogProcess();
    }

    /**
     * Handles the two timers: the long one stops logcat and shows the upload dialog; the short one
     * stops logcat, ends this service and starts LogUploadService without tests.
     */
    private final class MyHandler extends Handler {
        public static final int HANDLER_MESSAGE_DELAYED_ID = 0x1001;
        public static final int HANDLER_MESSAGE_DELAYED_SHORT_ID = 0x1002;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_DELAYED_ID:
                    LogUtils.debug("overtimer...");
                    stopLogProcess();
                    showDlg(getApplicationContext(), confirmListenter);
                    break;
                case HANDLER_MESSAGE_DELAYED_SHORT_ID:
                    LogUtils.debug("overshorttimer...");
                    stopLogProcess();
                    // stopSelf only requests destruction, so the upload service is still started
                    // below in the same message handling.
                    stopSelf();
                    Intent intent = new Intent(getApplicationContext(), LogUploadService.class);
                    intent.setPackage(getApplicationContext().getPackageName());
                    intent.putExtra("needTestFunction", false);
                    startService(intent);
                    break;
            }
        }

    }
}
