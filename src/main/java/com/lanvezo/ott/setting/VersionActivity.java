/*
 * Shows the device's firmware and OS version strings and runs a two-stage upgrade check: the OS
 * manager is queried first, and the inside manager is queried only after the OS stage reports no
 * upgrade. Both managers report through listeners that post messages to mHandler, tagging each one
 * with arg2 = 100 for OS or 101 for inside. The handler routes each message to a view-update
 * method by its what code. A finished download records its source in mUpgradeState, and the
 * upgrade buttons later use that value in upgradeNow to pick which manager installs.
 */
package com.lanvezo.ott.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.setting.listener.UpgradeListener;
import com.lanvezo.ott.setting.manager.DeviceManager;
import com.lanvezo.ott.setting.manager.InsideUpgradeManager;
import com.lanvezo.ott.setting.manager.OsUpgradeManager;
import com.lanvezo.ott.setting.manager.UpgradeManager;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class VersionActivity extends SettingBaseActivity implements View.OnClickListener {
    private static final String TAG = "VersionActivity";

    private TextView mBtnCheck = null;
    private TextView mBtnUpgrade = null;
    private TextView mBtnUpgradeNextStartup = null;
    private ViewGroup mCheckContent = null;
    private TextView mCheckState = null;

    private ProgressBar mProgressDownload = null;
    private TextView mTxtDownload = null;

    private TextView mTxtInsideVer = null;
    private TextView mTxtOSVer = null;

    private DeviceManager mDeviceManager = null;
    private UpgradeManager mOSUpgradeManager = null;
    private UpgradeManager mInsideUpgradeManager = null;

    /**
     * Set true by startQuery and cleared only when the inside stage reports no upgrade; while it
     * is true, the check button does nothing.
     */
    private boolean isQuerying = false;
    
    // 100 = OS upgrade, 101 = inside upgrade
    private int mUpgradeState = -1;
    
    /**
     * Dispatches by what: 13113 goes to the no-upgrade path, 13120 and 13125 both start a
     * download, 13121 updates progress, 13122 finishes a download and 13126 shows an error. In
     * every case arg2 says which manager sent the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.debug(TAG, "VersionActivity --- handleMessage what = " + msg.what
                    + ", arg2 = " + msg.arg2);
            switch (msg.what) {
            case 13113:
                showNoUpgrade(msg.arg2);
                break;
            case 13120:
            case 13125:
                showDownloadStart(msg.arg2);
                break;
            case 13121:
                // The order is swapped here: updateDownloadProgress takes the source (arg2) first
                // and the percentage (arg1) second.
                updateDownloadProgress(msg.arg2, msg.arg1);
                break;
            case 13122:
                showDownloadComplete(msg.arg2);
                break;
            case 13126:
                showUpdateError( msg.arg2);
                break;
            }
        }
    };

    /**
     * Callbacks from the OS manager, each tagged with arg2 = 100 so the handler can tell them
     * apart from inside-manager messages.
     */
    private UpgradeListener mOSUpgradeListener = new UpgradeListener() {
        @Override
        public void onUpgradeDownloadStart() {
            LogUtils.debug(TAG, "enter onOsUpgradeDownloadStart");
            // No-upgrade messages are posted 1000 ms late and errors 2000 ms late. Start, progress
            // and completion messages go out at once, so the handler sees them in their order.
            Message msg = mHandler.obtainMessage(13120);
            msg.arg2 = 100;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onUpgradeDownloadUpdate(int progress) {
            LogUtils.debug(TAG, "enter onOsUpgradeDownloadUpdate");
            Message msg = mHandler.obtainMessage(13121);
            msg.arg1 = progress;
            msg.arg2 = 100;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onUpgradeDownloadComplete() {
            LogUtils.debug(TAG, "enter onOsUpgradeDownloadComplete");
            Message msg = mHandler.obtainMessage(13122);
            msg.arg2 = 100;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onNoUpgradeEvent() {
            LogUtils.debug(TAG, "enter onOSNoUpgradeEvent");
            Message msg = mHandler.obtainMessage(13113);
            msg.arg2 = 100;
            mHandler.sendMessageDelayed(msg, 1000);
        }

        @Override
        public void onUpgradeError() {
            LogUtils.debug(TAG, "enter onOsUpgradeError");
            Message msg = mHandler.obtainMessage(13126);
            msg.arg2 = 100;
            mHandler.sendMessageDelayed(msg, 2000);
        }
    };

    /**
     * Mirrors the OS listener with arg2 = 101 and the same delays, so both stages share one set of
     * handler cases.
     */
    private UpgradeListener mInsideUpgradeListener = new UpgradeListener() {
        @Override
        public void onUpgradeDownloadStart() {
            LogUtils.debug(TAG, "enter onInsideUpgradeDownloadStart");
            Message msg = mHandler.obtainMessage(13120);
            msg.arg2 = 101;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onUpgradeDownloadUpdate(int progress) {
            LogUtils.debug(TAG, "enter onInsideUpgradeDownloadUpdate");
            Message msg = mHandler.obtainMessage(13121);
            msg.arg1 = progress;
            msg.arg2 = 101;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onUpgradeDownloadComplete() {
            LogUtils.debug(TAG, "enter onInsideUpgradeDownloadComplete");
            Message msg = mHandler.obtainMessage(13122);
            msg.arg2 = 101;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onNoUpgradeEvent() {
            LogUtils.debug(TAG, "enter onInsideNoUpgradeEvent");
            Message msg = mHandler.obtainMessage(13113);
            msg.arg2 = 101;
            mHandler.sendMessageDelayed(msg, 1000);
        }
        @Override
        public void onUpgradeError() {
            LogUtils.debug(TAG, "enter onInsideUpgradeError");
            Message msg = mHandler.obtainMessage(13126);
            msg.arg2 = 101;
            mHandler.sendMessageDelayed(msg, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_version);
        // Both of these finish in onCreate, before onStart calls showCheckUpgrade, which reads the
        // managers and writes to the views.
        initData();
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, not only the first, so coming back to the screen re-reads the
        // versions and starts a fresh query.
        showCheckUpgrade();
    }
    
    @Override
    protected void onDestroy(){
      super.onDestroy();
    }


    private void initData() {
        mDeviceManager = DeviceManager.getInstance();
        mDeviceManager.init(getApplicationContext());

        mOSUpgradeManager = new OsUpgradeManager(getApplicationContext());
        // The listeners are attached before any query can be issued, so no callback can arrive
        // without a receiver.
        mOSUpgradeManager.setUpgradeListener(mOSUpgradeListener);

        mInsideUpgradeManager = new InsideUpgradeManager(getApplicationContext());
        mInsideUpgradeManager.setUpgradeListener(mInsideUpgradeListener);
    }

    private void initViews() {
        mTxtInsideVer = (TextView) findViewById(R.id.ver_inside_version);
        mTxtOSVer = (TextView) findViewById(R.id.ver_os_version);

        mBtnCheck = (TextView) findViewById(R.id.ver_check);
        mBtnCheck.setOnClickListener(this);

        mBtnUpgrade = (TextView) findViewById(R.id.ver_upgrade_now);
        mBtnUpgradeNextStartup = (TextView) findViewById(R.id.ver_upgrade_next_startup);
        mBtnUpgrade.setOnClickListener(this);
        mBtnUpgradeNextStartup.setOnClickListener(this);

        mCheckState = (TextView) findViewById(R.id.version_check_state);
        mCheckContent = (ViewGroup) findViewById(R.id.version_check_content);

        mProgressDownload = (ProgressBar) findViewById(R.id.version_progress_download);
        // A maximum of 100 makes the progress value a percentage, which matches the "%" text and
        // the setProgress(100) call on completion.
        mProgressDownload.setMax(100);
        mTxtDownload = (TextView) findViewById(R.id.version_txt_progress_download);
    }

    private void showCheckUpgrade() {
        String preInside = getString(R.string.ver_inside_version);
        String preOS = getString(R.string.ver_os_version);
        mTxtInsideVer.setText(preInside + StringUtils.safeString(mDeviceManager.getFirmwareVersion()));
        mTxtOSVer.setText(preOS + StringUtils.safeString(mDeviceManager.getOSVersion()));
        mCheckState.setText(R.string.ver_check_version);
        // Hides the download area until a download actually starts, so results from an earlier
        // check do not stay on screen.
        resetDisplayLayout();
        startQuery();
    }
    
    /**
     * Only the OS stage starts here; the inside query is chained from showNoUpgrade. For example,
     * OS reports none, then 1000 ms later the inside query runs.
     */
    private void startQuery(){
    	LogUtils.debug(TAG, "VersionActivity --- startQuery ");
    	mOSUpgradeManager.queryUpgradeStatus();
    	isQuerying = true;
    }

    /**
     * For state 100, control passes on to the inside query and isQuerying stays true. For any
     * other state, the check ends with the no-update text and the check button works again.
     */
    private void showNoUpgrade(int state) {
        resetDisplayLayout();
        LogUtils.debug(TAG, "VersionActivity --- showNoUpgrade state = " + state);
        // No OS upgrade: go on with the inside upgrade query
        if (100 == state) {
            mInsideUpgradeManager.queryUpgradeStatus();
        } else {
            mCheckContent.setVisibility(View.GONE);
            mCheckState.setText(getString(R.string.ver_no_update));
            isQuerying = false;
        }
    }

    /**
     * A state other than 100 or 101 leaves the status text unchanged, but the bar and the text are
     * still reset to 0%.
     */
    private void showDownloadStart(int state) {
        resetDisplayLayout();
        mCheckContent.setVisibility(View.VISIBLE);

        if (100 == state) {
            String ver = StringUtils.safeString(mOSUpgradeManager.getUpgradeVersion());
            String str = getResources().getString(R.string.ver_get_new_os_version);
            mCheckState.setText(String.format(str, ver));
        } else if (101 == state) {
            String ver = StringUtils.safeString(mInsideUpgradeManager.getInsideUpgradeVersion());
            String str = getResources().getString(R.string.ver_get_new_inside_version);
            mCheckState.setText(String.format(str, ver));
        }

        mProgressDownload.setProgress(0);
        mTxtDownload.setText("0%");
    }

    private void updateDownloadProgress(int state, int progress) {
        // A negative progress value is only logged, so the bar keeps its last value.
        if (mProgressDownload != null && mTxtDownload != null && progress >= 0) {
            mProgressDownload.setProgress(progress);
            mTxtDownload.setText(progress + "%");
        } else {
            LogUtils.debug(TAG, "mProgressDownload == null || progress < 0");
        }
    }
    
    /**
     * Only the status text changes here. The progress area and the buttons keep whatever state the
     * last message left them in.
     */
    private void showUpdateError(int state) {
       Log.d(TAG,"get into showUpdateError");
       
          if (100 == state) {
            String ver = StringUtils.safeString(mOSUpgradeManager.getUpgradeVersion());
            String str = getResources().getString(R.string.ver_os_file_error);
            mCheckState.setText(String.format(str, ver));
          } else if (101 == state) {
                String ver = StringUtils.safeString(mInsideUpgradeManager.getInsideUpgradeVersion());
                String str = getResources().getString(R.string.ver_inside_file_error);
                mCheckState.setText(String.format(str, ver));
        }
    }

    /**
     * Records the source in mUpgradeState so a later button press installs from the right manager.
     * Only an OS download offers the next-startup choice.
     */
    private void showDownloadComplete(int state) {
        resetDisplayLayout();
        mCheckContent.setVisibility(View.VISIBLE);
        mProgressDownload.setProgress(100);
        mTxtDownload.setText("100%");

        if (100 == state) {
            String ver = StringUtils.safeString(mOSUpgradeManager.getUpgradeVersion());
            String str = getResources().getString(R.string.ver_new_os_downloaded);
            mCheckState.setText(String.format(str, ver));
            mUpgradeState = 100;
            mBtnUpgradeNextStartup.setVisibility(View.VISIBLE);
        } else if (101 == state) {
            String ver = StringUtils.safeString(mInsideUpgradeManager.getInsideUpgradeVersion());
            String str = getResources().getString(R.string.ver_new_inside_downloaded);
            mCheckState.setText(String.format(str, ver));
            mUpgradeState = 101;
            mBtnUpgradeNextStartup.setVisibility(View.GONE);
        }
        
        setLayoutPosition(state);
        // INVISIBLE keeps the check button's space in the layout while the upgrade button takes
        // focus.
        mBtnCheck.setVisibility(View.INVISIBLE);
        mBtnUpgrade.setVisibility(View.VISIBLE);
        mBtnUpgrade.requestFocus();
    }
    
    /**
     * For OS, both buttons get their own left margins so they sit side by side. For inside, only
     * the upgrade-now button moves, offset by the progress-width dimension. paramsLater is
     * reapplied unchanged in that case.
     */
    private void setLayoutPosition(int state){
    	RelativeLayout.LayoutParams paramsNow = (RelativeLayout.LayoutParams)mBtnUpgrade.getLayoutParams();
    	RelativeLayout.LayoutParams paramsLater = (RelativeLayout.LayoutParams)mBtnUpgradeNextStartup.getLayoutParams();
    	if(100 == state){
    		paramsNow.leftMargin = getResources().getDimensionPixelOffset(R.dimen.ver_upgrade_margin_left);
    		paramsLater.leftMargin = getResources().getDimensionPixelOffset(R.dimen.ver_upgrade_later_margin_left);
    	}else if(101 == state){
    		paramsNow.leftMargin = getResources().getDimensionPixelOffset(R.dimen.ver_check_progress_width);
    	}
    	mBtnUpgradeNextStartup.setLayoutParams(paramsLater);
    	mBtnUpgrade.setLayoutParams(paramsNow);
    }

    private void resetDisplayLayout() {
        mCheckContent.setVisibility(View.GONE);
    }

    /**
     * mUpgradeState stays -1 until a download completes, so a press before then matches neither
     * branch and nothing installs. The mode argument reaches only the OS manager; the inside
     * manager always gets 0.
     */
    private void upgradeNow(int state, int mode) {
        LogUtils.debug(TAG, "VersionActivity --- upgradeNow state = " + state);
        if (100 == state) {
            mOSUpgradeManager.installUpgradeNow(mode); 
        } else if (101 == state) {
            mInsideUpgradeManager.installUpgradeNow(0); 
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug(TAG, "VersionActivity --- onClick id = " + v.getId()
                + ", isQuerying = " + isQuerying);
        int viewId = v.getId();
        // Presses are ignored while a query is running, so only one chain of queries runs at a
        // time.
        if (R.id.ver_check == viewId) {
        	if(!isQuerying){
        		startQuery();
        	}
        } else if (R.id.ver_upgrade_now == viewId) {
            // Upgrade-now passes mode 1 and next-startup passes mode 0. The next-startup button is
            // shown only after an OS download.
            upgradeNow(mUpgradeState, 1);
        } else if (R.id.ver_upgrade_next_startup == viewId) {
            upgradeNow(mUpgradeState, 0);
        }
    }
}
