package com.lanvezo.ott.intf;

/**
 * Configuration as seen through AdapterManager.getConfig().
 */
public interface IConfig extends IBase {

	public String getTargetOEM();
}
