/*
 * Diagnosis home screen. On creation it first checks whether the log recording service is already
 * running. If it is, it broadcasts a menu-long-press action inside its own package and returns
 * without building any UI. Otherwise it shows device and account details read from the config and
 * authentication proxies, and it wires four buttons: clear app data, start the log service and
 * jump to the launcher action, open the network diagnosis screen, and record and upload logs.
 * Clearing data sends a broadcast, then deletes caches and files on a background thread.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class MainActivity extends BesTVBaseActivity implements View.OnClickListener {

    /**
     * Label views that bindData fills once; they stay null until initView has looked them up.
     */
    private TextView snTextView;
    private TextView terminalTextView;
    private TextView wiremacTextView;
    private TextView userIDTextView;
    private TextView firemwareVerTextView;
    private TextView wifiMacTextView;
    private TextView userGroupTextView;
    private TextView oemNameTextView;
    /**
     * One hover listener of view type, created in initView and shared by all four buttons.
     */
    private VoiceHoverListenerImpl mVoiceHoverListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("MainActivity", "onCreate");
        // The check runs before setContentView. When the service is found, the early return leaves
        // the activity with no layout, and initView and bindData never run.
        if (isServiceWork(this, "com.lanvezo.ott.diagnosistool.service.LogRecordService")) {
            Intent recoveryIntent = new Intent();
            recoveryIntent.setAction("com.lanvezo.ott.diagosistool.MENU_LONG_PRESSED");
            // setPackage limits delivery of the broadcast to receivers inside this app's own
            // package.
            recoveryIntent.setPackage(getPackageName());
            sendBroadcast(recoveryIntent);
            return;
        }
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        // initView must run before bindData, because bindData writes into the views that initView
        // looks up.
        initView();
        bindData();
    }


    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop means that opening NetworkDiagnoseActivity or leaving the app
        // destroys this screen instead of keeping it in the back stack.
        finish();
    }

    /**
     * 判断某个服务是否正在运行的方法
     *
     * @param mContext 上下文
     * @param serviceName   service的类名
     * @return true代表正在运行，false代表服务没有正在运行
     */
    public boolean isServiceWork(Context mContext, String serviceName) {

        // A service counts as running only if its fully qualified class name matches exactly. A
        // null or empty list gives false.
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 40 running services that the system returns are examined, so a matching
        // service beyond that count is reported as not running.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList != null && myList.size() > 0) {
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName();
                if (mName.equals(serviceName)) {
                    isWork = true;
                    break;
                }
            }
            return isWork;
        } else {
            return false;
        }
    }

    /**
     * Each label is its localized prefix concatenated with the raw value. If a getter returns
     * null, Java string concatenation shows it as the text "null".
     */
    private void bindData() {

        snTextView.setText(getString(R.string.env_sn) + ConfigProxy.getInstance().getSysConfig().getSn());
        terminalTextView.setText(getString(R.string.env_terminal_type) + ConfigProxy.getInstance().getSysConfig().getTerminalType());
        wiremacTextView.setText(getString(R.string.env_mac) + ConfigProxy.getInstance().getSysConfig().getMac());
        userIDTextView.setText(getString(R.string.env_user_id) + AuthenProxy.getInstance().getUserProfile().getUserID());
        firemwareVerTextView.setText(getString(R.string.devtool_env_software_ver) + ConfigProxy.getInstance().getSysConfig().getFirmwareVersion());
        wifiMacTextView.setText(getString(R.string.env_wifi_mac) + NetworkUtils.getWifiMacAddressNoTry(this));
        userGroupTextView.setText(getString(R.string.env_user_group) + AuthenProxy.getInstance().getUserProfile().getUserGroup());
        oemNameTextView.setText(getString(R.string.env_oem_name) + ConfigProxy.getInstance().getTargetOEM());

    }

    /**
     * Looks up the eight labels and the four button layouts. Each button gets this activity as its
     * click listener, the shared hover listener and the same button background loaded through
     * ImageUtils.
     */
    private void initView() {

        snTextView = (TextView) findViewById(R.id.sn);
        terminalTextView = (TextView) findViewById(R.id.terminal_type);
        wiremacTextView = (TextView) findViewById(R.id.wire_mac);
        userIDTextView = (TextView) findViewById(R.id.user_id);
        firemwareVerTextView = (TextView) findViewById(R.id.firemware_ver);
        wifiMacTextView = (TextView) findViewById(R.id.wifi_mac);
        userGroupTextView = (TextView) findViewById(R.id.user_group);
        oemNameTextView = (TextView) findViewById(R.id.oem_name);
        findViewById(R.id.button_layout_clear).setOnClickListener(this);
        findViewById(R.id.button_layout_error_upload).setOnClickListener(this);
        findViewById(R.id.button_layout_network).setOnClickListener(this);
        findViewById(R.id.button_layout_log_upload).setOnClickListener(this);

        mVoiceHoverListener = new VoiceHoverListenerImpl(VoiceHoverListenerImpl.TYPE_VIEW);
        findViewById(R.id.button_layout_clear).setOnHoverListener(mVoiceHoverListener);
        ImageUtils.loadRes(R.drawable.button_bg, findViewById(R.id.button_layout_clear));

        findViewById(R.id.button_layout_error_upload).setOnHoverListener(mVoiceHoverListener);
        ImageUtils.loadRes(R.drawable.button_bg, findViewById(R.id.button_layout_error_upload));

        findViewById(R.id.button_layout_network).setOnHoverListener(mVoiceHoverListener);
        ImageUtils.loadRes(R.drawable.button_bg, findViewById(R.id.button_layout_network));

        findViewById(R.id.button_layout_log_upload).setOnHoverListener(mVoiceHoverListener);
        ImageUtils.loadRes(R.drawable.button_bg, findViewById(R.id.button_layout_log_upload));
    }

    /**
     * Starts the log recording service through an implicit action restricted to this package. The
     * error-upload button calls it before leaving for the launcher action.
     */
    public void startLogService() {
        Intent logRecordIntent = new Intent();
        logRecordIntent.setAction("bestv.ott.action.LogRecordService");
        logRecordIntent.setPackage(getPackageName());
        startService(logRecordIntent);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. Any id other than the four button layouts does nothing.
        int id = v.getId();
        if (id == R.id.button_layout_clear) {
            //send clear data broadcast
            clearData();

        } else if (id == R.id.button_layout_error_upload) {
            // The log service is started first. The launcher action is then opened, and this
            // screen is finished.
            startLogService();
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            intent.setAction("bestv.ott.action.launcher");
            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above the target if it is already in
            // the task, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (id == R.id.button_layout_network) {
            Intent diagDiagnoseIntent = new Intent(this, NetworkDiagnoseActivity.class);
            diagDiagnoseIntent.setPackage(getPackageName());
            startActivity(diagDiagnoseIntent);

        }  else if (id == R.id.button_layout_log_upload) {
            // Log recording and upload are delegated entirely to DiagnosisLogUtils. Unlike the
            // error-upload button, this one leaves the screen open.
            DiagnosisLogUtils.startRecordAndUploadLogService(this);
        }
    }

    /**
     * Neither the broadcast nor the deletion thread is waited on, so the toast appears at once,
     * usually before deletion has finished.
     */
    private void clearData() {

        Intent clearIntent = new Intent("bestv.ott.action.plugin.apk.clearall");
        clearIntent.setPackage(getPackageName());
        sendBroadcast(clearIntent);
        // Deletion runs off the main thread because it walks several directories, and Glide's
        // clearDiskCache must not be called on the main thread.
        Thread expThread = new DeleteThread();
        expThread.start();

        Toast.makeText(this, getResources().getString(R.string.clear_data_toast_str), Toast.LENGTH_LONG).show();

    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:MainActivity", "sendPageVisitedQosLog");
        PageVisitedQosLog qosLog = new PageVisitedQosLog();
        qosLog.setPageName("DiagnosisPage");
        qosLog.setPageType(PageVisitedQosLog.PAGE_TYPE_OTHER);
        qosLog.setContentType(PageVisitedQosLog.CONTENT_TYPE_OTHER);
        qosLog.setContentCode("");
        qosLog.setContentCategory("");
        qosLog.setEnterTime(mEnterCurPageTime);
        qosLog.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }




    /**
     * Every path is resolved through ConfigProxy or the application context held by GlobalContext,
     * not through the activity.
     */
    class DeleteThread extends Thread {

        @Override
        public void run() {
            // All steps share one try block, so the first exception skips every later deletion.
            // getExternalFilesDir can return null when external storage is unavailable, so that
            // step is skipped and the Glide cache is still cleared.
            try {
                FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getImgCachePath(), false);
                FileUtils.deleteDir(ConfigProxy.getInstance().getSysConfig().getCachePath(), false);
                // Only user.properties is removed from the config directory; any other config
                // files are left in place.
                FileUtils.deleteFile(ConfigProxy.getInstance().getSysConfig().getConfigPath() + "/user.properties");
                FileUtils.deleteDir(GlobalContext.getInstance().getContext().getFilesDir().getAbsolutePath(), false);
                FileUtils.deleteDir(GlobalContext.getInstance().getContext().getCacheDir().getAbsolutePath(), false);
                File externalFilesDir = GlobalContext.getInstance().getContext().getExternalFilesDir("");
                if (externalFilesDir != null) {
                    FileUtils.deleteDir(externalFilesDir.getAbsolutePath(), false);
                }
                Glide.get(GlobalContext.getInstance().getContext()).clearDiskCache();
                // Besides clearDiskCache, this also removes Glide's image_manager_disk_cache
                // folder under the external cache directory.
                FileUtils.deleteDir(GlobalContext.getInstance().getContext().getExternalCacheDir() + "/image_manager_disk_cache", false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
