/*
 * A background Service offers a single APK described by the start Intent's extras in a
 * system-alert dialog, downloads it once the user confirms, polls the temporary file to show
 * progress, and hands the finished file to InsideUpgradeManager for installation. The manager
 * reports back through the IUpgradeListener callbacks. These post messages to mHandler, so dialog
 * changes happen on the handler's thread. mApkInstallStatus records the stage (0 offered, 2
 * download failed, 4 install requested) and decides what the dialog's positive button does. Each
 * start command resets every field and clears the app-store APK directory before reading the new
 * extras, so a new request replaces the old one.
 */
package com.lanvezo.inside.upgrade.service;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.lanvezo.inside.upgrade.R;
import com.lanvezo.inside.upgrade.env.Constants;
import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.DownloadManager;
import com.lanvezo.inside.upgrade.manager.DownloadResult;
import com.lanvezo.inside.upgrade.manager.IUpgradeListener;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.inside.upgrade.view.NotifyDialog;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;

/**
 * 下载service
 */
public class ApkDownloadInstallService extends Service implements IUpgradeListener {
    /** TAG. */
    private static String TAG = ApkDownloadInstallService.class.getSimpleName();
    /** download url. */
    private String mApkDownLoadUrl = "";
    /** download md5. */
    private String mApkDownLoadMd5 = "";
    /** app name. */
    private String mApkAppName = "";
    /** app desc. */
    private String mApkAppDesc = "";
    /** version name. */
    private String mApkVersionName = "";
    /** version code. */
    private String mApkVersionCode = "";
    /** package name. */
    private String mApkPackageName = "";
    /** download size. */
    private int mApkDownLoadSize = 0;
    /** apk download path. */
    private String mApkFilePath = "";
    /** apk file name. */
    private String mApkFileName = "";
    /** upgrade info. */
    private Upgrade mUpgradeInfo = null;
    /** download dialog. */
    private final int MSG_SHOW_DOWNLOAD_DIALOG = 0;
    /** download apk. */
    private final int MSG_SHOW_DOWNLOAD_APK = 1;
    /** download fail. */
    private final int MSG_SHOW_DOWNLOAD_FAIL = 2;
    /** download complete. */
    private final int MSG_SHOW_DOWNLOAD_APK_COMPLETE = 3;
    /** install dialog. */
    private final int MSG_SHOW_INSTALL_DIALOG = 4;
    /** install apk. */
    private final int MSG_SHOW_INSTALL_APK = 5;
    /** install fail. */
    private final int MSG_SHOW_INSTALL_APK_FAIL = 6;
    /** install apk finish. */
    private final int MSG_SHOW_INSTALL_APK_FINISH = 7;
    /** update download progress. */
    private final int MSG_UPDATE_DOWNLOAD_PROGRESS = 8;
    /** hide dialog. */
    private final int MSG_HIDE_DIALOG = 9;
    /** upgrade file path. */
    private final String UPGRADE_FILE_PATH = "/data/data/com.lanvezo.inside.upgrade/files/upgrade/";
    /** install status. */
    private int mApkInstallStatus = -1;
    /** download finish. */
    private volatile boolean mDownloadFinished = false;
    /** build dialog. */
    private NotifyDialog.Builder mDialogBuilder = null;
    /** dialog. */
    private NotifyDialog mApkDialog = null;

    /** handler. */
    private Handler mHandler = new Handler() {
        // Messages come from the service itself and from listener callbacks. Several message kinds
        // are accepted but do nothing.
        @Override
        public void handleMessage(Message msg) {
            LogUtils.debug(TAG, "handleMessage what = " + msg.what);
            switch (msg.what) {
                // Status 0 is set before the dialog appears, so the first positive click starts
                // the download.
                case MSG_SHOW_DOWNLOAD_DIALOG:
                    mApkInstallStatus = 0;
                    createAndShowDownLoadDialog();
                    break;
                case MSG_SHOW_DOWNLOAD_FAIL:
                    mApkInstallStatus = 2;
                    doDisplayDownloadFail();
                    break;
                case MSG_SHOW_DOWNLOAD_APK_COMPLETE:
                    doDownLoadComplete();
                    break;
                case MSG_SHOW_DOWNLOAD_APK:
                    break;
                case MSG_SHOW_INSTALL_APK:
                    break;
                case MSG_SHOW_INSTALL_APK_FAIL:
                    break;
                // arg1 carries the whole percentage computed by the polling thread.
                case MSG_UPDATE_DOWNLOAD_PROGRESS:
                    updateDlgProgress(msg.arg1);
                    break;
                case MSG_SHOW_INSTALL_DIALOG:
                    // Status 4 is set before asking the manager to install. mApkFilePath and
                    // mUpgradeInfo were filled by onPositiveBtnClick and onUpgradeDownloaded.
                    mApkInstallStatus = 4;
                    InsideUpgradeManager.getInstance().asyncUpgradeBeans(mApkFilePath, mUpgradeInfo);
                    break;
                case MSG_SHOW_INSTALL_APK_FINISH:
                    updateDialogToInstallFinish();
                    break;
                case MSG_HIDE_DIALOG:
                    hideDialog();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * hide dialog.
     * 
     */
    private void hideDialog() {
        // The dialog exists only after MSG_SHOW_DOWNLOAD_DIALOG has been handled, and
        // resetAllValues sets it back to null, hence the check.
        if (mApkDialog != null) {
            mApkDialog.dismiss();
        }
    }

    /**
     * display fail info.
     */
    private void doDisplayDownloadFail() {
        LogUtils.debug(TAG, "doDisplayDownloadFail");
        // Builder and dialog are used without checks. A failure message only follows a download
        // that was started from this dialog.
        mDialogBuilder.hideDownLoadProgress(mApkDialog);
        mDialogBuilder.changeApkInstallDialogContent(mApkDialog, null, getResources().getString(
                R.string.apk_install_download_fail));
        mDialogBuilder.displayPositiveBtn(mApkDialog);
    }

    /**
     * download complete: start install and hide the dialog.
     */
    private void doDownLoadComplete() {
        // The install message is queued before the hide message, which is delayed by 1000 ms.
        // Installation is therefore requested before the dialog closes about a second later.
        InsideUpgradeManager.getInstance().clearUpgradeRes();
        mHandler.sendEmptyMessage(MSG_SHOW_INSTALL_DIALOG);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_DIALOG, 1000);
    }
 
    @Override
    public void onCreate() {
        super.onCreate();
        // The shared context is set up with the application context before resetAllValues calls
        // into the manager and constants singletons.
        OttContext.getInstance(getApplicationContext());
        resetAllValues();
    }
    
    /**
     * Reverses the two registrations made in onStartCommand. It runs when BACK is pressed on the
     * dialog.
     */
    private void unRegisterListener() {
        InsideUpgradeManager.getInstance().unregeditApkReceiver(this);
        InsideUpgradeManager.getInstance().unregeditListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registration happens on every start command, before the reset and the parsing of extras.
        InsideUpgradeManager.getInstance().regeditListener(this);
        InsideUpgradeManager.getInstance().regeditApkReceiver(this);
        resetAllValues();
        extractIntentInfo(intent);
        LogUtils.debug(TAG, "onStartCommand mApkDownLoadUrl = " + mApkDownLoadUrl);
        // With no URL, the request is only logged and no dialog is shown.
        if ((mApkDownLoadUrl != null) && !mApkDownLoadUrl.equals("")) {
            createDialogBuilder();
            mHandler.sendEmptyMessage(MSG_SHOW_DOWNLOAD_DIALOG);
        } else {
            LogUtils.error(TAG, "onStartCommand error, apk download url is null!!!");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * extractIntentInfo.<br>
     * abstract intent info.
     * @param intent
     * @return false if the intent has no extras, otherwise true
     */
    private boolean extractIntentInfo(Intent intent) {
        // False is returned only when the Intent has no extras. Otherwise the result is true even
        // if an exception is caught part way, and onStartCommand ignores it either way.
        boolean result = false;
        try {
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                return result;
            } else {
                mApkDownLoadUrl = bundle.getString("downloadUrl");
                mApkDownLoadMd5 = bundle.getString("downloadMD5");
                mApkAppName = bundle.getString("appName");
                mApkAppDesc = bundle.getString("versionDesc");
                mApkPackageName = bundle.getString("packageName");
                LogUtils.debug(TAG,
                        "extractIntentInfo downloadSize = " + bundle.getString("downloadSize"));
                mApkVersionCode = bundle.getString("versionCode");
                mApkVersionName = bundle.getString("versionName");
                // The size arrives as a string and is parsed last. For example, "abc" throws
                // NumberFormatException after the other fields are already read, so only
                // mApkDownLoadSize stays 0.
                mApkDownLoadSize = Integer.parseInt(bundle.getString("downloadSize"));
                LogUtils.debug(TAG, "extractIntentInfo mApkDownLoadSize = " + mApkDownLoadSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * The fields are mapped across with some renaming: version name goes to softCode, package name
     * to softName, version code to lastedVersion, and MD5 to the file hash. The app name is not
     * carried over.
     */
    private Upgrade buildUpgradeInfo() {
        Upgrade info = new Upgrade();
        info.setDesc(mApkAppDesc);
        info.setFileHash(mApkDownLoadMd5);
        info.setFileURL(mApkDownLoadUrl);
        info.setSoftCode(mApkVersionName);
        info.setSoftName(mApkPackageName);
        info.setSoftSize(mApkDownLoadSize);
        info.setLastedVersion(mApkVersionCode);
        return info;
    }

    /**
     * resetAllValues.<br>
     * reset all state and clear the app store apk directory.
     */
    private void resetAllValues() {
        // Every field returns to its start value. Status -1 matches no branch in
        // onPositiveBtnClick, and the dialog reference is dropped.
        mApkDownLoadUrl = "";
        mApkDownLoadMd5 = "";
        mApkAppName = "";
        mApkAppDesc = "";
        mApkVersionName = "";
        mApkVersionCode = "";
        mApkPackageName = "";
        mApkDownLoadSize = 0;
        mApkFilePath = "";
        mApkFileName = "";
        mUpgradeInfo = null;
        mApkInstallStatus = -1;
        mDownloadFinished = false;
        mDialogBuilder = null;
        mApkDialog = null;
        // The app-store APK directory is cleared through the manager on each reset.
        InsideUpgradeManager.getInstance().clearUpgradeDir(Constants.getInstance().getAppStoreApkPath(), true,
                true);
    }

    /**
     * update progress.<br>
     * update progress.
     * @param progress
     */
    private void updateDlgProgress(int progress) {
        // A progress of 42 gives "42% " followed by the downloading text, and 42 is also passed to
        // the builder as the bar value.
        String progressInfo = progress + "% " + getResources().getString(R.string.apk_downloading_info);
        mDialogBuilder.updateProgressInfo(mApkDialog, progressInfo, progress);
    }

    /**
     * updateDownloadProgress.<br>
     * updateDownloadProgress.
     */
    private void updateDownloadProgress() {
        // A new thread runs until mDownloadFinished is set by onUpgradeError or
        // onUpgradeDownloaded. The field is volatile so this loop sees the change.
        new Thread() {
            @Override
            public void run() {
                try {
                    LogUtils.debug(TAG, "updateDownloadProgress,run------------------");
                    while (true != mDownloadFinished) {
                        // The partial download is read from the final path plus ".temp". If that
                        // file does not exist yet, the loop only sleeps.
                        File file = new File(mApkFilePath + ".temp");
                        if (file.exists()) {
                            FileInputStream fis = new FileInputStream(file);
                            int downloadedSize;
                            try {
                                // On a freshly opened FileInputStream, available() gives the
                                // file's current length in bytes. That length is used as the
                                // downloaded size.
                                downloadedSize = fis.available();
                            } finally {
                                fis.close();
                            }
                            Message message = Message.obtain();
                            message.what = MSG_UPDATE_DOWNLOAD_PROGRESS;
                            // The long cast stops downloadedSize*100 from overflowing an int. For
                            // example, 3,000,000 of 12,000,000 bytes gives 300,000,000 /
                            // 12,000,000 = 25. A size of 0 or less gives 0 rather than dividing by
                            // zero.
                            message.arg1 = mApkDownLoadSize > 0
                                    ? (int) ((long) downloadedSize * 100 / mApkDownLoadSize) : 0;
                            mHandler.sendMessage(message);
                        }
                        try {
                            // The file is polled about once per second, which limits both disk
                            // reads and handler messages.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * createDialogBuilder.<br>
     * createDialogBuilder.
     */
    private void createDialogBuilder() {
        // The builder must exist before MSG_SHOW_DOWNLOAD_DIALOG is handled, because the dialog
        // and later updates go through it.
        mDialogBuilder = new NotifyDialog.Builder(this);
    }

    /**
     * createAndShowDownLoadDialog.<br>
     * createAndShowDownLoadDialog.
     */
    private void createAndShowDownLoadDialog() {
        // The app name is formatted into the title resource, and the version description becomes
        // the message.
        String title = String.format(getResources().getString(R.string.apk_install_info), mApkAppName);
        mDialogBuilder.setTitle(title).setMessage(mApkAppDesc).setKeyListenter(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                LogUtils.debug(TAG, "dialog onKey, keyCode=" + keyCode);
                // BACK on key-down unregisters the listener and receiver, so later manager
                // callbacks no longer reach this service. Returning false leaves the key
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LogUtils.debug(TAG, "dialog KEYCODE_BACK, ACTION_DOWN");
                    ApkDownloadInstallService.this.unRegisterListener();
                }
                return false;
            }
        }).setPositiveButton(getResources().getString(R.string.dialog_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            LogUtils.debug(TAG, "dialog onClick");
                            onPositiveBtnClick();  
                        }
                    }
                });
        mApkDialog = mDialogBuilder.createApkInstallDialog();
        // TYPE_SYSTEM_ALERT lets a Service, which has no activity window, put a dialog on screen.
        mApkDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mApkDialog.show();
    }

    /**
     * onPositiveBtnClick.<br>
     * onPositiveBtnClick.
     */
    private void onPositiveBtnClick() {
        // The status set by the handler decides the action. Status 0 hides the button, builds the
        // upgrade info, picks the target file, starts the asynchronous download and starts
        // progress polling.
        if (mApkInstallStatus == 0) {
            updateDialogToDownloading();
            mUpgradeInfo = buildUpgradeInfo();
            mApkFilePath = DownloadManager.getInstance().getAppStoreApkFile(mUpgradeInfo);  

            LogUtils.debug(TAG, "onPositiveBtnClick,mApkFilePath=" + mApkFilePath);
            InsideUpgradeManager.getInstance().asyncDownLoadUpgradeFile(this, mApkFilePath, mUpgradeInfo, 5000);
            updateDownloadProgress();     
        } else if (mApkInstallStatus == 4) {
            InsideUpgradeManager.getInstance().asyncUpgradeBeans(mApkFilePath, mUpgradeInfo);
            mApkDialog.dismiss();
        } else if (mApkInstallStatus == 7) {
            mApkDialog.dismiss();
        } else if (mApkInstallStatus == 2) { 
            mApkDialog.dismiss();
            InsideUpgradeManager.getInstance().clearUpgradeRes();
        }
    }

    /**
     * updateDialogToInstall.<br>
     * updateDialogToInstall.
     */
    private void updateDialogToInstallFinish() {
        LogUtils.debug(TAG, "updateDialogToInstall");
        // The title and message here are fixed text, not string resources, and the positive button
        // is shown again.
        mDialogBuilder.changeApkInstallDialogContent(mApkDialog, "安装完成",
                "apk安装完成！");
        mDialogBuilder.displayPositiveBtn(mApkDialog);
    }

    /**
     * updateDialogToDownLoad.<br>
     * updateDialogToDownLoad.
     */
    private void updateDialogToDownloading() {
        LogUtils.debug(TAG, "updateDialogToInstall");
        // Hiding the button matters because the status stays 0 during the download. A second click
        // would otherwise start another download and another polling thread.
        mDialogBuilder.hidePositiveBtn(mApkDialog);
    }

    @Override
    public void onUpgradeError(int errCode, BesTVResult param) {
    	LogUtils.debug(TAG, "abc,onUpgradeError--------------errCode=" + errCode);
        // The finished flag is set first so the polling thread stops. The result is attached to
        // the message, but the handler does not read it.
        mDownloadFinished = true;
        Message msg = mHandler.obtainMessage(MSG_SHOW_DOWNLOAD_FAIL, param);
        mHandler.sendMessage(msg); 
    }

    @Override
    public void onUpgradeDownloaded(BesTVResult param) {
        // The result object is cast to DownloadResult. Its descFile replaces the path chosen at
        // click time and is the file that gets installed.
        DownloadResult downloadResult = (DownloadResult) param.getResultObj();
        mApkFilePath = downloadResult.descFile;
        mDownloadFinished = true;
        mHandler.sendEmptyMessage(MSG_SHOW_DOWNLOAD_APK_COMPLETE);
    }

	/**
	 * Install progress counts are ignored. Only completion changes the dialog.
	 */
	@Override
	public void onUpgradeApkUpdate(int apkCount, int total) {
	}

	@Override
	public void onUpgradeApkComplete(int total) {
        // Completion is passed through the handler so the dialog switches to the finished content
        // on the handler's thread.
        mHandler.sendEmptyMessage(MSG_SHOW_INSTALL_APK_FINISH);
	}
}
