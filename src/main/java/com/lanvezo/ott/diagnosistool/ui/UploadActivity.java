/*
 * Runs the diagnosis tests, bundles their result with the log files and uploads the archive,
 * showing a progress bar. Tapping upload hides the buttons, starts a background thread that
 * advances a simulated percentage, and asks ServerManager to run every test. The progress ticks
 * and the test result both arrive as messages on one handler. On the result, the handler writes
 * the result JSON into the log directory, zips that directory and sends the zip through
 * LogUploader. Its reply, delivered on the main thread, chooses the success or failure display,
 * and both outcomes stop the thread and clear the "diagnosis_log" preference.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.diagnosistool.DiagnosisApp;
import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.http.LogUploader;
import com.lanvezo.ott.diagnosistool.manager.ServerManager;
import com.lanvezo.ott.diagnosistool.utils.SharedPrefsUtils;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 上传日志页面
 */

public class UploadActivity extends BesTVBaseActivity implements View.OnClickListener {
    private TextView resultText;
    private String mRet = "";
    private int mType = 0;
    Handler mHandler;
    /**
     * Raised by ProgressThread and read by the handler when it draws the bar; the success and
     * failure methods stop the thread and then pin it to their own value.
     */
    private int progressStatus = 0;
    public ProgressBar progressBar;
    private TextView progressTextView;
    private ServerManager mServerManager = null;
    Button mExitBtn = null;
    Button mExitBtn2 = null;
    Button mUploadBtn = null;
    View buttonLayout = null;
    View uploadLayout = null;
    /**
     * Only created by the upload click, so upLoadSuccess and uploadFail rely on that click having
     * happened before any result arrives.
     */
    private ProgressThread progressThread;
    Context mCtx = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCtx = getApplicationContext();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created before ServerManager, which is built with it. Message MSG_TEST_ALL_FINISH,
        // handled here, starts the write, zip and upload chain.
        mHandler = new UserCheckHandler(this);
        setContentView(R.layout.diagnosis_upload);
        mServerManager = new ServerManager(mHandler);
        initView();
    }

    private void upLoadSuccess() {
        progressThread.setStop(true);
        progressBar.setProgress(100);
        progressTextView.setText("100%");
        progressStatus = 100;
        resultText.setText("上传log成功，您的工单号即为您的设备SN号："+ ConfigProxy.getInstance().getSN());
        mExitBtn.setVisibility(View.VISIBLE);
        // Moving focus to the exit button means key navigation lands on it as soon as the result
        // is shown.
        mExitBtn.requestFocus();
        //清空sp中的log标记
        SharedPrefsUtils.setStringPreference(mCtx, "diagnosis_log", "");
    }

    /**
     * Reached from the upload error callbacks or from message 360; it stops at 99% rather than 100
     * so a failed run never looks complete.
     */
    private void uploadFail() {
        progressThread.setStop(true);
        progressBar.setProgress(99);
        progressTextView.setText("99%");
        resultText.setText("上传log失败，请重试");
        mExitBtn.setVisibility(View.VISIBLE);
        mExitBtn.requestFocus();
        //清空sp中的log标记
        SharedPrefsUtils.setStringPreference(mCtx, "diagnosis_log", "");
    }

    /**
     * Fakes progress by adding one to progressStatus every 500 ms and posting message 359, until
     * the value reaches 98 or setStop is called. Starting from 0, that is 98 ticks, about 49
     * seconds, after which the bar waits at 98% for the real result to set 99 or 100.
     */
    private static final class ProgressThread extends Thread
    {
        /**
         * isStop is volatile so a stop set on the main thread is seen by this loop without other
         * locking.
         */
        WeakReference<UploadActivity> weakReference = null;volatile boolean isStop = false;

        ProgressThread(UploadActivity activity)
        {
            weakReference = new WeakReference<>(activity);
        }

        public void setStop(boolean stop)
        {
            isStop = stop;
        }

        public void run()
        {
            // The activity is fetched once before the loop, so the thread holds a strong reference
            // to it for the rest of its run.
            UploadActivity activity = weakReference.get();
            if (activity == null) return;
            while (activity.progressStatus < 98 && !isStop)
            {
                try
                {
                    sleep(500);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Checked again after the sleep so a stop that arrives during the wait does not
                // post one more tick.
                if (isStop) break;
                activity.progressStatus = activity.progressStatus + 1;
                if (activity.progressStatus >= 100)
                {activity.progressStatus = 100;}

                // The message carries no value; the handler reads progressStatus at the moment it
                // handles the message.
                Message m = new Message();
                // progress update
                m.what = 359;
                activity.mHandler.sendMessage(m);
            }
        }
    }

    /**
     * Created with no looper argument while onCreate runs, so every case, including the file
     * write, zip and upload request, runs on the main thread. The weak reference lets queued
     * messages be dropped once the activity is gone.
     */
    private static final class UserCheckHandler extends Handler
    {
        private final WeakReference<UploadActivity> mActivity;
        UserCheckHandler(UploadActivity activity)
        {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            UploadActivity activity = mActivity.get();

            if (activity == null) return;
            switch (msg.what)
            {
                case 359: // progress update
                    if (activity.progressBar != null)
                    {
                        activity.progressBar.setProgress(activity.progressStatus);
                        activity.progressTextView.setText(activity.progressStatus + "%");
                    }
                    break;
                case 360: // upload failed
                    activity.uploadFail();
                    break;
                case ServerManager.MSG_TEST_ALL_FINISH: // all tests finished
                    LogUtils.debug("UploadActivity", "handler msg : MSG_TEST_ALL_FINISH");
                    String testResult = (String)msg.obj;

                    // False here means a write or zip exception, a failed zip, or an exception
                    // thrown while setting up the upload; a failed upload reply goes through the
                    // subscriber instead.
                    if (!activity.writeTestFuncFile(activity.getApplicationContext(), testResult)) {
                        // Failure is posted as a new 360 message instead of calling uploadFail
                        // directly, so it is handled on a later pass of this handler.
                        msg =new Message();
                        msg.what = 360;
                        sendMessage(msg);
                    } break;
                default:break;
            }
        }
    }

    /**
     * Must run after setContentView, and each id must exist in diagnosis_upload, or the
     * setOnClickListener calls fail on a null view.
     */
    private void initView(){
        progressBar = (ProgressBar) this.findViewById(R.id.progress);
        progressTextView = (TextView) this.findViewById(R.id.text_progress);
        resultText = (TextView) this.findViewById(R.id.result_text);
        mExitBtn = (Button)this.findViewById(R.id.record_exit);
        mExitBtn.setOnClickListener(this);
        mExitBtn2 = (Button)this.findViewById(R.id.record_exit2);
        mExitBtn2.setOnClickListener(this);
        mUploadBtn = (Button)this.findViewById(R.id.upload);
        mUploadBtn.setOnClickListener(this);
        buttonLayout = this.findViewById(R.id.button_layout);
        uploadLayout = this.findViewById(R.id.upload_layout);
    }
    
    @Override
    protected void onDestroy() {        
        //removeCallbacksAndMessages
        super.onDestroy();
        // Stopping the thread and removing every queued message keeps late 359, 360 or finish
        // messages from touching a destroyed activity.
        if (progressThread != null) {
            progressThread.setStop(true);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        SharedPrefsUtils.setStringPreference(this, "diagnosis_log", "");
    }

    /**
     *  上传日志文件.
     */
    private boolean uploadLogToServer() {
        // Returns true as soon as the request is subscribed, because the real outcome arrives
        // later through the two consumers on the main thread. It is false only when building or
        // subscribing the request throws.
        boolean result = true;
        LogUtils.debug("UploadActivity", " uploadLogToServer ");
        try {
            LogUtils.debug("startuploadLogToServer.");
            // Reads the archive zipFile has just written; an unsuccessful result and an error both
            // end in uploadFail.
            LogUploader.getInstance().request(DiagnosisApp.getInstance().getLogZipPath(mCtx), "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BesTVResult>() {
                        @Override
                        public void accept(BesTVResult besTVResult) throws Exception {
                            if (besTVResult.isSuccessed()) {
                                upLoadSuccess();
                            } else {
                                uploadFail();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            uploadFail();
                        }
                    });
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        
        return result;
    }

    @Override
    public void onClick(View v) {
        // Both exit buttons finish the screen and then end the whole process with System.exit(0).
        int id = v.getId();
        if (R.id.record_exit2 == id) {
            finish();
            System.exit(0);
        } else if (R.id.record_exit == id) {
            finish();
            System.exit(0);
        } else if(R.id.upload == id) {
            // Swaps the buttons for the progress view, starts the simulated progress, then runs
            // all tests. Their completion arrives as MSG_TEST_ALL_FINISH.
            buttonLayout.setVisibility(View.GONE);
            uploadLayout.setVisibility(View.VISIBLE);
            progressThread = new ProgressThread(this);
            progressThread.start();
            mServerManager.testAll();
        }
    }

    /**
     * Writes the test JSON to function.log in the log directory so it is included in the zip. The
     * write result is only logged. The upload runs only if zipping succeeded; a zip failure sets
     * result false.
     */
    private boolean writeTestFuncFile(Context context, String json){
        boolean result = true;
        try {
            String path = DiagnosisApp.getInstance().getLogDirPath(context)+ File.separator+"function.log";
            FileUtils.createFile(path);
            boolean isSuccess = FileUtils.writeFile(path, json);
            LogUtils.debug("UploadActivity", " writeTestFunction" + isSuccess + " path" + path);
            // The order matters: function.log must be written before zipping so it is inside the
            // archive, and the upload reads the zip only after zipFile returns.
            if (zipFile(context)) {
                result = uploadLogToServer();
                LogUtils.debug("UploadActivity", "uploadLogToServer" + result);
            } else {
                result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }

        LogUtils.debug("UploadActivity", "writeTestFuncFile" + result);
        return result;
    }

    /**
     * log压缩.
     */
    private boolean zipFile(Context context) {
        // Only an IOException becomes false here; any other exception passes up to the catch in
        // writeTestFuncFile, which also yields false.
        boolean result = true;
        LogUtils.debug("UploadActivity", " zipFile begin ");
        try {
            File file = new File(DiagnosisApp.getInstance().getLogDirPath(context));
            File zipFile = new File(DiagnosisApp.getInstance().getLogZipPath(context));
            if (zipFile.exists()) {
                zipFile.delete();
            }

            // Lists every entry of the log directory, including the function.log just written;
            // File.listFiles returns null when the path is not a readable directory.
            File [] files =   file.listFiles();
            FileUtils.zipFiles(files, zipFile);
        } catch (IOException e) {
            LogUtils.debug("UploadActivity", "zip error ");
            result = false;
            e.printStackTrace();
        }
        LogUtils.debug("UploadActivity", " zipFile finish ");
        return result;
    }
}
