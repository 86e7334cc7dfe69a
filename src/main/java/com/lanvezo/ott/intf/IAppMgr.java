package com.lanvezo.ott.intf;

/**
 * Application manager slot of AdapterManager; only initialised.
 */
public interface IAppMgr extends IBase {
}
