/*
 * Probes three endpoints on the upgrade server address from the signed-in user profile and reports
 * each outcome as a DevToolHttpResult. Each public test builds its URL through upgradeUrl and
 * passes it to testService, which tries one connection with a ten-second timeout. A single lazily
 * created instance holds the profile object it fetched when first created.
 */
package com.lanvezo.ott.diagnosistool.server;

import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.StringUtils;

public class UpgradeServer {

	private static UpgradeServer mInstance = null;
	private UserProfile mProfile = null;

	private UpgradeServer() {
		mProfile = AuthenProxy.getInstance().getUserProfile();
	}

	/**
	 * Created on first call without locking; the profile is fetched once here and reused by every
	 * test.
	 */
	public static UpgradeServer getInstance() {
		if (mInstance == null) {
			mInstance = new UpgradeServer();
		}
		return mInstance;
	}

	/**
	 * 测试升级服务地址
	 */
	public DevToolHttpResult testGetUpgradeRes() {

		String url = upgradeUrl("/OttService/UpgradeRes");
		return testService(url);
	}

	/**
	 * 测试获取定制页服务
	 */
	public DevToolHttpResult testGetCustomizedUI() {

		String url = upgradeUrl("/OttService/GetCustomizedUI");
		return testService(url);
	}

	/**
	 * 测试获取消息服务
	 */
	public DevToolHttpResult testGetMsg() {

		String url = upgradeUrl("/OttService/GetMessage");
		return testService(url);
	}

	/**
	 * The upgrade server address with the path appended, or the address itself when it is empty,
	 * which testService reports as not set.
	 */
	private String upgradeUrl(String path) {
		String address = mProfile.getUpgradeSrvAddress();
		return StringUtils.isNotNull(address) ? address + path : address;
	}

	/**
	 * 测试url是否可以连接
	 */
	private DevToolHttpResult testService(String url) {
		DevToolHttpResult result = new DevToolHttpResult();
		result.setRequestUrl(url);
		ConnectTimes resultTime = new ConnectTimes();

		// Result codes are 0 when the connection succeeds, with the timing attached; -92 when it
		// fails; and -1 when the URL is empty, which happens when no server address is set.
		if (StringUtils.isNotNull(url)) {

			if (HttpUtils.connectUrl(url, 10 * 1000, resultTime)) {

				result.setResultCode(0);
				result.setResultMsg("测试成功");
				result.setUsedTime(resultTime);
			} else {
				result.setResultCode(-92);
				result.setResultMsg("连接不到服务器");
			}
		} else {
			result.setResultCode(-1);
			result.setResultMsg("测试地址为空");
		}
		return result;
	}
}
