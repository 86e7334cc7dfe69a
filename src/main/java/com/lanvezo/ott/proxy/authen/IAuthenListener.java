package com.lanvezo.ott.proxy.authen;

/**
 * Told by AuthenProxy once the OSS login is known to have succeeded.
 */
public interface IAuthenListener {

	void onOssLogined();
}
