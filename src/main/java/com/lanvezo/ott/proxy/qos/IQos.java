package com.lanvezo.ott.proxy.qos;

import com.lanvezo.ott.intf.IBase;

/**
 * The broadcast-style QoS reporter held by AdapterManager.
 */
public interface IQos extends IBase {
}
