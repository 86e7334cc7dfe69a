package com.lanvezo.ott.intf;

import com.lanvezo.ott.proxy.qos.BaseQosLog;

/**
 * Client side of the QoS log service: hands logs to the qos provider and page paths to the
 * page-path provider.
 */
public interface IQosManagerProxy {

	void init();

	void send(BaseQosLog qosLog);

	void sendPageVisitedPathStr(String pEnterTimeStampSec, String pPageClassStr);
}
