/*
 * Shows the device's OS version and walks the user through an OS upgrade: checking, no update,
 * downloading with a percentage, new-version details with an install button, then a completion tip
 * followed by the install call. Every time the screen starts it asks an OsUpgradeManager for the
 * upgrade status. The answer comes back through the UpgradeListener callbacks, not as a return
 * value. Each callback posts a message to mHandler, so all view changes run on the thread that
 * created the Activity. Each show method first calls resetDisplayLayout, so only one state's panel
 * is visible at a time.
 */
package com.lanvezo.ott.setting.gdyd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.setting.R;
import com.lanvezo.ott.setting.listener.UpgradeListener;
import com.lanvezo.ott.setting.manager.DeviceManager;
import com.lanvezo.ott.setting.manager.OsUpgradeManager;
import com.lanvezo.ott.setting.manager.UpgradeManager;
import com.lanvezo.ott.setting.view.time.DateView;
import com.lanvezo.ott.setting.view.time.TimeView;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * Listens to both the install button and upgrade events; both kinds of input are turned into
 * mHandler messages before the screen changes.
 */
public class GDYDVersionActivity extends BesTVBaseActivity implements View.OnClickListener,UpgradeListener {

	private final static String TAG = "GDYDVersionActivity";
	
	//status to display
	private final static int NO_UPGRADE = 13113;
	/**
	 * Message codes for the states that change which panel is visible.
	 */
	private final static int VERSION_DOWNLOAD = 13120;
	private final static int DOWNLOAD_PROGRESS = 13121;
	
	//status to deal
	private final static int VERSION_INS = 13122;
	/**
	 * Message codes for the actions that lead to installation.
	 */
	private final static int INSTALL_NOW = 13123;
	private final static int CONFIRM_YES = 13124;
	private final static int CHECK_FINISH = 13125;
	
	//time to delay
	private final static int DELAY_TIME = 1000;
	/**
	 * Milliseconds between tapping install (which shows the completion tip) and the
	 * installUpgradeNow call.
	 */
	private final static int DELAY_FINISH = 3000;
	
	private TextView mTxtTitle = null;
	private TextView mTxtTitleSec = null;
	/**
	 * Label/value pair shared by all states; it shows either the current OS version or the new
	 * upgrade version.
	 */
	private TextView mTxtVerDesc = null;
	private TextView mTxtVer = null;
	
	/**
	 * Alternative panels; the show methods hide all of them through resetDisplayLayout and then
	 * reveal the one for the current state.
	 */
	private ViewGroup mLayoutCheckUpgrade = null;
	private ViewGroup mLayoutResult = null;
	private ViewGroup mLayoutDownload = null;
	private ViewGroup mLayoutVersionInfo = null;
	private ViewGroup mLayoutVersionContent = null;
	private TextView mTxtResult = null;
	private TextView mTxtComplete = null;
	private ProgressBar mProgressDownload = null;
	private TextView mTxtDownload = null;
	private Button mBtnInstall = null;
	
	private DeviceManager mDeviceManager = null;
	private UpgradeManager mUpgradeManager = null;
	
	private TimeView mTimeView = null;
	private DateView mDateView = null;
	
	/**
	 * Upgrade callbacks may arrive on worker threads, and posting them here moves their view
	 * updates onto this handler's looper. The what code picks the show method.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case NO_UPGRADE:{
				showNoUpgrade();
				break;
			}
			case VERSION_DOWNLOAD:{
				showDownload();
				break;
			}
			// DOWNLOAD_PROGRESS carries a download percentage in arg1.
			case DOWNLOAD_PROGRESS:{
				updateDownloadProgress(msg.arg1);
				break;
			}
			case CHECK_FINISH:{
				showVersionDetail();
				break;
			}
			case INSTALL_NOW:{
				showComplete();
				break;
			}
			case CONFIRM_YES:{
				
				// Reached DELAY_FINISH ms after INSTALL_NOW; hands installation to the manager
				// with mode 1.
				mUpgradeManager.installUpgradeNow(1);
				
				break;
			}
			// Posted when the download completes; shows the version and description and focuses
			// the install button.
			case VERSION_INS:{
				showVersionDetail();
				break;
			}
			default:{
				break;
			}
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before initViews can find its views; onStart then relies on
		// both the managers and the views.
		setContentView(R.layout.activity_gdyd_version);
		
		initData();
		initViews();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so the upgrade query is repeated on
		// every return to it.
		showCheckUpgrade();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTimeView!=null){
			mTimeView.stopPreview();
		}
		if(mDateView!=null){
			mDateView.stopPreview();
		}
	}
	
	private void initData() {
		mDeviceManager = DeviceManager.getInstance();
		mDeviceManager.init(getApplicationContext());
		// Registering this activity as the listener is how query, progress and completion results
		// reach mHandler.
		mUpgradeManager = new OsUpgradeManager(getApplicationContext());
		mUpgradeManager.setUpgradeListener(this);
	}
	
	private void initViews() {
		mTimeView = (TimeView)findViewById(R.id.gdyd_status_time);
		mDateView = (DateView)findViewById(R.id.gdyd_status_date);
	
		mTxtTitle = (TextView) findViewById(R.id.gdyd_txt_title);
		mTxtTitle.setText(getString(R.string.gdyd_version_title));	
		mTxtTitleSec = (TextView) findViewById(R.id.gdyd_txt_title_second);
		mTxtTitleSec.setText(getString(R.string.gdyd_version_title_second));
		
		mLayoutCheckUpgrade = (ViewGroup) findViewById(R.id.gdyd_version_layout_check);
		mLayoutResult = (ViewGroup) findViewById(R.id.gdyd_version_layout_result);
		mLayoutDownload = (ViewGroup) findViewById(R.id.gdyd_version_layout_download);
		mLayoutVersionInfo = (ViewGroup) findViewById(R.id.gdyd_version_info);
		mLayoutVersionContent = (ViewGroup) findViewById(R.id.gdyd_relative_content_item);
		
		
		mTxtComplete = (TextView) findViewById(R.id.gdyd_version_txt_complete);
		mTxtResult = (TextView) findViewById(R.id.gdyd_version_txt_result);
		
		mBtnInstall = (Button) findViewById(R.id.gdyd_version_btn_install);
		mBtnInstall.setOnClickListener(this);
		
		
		mProgressDownload = (ProgressBar) findViewById(R.id.gdyd_version_progress_download);
		mTxtDownload = (TextView) findViewById(R.id.gdyd_version_txt_download);
		
		mTxtVerDesc = (TextView) findViewById(R.id.gdyd_txt_content_item_name);
		mTxtVer = (TextView) findViewById(R.id.gdyd_txt_content_item_value);
	}
	
	/**
	 * show the current version and start checking for upgrades
	 */
	private void showCheckUpgrade(){
		resetDisplayLayout();
		mTxtVerDesc.setText(getString(R.string.ver_cur_version));
		// safeString guards against a missing version string before it is displayed.
		mTxtVer.setText(StringUtils.safeString(mDeviceManager.getOSVersion()));
		
		mLayoutCheckUpgrade.setVisibility(View.VISIBLE);
		
		// Returns immediately; the outcome arrives later as onNoUpgradeEvent,
		// onUpgradeDownloadStart or onUpgradeDownloadComplete.
		mUpgradeManager.queryUpgradeStatus();
	}
	
	/**
	 * show that there is no upgrade
	 */
	private void showNoUpgrade(){
		resetDisplayLayout();
		mTxtVerDesc.setText(getString(R.string.ver_cur_version));
		mTxtVer.setText(StringUtils.safeString(mDeviceManager.getOSVersion()));
		mTxtComplete.setVisibility(View.VISIBLE);
		mTxtComplete.setText(getString(R.string.ver_no_update));
	}
	
	/**
	 * show the download progress layout
	 */
	private void showDownload(){
		resetDisplayLayout();
		mLayoutDownload.setVisibility(View.VISIBLE);
		mTxtVerDesc.setText(getString(R.string.ver_get_new_version));
		mTxtVer.setText(StringUtils.safeString(mUpgradeManager.getUpgradeVersion()));
		// A max of 100 lets the percentage in arg1 map straight onto the bar; it is reset to 0
		// every time a download starts.
		mProgressDownload.setMax(100);
		mProgressDownload.setProgress(0);
		mTxtDownload.setText("0%");
	}
	
	/**
	 *  show download progress
	 * @param progress (-1 ~ 100)
	 */
	private void updateDownloadProgress(int progress)
	{
		// Negative values such as -1 are logged and ignored, so the bar keeps its last value; for
		// example 42 sets the bar to 42 and the text to "42%".
		if(mProgressDownload == null || mTxtDownload == null ||
				progress < 0)
		{
			LogUtils.debug(TAG, "mProgressDownload == null || progress < 0");
			return;
		}

		mProgressDownload.setProgress(progress);
		mTxtDownload.setText(progress + "%");
	}
	
	
	/**
	 * show the new version and its description
	 */
	private void showVersionDetail(){
		resetDisplayLayout();
		mLayoutResult.setVisibility(View.VISIBLE);
		
		mTxtVerDesc.setText(getString(R.string.ver_get_new_version));
		mTxtVer.setText(StringUtils.safeString(mUpgradeManager.getUpgradeVersion()));
		
		// The description text is appended directly after the localized label.
		String result = getString(R.string.version_description) + mUpgradeManager.getUpgradeDesc();
		mTxtResult.setText(result);
		// Focus goes to the install button so that the remote's confirm key triggers onClick right
		// away.
		mBtnInstall.requestFocus();
	}
	
	/**
	 * show the install tip, then install after a delay
	 */
	private void showComplete(){
		resetDisplayLayout();
		// Hides the version label and value so that only the completion text is shown while the
		// install waits.
		mLayoutVersionInfo.setVisibility(View.GONE);
		mTxtComplete.setVisibility(View.VISIBLE);
		//wait to install
		mHandler.sendEmptyMessageDelayed(CONFIRM_YES, DELAY_FINISH);
	}
	
	
	/**
	 * Hides every state panel, shows the version block, and makes that block non-focusable and
	 * non-clickable so it cannot take focus from the install button.
	 */
	private void resetDisplayLayout() {
		mLayoutCheckUpgrade.setVisibility(View.GONE);
		mLayoutDownload.setVisibility(View.GONE);
		mLayoutResult.setVisibility(View.GONE);
		mTxtComplete.setVisibility(View.GONE);
		mLayoutVersionInfo.setVisibility(View.VISIBLE);
		mLayoutVersionInfo.setFocusable(false);
		mLayoutVersionInfo.setClickable(false);
		mLayoutVersionContent.setFocusable(false);
		mLayoutVersionContent.setClickable(false);
	}
	
	//interface UPGRADE
	/**
	 * start download process
	 */
	@Override
	public void onUpgradeDownloadStart() {
		LogUtils.debug(TAG, "enter onOsUpgradeDownloadStart");
		// The one-second delay keeps the checking panel on screen briefly before the download
		// panel replaces it.
		mHandler.sendEmptyMessageDelayed(VERSION_DOWNLOAD, DELAY_TIME);
	}
	
	@Override
	public void onUpgradeDownloadUpdate(int progress) {
		LogUtils.debug(TAG, "enter onOsUpgradeDownloadUpdate");
		// The percentage travels in arg1 of a pooled Message and is handled by
		// updateDownloadProgress.
		Message msg = mHandler.obtainMessage(DOWNLOAD_PROGRESS);
		msg.arg1 = progress;
		mHandler.sendMessage(msg);
	}
	
	@Override
	public void onUpgradeDownloadComplete() {
		LogUtils.debug(TAG, "enter onOsUpgradeDownloadComplete");
		// Sent without delay, so the details and install button appear as soon as the download is
		// complete.
		mHandler.sendEmptyMessage(VERSION_INS);
	}
	
	@Override
	public void onUpgradeError() {
		
	}
	
	@Override
	public void onNoUpgradeEvent() {
		LogUtils.debug(TAG, "enter onNoUpgradeEvent");
		// Delayed by DELAY_TIME so that the checking panel is visible for at least a second before
		// the no-update result appears.
		mHandler.sendEmptyMessageDelayed(NO_UPGRADE, DELAY_TIME);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the install button registers this listener, so any other id is ignored.
		if (id == R.id.gdyd_version_btn_install) {
			mHandler.sendEmptyMessage(INSTALL_NOW);
		}
	}
}
