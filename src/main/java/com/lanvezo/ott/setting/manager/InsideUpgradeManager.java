/*
 * Answers upgrade queries by calling the UpgradeProxy singleton on a new thread, storing the
 * latest successful UpgradeResult and translating its status into UpgradeListener callbacks. For a
 * download in progress, a Timer polls the size of the local temporary file every two seconds and
 * reports it as a percentage. When the temporary file is gone and the completed file exists, it
 * stops polling and reports completion. installUpgradeNow sends the stored local file path to a
 * service inside this app's package. Listener callbacks arrive on the query thread or the Timer
 * thread, not on the caller's thread.
 */
package com.lanvezo.ott.setting.manager;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeResult;
import com.lanvezo.ott.setting.listener.UpgradeListener;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class InsideUpgradeManager implements UpgradeManager {
	private final static String TAG = "InsideUpgradeManager";
	
	/**
	 * Sentinel returned by countProgress when the file grows past the expected size; it stops the
	 * polling and triggers onUpgradeError.
	 */
	private final static int MESSAGE_CODE_ERROR = -1;
	/**
	 * Intent action of the install service, and the extra key that carries the path of the upgrade
	 * file.
	 */
	private final static String INSIDE_UPGRADE_SERVICE = "bestv.ott.action.inside.upgrade.service.intf";
	private final static String INSIDE_UPGRADE_KEY_FILE_PATH = "upgrade_file";
	
	private Context mContext = null;
	private UpgradeProxy mUpgradeProxy = null;
	/**
	 * Starts as an empty result and is replaced only by a query that succeeds.
	 */
	private UpgradeResult mInsideUpgradeResult = new UpgradeResult();
	private UpgradeListener mUpgradeListener = null;
	/**
	 * Set from the stored result when polling starts, then read by the Timer thread on each tick.
	 */
	private File mTmpDownloadFile = null;
	private int mUpgradeFileSize = 0;
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public InsideUpgradeManager(Context context) {
		init(context);
	} 
	
	/**
	 * Called by the constructor; the proxy has to be initialized with a context before
	 * detectInsideVersion is used.
	 */
	public void init(Context context) {
		mContext = context;
		mUpgradeProxy = UpgradeProxy.getInstance();
		mUpgradeProxy.init(context);
		
	}
	
	@Override
	public void setUpgradeListener(UpgradeListener listener) {
		mUpgradeListener = listener;
		
	}

	@Override
	public void queryUpgradeStatus() {
		LogUtils.debug(TAG, "InsideUpgradeManager--- queryUpgradeStatus Start");
		// Runs the blocking proxy query off the caller's thread; the listener callbacks run on
		// this new thread.
		new Thread(){
			@Override
			public void run() {
				super.run();
				checkUpgradeStatus();
			};
		}.start();
		
	}
	
	/**
	 *	do inside upgrade . Call This method must on a new Thread!!! 
	 */
	private void checkUpgradeStatus() {
		int insideStatus = 0;
		LogUtils.debug(TAG, "InsideUpgradeManager--- checkUpgradeStatus Start");
		try {
			// Any exception leaves the status at 0, which is then reported as no upgrade.
			insideStatus = getUpgradeStatus();
		} catch (Exception e) {
			insideStatus = 0;
			e.printStackTrace();
		}
		LogUtils.debug(TAG, "InsideUpgradeManager--- insideStatus : "+insideStatus);

		// NEED_UPGRADE and DOWNLOADING start the download display and the polling. DOWNLOADED
		// reports completion at once. Every other status, including 0, is reported as no upgrade.
		if (insideStatus == UpgradeProxy.STATUS_DOWNLOADING
				|| insideStatus == UpgradeProxy.STATUS_NEED_UPGRADE
				|| insideStatus == UpgradeProxy.STATUS_DOWNLOADED) {
			if (mUpgradeListener != null) {
				if (insideStatus == UpgradeProxy.STATUS_DOWNLOADED) {
					mUpgradeListener.onUpgradeDownloadComplete();
				} else {
					mUpgradeListener.onUpgradeDownloadStart();
					// Starts polling only after onUpgradeDownloadStart, so the listener sees the
					// start before any progress.
					initDownloadProgressCounter();
				}
			} else {
				LogUtils.error(TAG, "InsideUpgradeManager--- mUpgradeListener is null");
			}
		} else {
			
			if (mUpgradeListener != null) {
				mUpgradeListener.onNoUpgradeEvent();
			} else {
				LogUtils.error(TAG, "InsideUpgradeManager--- mUpgradeListener is null");
			}
		}
	}
	
	/**
	 *	Upgrade is downloading, init downloadFileSize
	 */
	private synchronized void initDownloadProgressCounter() {
		if (mInsideUpgradeResult != null) {
			mTmpDownloadFile = new File(mInsideUpgradeResult.getLocalTempFile());
			mUpgradeFileSize = mInsideUpgradeResult.getSoftSize();
			
			LogUtils.debug(TAG, "InsideUpgradeManager--- initDownloadProgressCounter mTmpDownloadFile = " + mTmpDownloadFile + ", mUpgradeFileSize = " + mUpgradeFileSize);
			/**
			 * 同时在此处启动进度通知机制
			 */
			if (mTimer != null) {
				// Cancels an earlier timer so that repeated queries do not stack several pollers.
				mTimer.cancel();
			}
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					updateDownloadProgress();
				}
			};
			// The first poll runs after 1000 ms and later polls every 2000 ms, all on the Timer's
			// own thread.
			mTimer.schedule(mTimerTask, 1000, 2000);
		} else {
			LogUtils.error(TAG, "InsideUpgradeManager--- initDownloadProgressCounter mUpgradeListener is null");
		}
	}
	
	private void updateDownloadProgress() {
		int progress = countProgress();
		LogUtils.debug(TAG, "InsideUpgradeManager--- updateDownloadProgress progress : " + progress );
		// On the -1 sentinel the timer is cancelled and the error callback fires instead of a
		// progress update.
		if (progress != MESSAGE_CODE_ERROR) {
			mUpgradeListener.onUpgradeDownloadUpdate(progress);
		} else {
			mTimer.cancel();
			mUpgradeListener.onUpgradeError();
		}
	}
	
	/**
	 *  
	 * @return the levels of download progress
	 */
	private int countProgress() {
		LogUtils.debug(TAG, "enter countProgress");
		int progress = 0;
		// With no file and no size there is nothing to measure, so progress stays 0.
		if (mTmpDownloadFile == null && mUpgradeFileSize <= 0) {
			LogUtils.error(TAG, "InsideUpgradeManager--- countProgress mTmpDownloadFile is " + mTmpDownloadFile + "& mUpgradeFileSize is" + mUpgradeFileSize);
		} else {
			if (mTmpDownloadFile.exists() && mTmpDownloadFile.isFile()) {
				LogUtils.debug(TAG, "InsideUpgradeManager--- countProgress()---downloadTempFile exists---length:" + mTmpDownloadFile.length());
				int nowSize = (int) mTmpDownloadFile.length();
				// Example: 25,000,000 of 50,000,000 bytes gives 50.0, reported as 50. Values of 1
				// or below are reported as 1, so a file that exists always shows some progress,
				// and values above 100 become -1.
				double p = (double) nowSize / mUpgradeFileSize * 100.0;
				if (p > 100) {
					progress = MESSAGE_CODE_ERROR;
				} else if (p > 1) {
					progress = (int) Math.floor(p);
				} else {
					progress = 1;
				}
			} else {
				LogUtils.debug(TAG, "InsideUpgradeManager--- countProgress()---downloadTempFile not exists:");
				String tempPath = mTmpDownloadFile.getAbsolutePath();
				// the completed file has the temp path without its 5-character suffix
				File completeFile = new File(tempPath.substring(0, tempPath.length() - 5));
				// Finding the completed file means the download finished between polls. This stops
				// the timers, fires the completion callback, and then returns 100 as a progress
				// update.
				if (completeFile.exists() && completeFile.isFile()) {
					insideUpgradeDownloadComplete();
					progress = 100;
					LogUtils.debug(TAG, "InsideUpgradeManager--- countProgress()---downloadTempFile not exists and completeFile is ok:)");
				} else{
					// Neither file exists yet, so 1 is reported and polling continues.
					progress = 1;
					LogUtils.debug(TAG, "InsideUpgradeManager--- countProgress()---downloadTempFile not exists and completeFile not exists:(");
				}
			}
		}
		return progress;
	}
	
	/**
	 * Can run on the Timer thread itself; cancelling from inside a task stops the later runs, and
	 * the fields are cleared for the next query.
	 */
	private void insideUpgradeDownloadComplete() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mUpgradeListener.onUpgradeDownloadComplete();
	}
	
	@Override
	public String getInsideUpgradeVersion() {
		// Defaults to an empty string.
		String version = "";
		if (mInsideUpgradeResult != null) {
			version = StringUtils.safeString(mInsideUpgradeResult.getInsideLastedVersion());
		}
		return version;
	}
	
	@Override
	public String getUpgradeVersion(){
		// Always null; the version from the query is exposed through getInsideUpgradeVersion.
		return null;
	}
	
	@Override
	public String getUpgradeDesc() {
		String desc = "";
		if (mInsideUpgradeResult != null) {
			desc = StringUtils.safeString(mInsideUpgradeResult.getDesc());
		}
		return desc;
	}
	
	/**
	 * 向中间件查询升级状态
	 * @return
	 */
	private int getUpgradeStatus() {
		/**
		 * 调用中间件接口，检测是否有升级
		 */
		BesTVResult result = new BesTVResult();
		int status = 0;
		// A synchronous proxy call, which is why this method is only reached from the thread
		// started in queryUpgradeStatus.
		result = mUpgradeProxy.detectInsideVersion(mContext);
		UpgradeResult upgradeResult = (UpgradeResult) result.getResultObj();
		if (upgradeResult == null) {
			LogUtils.error(TAG, "getInsideUpgradeStatus is fail upgradeResult == null ");
		} else {
			// Only a success code stores the result; on failure the previous result is kept and
			// the status stays 0.
			switch (result.getRetCode()) {
			case BesTVResult.RESULT_CODE_SUCCESS:
				status = upgradeResult.getUpgradeStatus();
				mInsideUpgradeResult = upgradeResult;	
				break;

			default:
				LogUtils.error(TAG, "getInsideUpgradeStatus is fail retCode = " + result.getRetCode());
				break;
			}
		}
		return status;
	}
	
	@Override
	public void installUpgradeNow(int mode) {
		if (mInsideUpgradeResult == null && mContext != null) {
			LogUtils.error(TAG, "InsideUpgradeManager --- installUpgradeNow mInsideUpgradeResult = " + mInsideUpgradeResult + " & mContext = " + mContext);
			return;
		}
		// The path of the completed package, taken from the most recent successful query.
		String upgradeFilePath = mInsideUpgradeResult.getLocalFile();
		LogUtils.debug(TAG, "InsideUpgradeManager --- installUpgradeNow  upgradeFilePath = " + upgradeFilePath);
		try {
			Intent startService = new Intent(INSIDE_UPGRADE_SERVICE);
			// Limiting the intent to this app's package makes the service intent explicit, which
			// newer Android versions require for startService.
			startService.setPackage(mContext.getPackageName());
			startService.putExtra(INSIDE_UPGRADE_KEY_FILE_PATH, upgradeFilePath);
			mContext.startService(startService);
		} catch (Exception e) {
			LogUtils.error(TAG, "InsideUpgradeManager --- installUpgradeNow can not startservices : " + INSIDE_UPGRADE_SERVICE);
		}
	}


}
