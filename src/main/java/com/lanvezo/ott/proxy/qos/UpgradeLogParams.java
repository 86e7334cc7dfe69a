package com.lanvezo.ott.proxy.qos;

/**
 * Figures of one upgrade download, reported by QosProxy.reportUpgradeLog.
 */
public class UpgradeLogParams {
    public long beginTime;
    public long endTime;
    public long avgSpeed;
    public int result;
}
