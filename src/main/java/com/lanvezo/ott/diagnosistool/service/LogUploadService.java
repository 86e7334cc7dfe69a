/*
 * Zips the log directory and uploads it, optionally after running the server tests. With the test
 * flag, ServerManager.testAll runs, and its finish message reaches UserCheckHandler. That handler
 * writes the result text to function.log in the log directory, then zips and uploads; without the
 * flag, the existing logs are zipped and uploaded at once. The upload runs asynchronously through
 * LogUploader. Its outcome, observed on the main thread, shows a toast and ends the service;
 * success also clears the stored diagnosis_log preference.
 */
package com.lanvezo.ott.diagnosistool.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.diagnosistool.DiagnosisApp;
import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.http.LogUploader;
import com.lanvezo.ott.diagnosistool.manager.ServerManager;
import com.lanvezo.ott.diagnosistool.utils.SharedPrefsUtils;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.IntentLogUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class LogUploadService extends Service {

    private ServerManager mServerManager = null;
    Context ctx = null;
    Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = getApplicationContext();
        LogUtils.debug("LogUploadService", "LogUploadService onCreate");

        LogUtils.debug("LogUploadService onCreate...");
        DiagnosisApp.getInstance().init(getApplication());

        // The handler is given to ServerManager, which posts the test-finish message to it.
        mHandler = new UserCheckHandler(LogUploadService.this);
        mServerManager = new ServerManager(mHandler);

    }

    /**
     * Holds the service through a weak reference, so a queued message does not keep the service in
     * memory.
     */
    private static final class UserCheckHandler extends Handler {
        WeakReference<LogUploadService> logServices = null;
        public UserCheckHandler(LogUploadService services)
        {
            logServices = new WeakReference<>(services);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // obj carries the test result text, and handling it goes on to zip and upload.
                case ServerManager.MSG_TEST_ALL_FINISH:
                    LogUtils.debug("LogUploadService", "handler msg : MSG_TEST_ALL_FINISH");
                    String testResult = (String) msg.obj;
                    logServices.get().writeTestFuncFile(testResult);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 日志包上传到远程成功
     */
    private void uploadSuccess() {
        Toast.makeText(ctx, R.string.dialog_finish_success, Toast.LENGTH_LONG).show();
        SharedPrefsUtils.setStringPreference(getApplicationContext(), "diagnosis_log", "");
        stopSelf();
    }

    /**
     * 日志包上传到远程失败
     */
    private void uploadFail() {
        LogUtils.debug("LogUploadService", " uploadLogToServer onFailure");
        Toast.makeText(ctx, R.string.dialog_finish_fail, Toast.LENGTH_LONG).show();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent ends this start request without doing anything.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        IntentLogUtils.dump("LogUploadService", intent);
        LogUtils.debug("LogUploadService", "LogUploadService onStartCommand");

        // Defaults to false, so a start without the extra uploads the existing logs directly.
        boolean needTestFunction = intent.getBooleanExtra("needTestFunction", false);
        if (needTestFunction) {
            mServerManager.testAll();
        } else {
            //upload err log directly
            if (zipFile()) {
                // The second argument differs by path: this one is the direct error-log upload,
                // and the test path passes another value.
                boolean result = uploadLogToServer(ctx, "fromErrDialog");
                LogUtils.debug("LogUploadService", "uploadLogToServer"+result);
            } else {
                uploadFail();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 上传日志包到远程
     */
    private boolean uploadLogToServer(Context ctx, String produceID) {
        // true only means the request was subscribed without throwing; the actual outcome arrives
        // later in the consumers.
        boolean result = true;
        LogUtils.debug("LogUploadService", " uploadLogToServer ");
        try {
            LogUtils.debug("startuploadLogToServer.");
            LogUploader.getInstance().request(DiagnosisApp.getInstance().getLogZipPath(ctx), produceID)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BesTVResult>() {
                                   @Override
                                   public void accept(BesTVResult besTVResult) throws Exception {
                                       if (besTVResult.isSuccessed()) {
                                           uploadSuccess();
                                       } else {
                                           uploadFail();
                                       }
                                   }
                               }, new Consumer<Throwable>() {
                                   @Override
                                   public void accept(Throwable throwable) throws Exception {
                                       uploadFail();

                                   }
                               }
                    );
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 把测试的结果保存成文本文件到日志目录中
     */
    private boolean  writeTestFuncFile(String testResult) {
        boolean result = true;
        try {
            // The result file is placed in the log directory, so the zip made next includes it.
            String functionFilePath = DiagnosisApp.getInstance().getLogDirPath(ctx) + File.separator + "function.log";
            FileUtils.createFile(functionFilePath);
            boolean writeTestFunction = FileUtils.writeFile(functionFilePath, testResult);

            LogUtils.debug("LogUploadService", " writeTestFunction" + writeTestFunction + " path" + functionFilePath);
            if (zipFile()) {
                result = uploadLogToServer(ctx, "fromDiagnosisActivity");
                LogUtils.debug("LogUploadService", "uploadLogToServer"+result);
            } else {
                uploadFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        LogUtils.debug("LogUploadService", "writeTestFuncFile"+result);
        return result;
    }

    /*
     * 把日志目录压缩成zip包
     */
    private boolean zipFile() {
        boolean result = true;
        LogUtils.debug("LogUploadService", " zipFile begin ");
        try {
            File logDir = new File(DiagnosisApp.getInstance().getLogDirPath(ctx));
            File zipFile = new File(DiagnosisApp.getInstance().getLogZipPath(ctx));
            // Any old archive is removed so zipFiles writes a fresh one.
            if (zipFile.exists()) {
                zipFile.delete();
            }
            // Every entry in the log directory is zipped, whatever its name.
            File[] files = logDir.listFiles();
            FileUtils.zipFiles(files, zipFile);
        } catch (IOException e) {
            LogUtils.debug("LogUploadService", "zip error ");
            result = false;
            e.printStackTrace();
        }
        LogUtils.debug("LogUploadService", " zipFile finish ");
        return result;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
