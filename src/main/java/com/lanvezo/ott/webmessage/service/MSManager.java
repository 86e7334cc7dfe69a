/*
 * Fetches start and action web messages through OttDataManager and carries out the target they
 * name. getStartMessage tells the data layer whether the firmware version differs from the one
 * saved in preferences. It acts on a successful result without reporting back. getActionMessage
 * acts on the result the same way, then tells its callback whether it was handled, passing the
 * original params. handleMSResult switches on the target mode: 1 forwards the URI through uiutils,
 * and 2 opens it in the in-package web activity. Both rely on OttContext having been initialised
 * first.
 */
package com.lanvezo.ott.webmessage.service;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.webmessage.WebMessage;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

public class MSManager {

	private static final String TAG = "MSManager";

	private static final String MS_START_LASTFMVERSION = "MS_LAST_FIRMWARE_VERSION";

	static MSManager mInstance = null;

	public MSManager() {
	}

	/**
	 * The shared instance is created on the first call.
	 */
	public static MSManager getInstance() {
		if (null == mInstance) {
			mInstance = new MSManager();
		}
		return mInstance;
	}

	protected String getLastFirmwareVersion() {
		return uiutils.getPreferenceKeyValue(OttContext.getInstance()
				.getContext(), MS_START_LASTFMVERSION, "");
	}

	protected void setLastFirmwareVersion(String version) {
		uiutils.setPreferenceKeyValue(OttContext.getInstance().getContext(),
				MS_START_LASTFMVERSION, StringUtils.safeString(version));
	}

	protected boolean isUpgradeSuccess() {
		String lastFMVersion = StringUtils.safeString(getLastFirmwareVersion());
		String curFMVersion = StringUtils.safeString(ConfigProxy.getInstance()
				.getSysConfig().getFirmwareVersion());

		LogUtils.debug(TAG, "FirmwareVersion , last : " + lastFMVersion
				+ ", cur : " + curFMVersion);
		// Returns true when the stored version is empty and the current one is not. Two equal
		// versions differing only in letter case return false.
		return !curFMVersion.equalsIgnoreCase(lastFMVersion);
	}

	public void getStartMessage(String inParams) {
		OttDataManager.INSTANCE.getStartMsg(inParams, isUpgradeSuccess(),
				new EpgDataCallBack() {
					@Override
					public void onReceiveEpgData(BesTVResult reslt) {
						// A null or failed start-message result is dropped without any fallback.
						if (reslt != null && reslt.isSuccessed()) {
							handleMSResult((WebMessage) reslt.getResultObj());
						}
					}
				});
	}

	public void getActionMessage(final String inParams,
			final HandleResultCallBack callBack) {
		OttDataManager.INSTANCE.getActMsg(inParams, new EpgDataCallBack() {
			@Override
			public void onReceiveEpgData(BesTVResult reslt) {
				boolean ret = false;
				// The callback receives false for a null or failed result, which lets
				// ActMsgService run its own default handling.
				if (reslt != null && reslt.isSuccessed()) {
					ret = handleMSResult((WebMessage) reslt
							.getResultObj());
				}
				callBack.onHandleMSResult(ret, inParams);
			}
		});
	}

	public boolean handleMSResult(WebMessage result) {
		boolean ret = false;

		try {
			// A message without a target URI is treated as unhandled.
			if (null != result
					&& StringUtils.isNotNull(result.getTargetURI())) {
				LogUtils.debug(TAG, "handleMSResult, "
						+ result.getTargetMode() + ", "
						+ result.getTargetURI());
				switch (result.getTargetMode()) {
				// forward the target URI
				case 1:
					int retCode = uiutils.uriForward(OttContext.getInstance()
							.getContext(), result.getTargetURI());
					// uriForward return codes below zero count as failure; zero and above count as
					// handled.
					ret = (retCode >= 0);
					break;
				// open the target URI as a web page
				case 2:
					ret = loadUrl(OttContext.getInstance().getContext(),
							result.getTargetURI());
					break;
				// Any target mode other than 1 or 2 is reported as unhandled.
				default:
					ret = false;
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		LogUtils.debug(TAG, "handleMSResult(" + result + " return " + ret);
		return ret;
	}

	/**
	 * Reports true once startActivity returns without throwing. Failures are logged and give false
	 * rather than propagating.
	 */
	public boolean loadUrl(Context ct, String url) {
		boolean ret = false;

		LogUtils.debug(TAG, "loadUrl : " + url);

		try {
			Intent intent = new Intent();
			intent.setPackage(ct.getPackageName());
			intent.setAction("bestv.ott.action.web");
			intent.putExtra("url", url);
			// NEW_TASK is required because the context passed in from OttContext is not an
			// activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			ct.startActivity(intent);
			ret = true;
		} catch (Throwable e) {
			LogUtils.debug(TAG,
					"Fail to load url, because of " + e.toString());
		}

		return ret;
	}

}
