package com.lanvezo.ott.setting.manager;

import android.content.Context;
import android.os.RecoverySystem;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeResult;
import com.lanvezo.ott.setting.listener.UpgradeListener;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.io.File;

/**
 * The system's upgrade: UpgradeProxy asks the upgrade server for an OS version newer than this
 * box's and downloads its package; the download's progress is followed on the query's thread every
 * 2 s, and the package is installed through RecoverySystem (the box restarts into recovery).
 */
public class OsUpgradeManager implements UpgradeManager {
	private final static String TAG = "OsUpgradeManager";

	private Context mContext = null;
	private UpgradeListener mUpgradeListener = null;
	private UpgradeResult mOsUpgradeResult = new UpgradeResult();

	public OsUpgradeManager(Context context) {
		mContext = context;
		UpgradeProxy.getInstance().init(context);
	}

	@Override
	public void setUpgradeListener(UpgradeListener listener) {
		mUpgradeListener = listener;
	}

	@Override
	public void queryUpgradeStatus() {
		new Thread() {
			@Override
			public void run() {
				checkUpgradeStatus();
			}
		}.start();
	}

	private void checkUpgradeStatus() {
		BesTVResult result = UpgradeProxy.getInstance().detectOsVersion(mContext);
		UpgradeResult upgradeResult = (UpgradeResult) result.getResultObj();
		if (result.getRetCode() != BesTVResult.RESULT_CODE_SUCCESS || upgradeResult == null
				|| upgradeResult.getUpgradeStatus() == UpgradeProxy.STATUS_NO_UPGRADE) {
			mUpgradeListener.onNoUpgradeEvent();
			return;
		}
		mOsUpgradeResult = upgradeResult;
		File completeFile = new File(upgradeResult.getLocalFile());
		if (upgradeResult.getUpgradeStatus() != UpgradeProxy.STATUS_DOWNLOADED) {
			mUpgradeListener.onUpgradeDownloadStart();
			File tmpFile = new File(upgradeResult.getLocalTempFile());
			while (!completeFile.isFile()) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
				if (tmpFile.isFile()) {
					long size = Math.max(upgradeResult.getSoftSize(), 1);
					mUpgradeListener.onUpgradeDownloadUpdate((int) Math.max(1, tmpFile.length() * 100 / size));
				} else if (!completeFile.isFile()) {
					// neither the download nor its result: the download failed
					mUpgradeListener.onUpgradeError();
					return;
				}
			}
		}
		mUpgradeListener.onUpgradeDownloadComplete();
	}

	@Override
	public String getInsideUpgradeVersion() {
		return null;
	}

	@Override
	public String getUpgradeVersion() {
		return StringUtils.safeString(mOsUpgradeResult.getInsideLastedVersion());
	}

	@Override
	public String getUpgradeDesc() {
		return StringUtils.safeString(mOsUpgradeResult.getDesc());
	}

	/**
	 * mode 1 installs now; with 0 the package stays in the upgrade cache and nothing here
	 * installs it later.
	 */
	@Override
	public void installUpgradeNow(int mode) {
		LogUtils.debug(TAG, "installUpgradeNow mode = " + mode + ", file = " + mOsUpgradeResult.getLocalFile());
		if (mode == 1) {
			try {
				RecoverySystem.installPackage(mContext, new File(mOsUpgradeResult.getLocalFile()));
			} catch (Exception e) {
				LogUtils.error(TAG, "installUpgradeNow failed: " + e);
				mUpgradeListener.onUpgradeError();
			}
		}
	}
}
