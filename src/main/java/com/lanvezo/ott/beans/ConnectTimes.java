/*
 * Mutable holder of three long durations in milliseconds, each starting at 0 and changed only
 * through its setters; the class does no arithmetic, so nothing here ties totalTime to the other
 * two.
 */
package com.lanvezo.ott.beans;

/**
 * Times measured by HttpUtils.connectUrl for one connection test, in milliseconds.
 */
public class ConnectTimes {

    /**
     * A duration that was never set reads as 0, which cannot be told apart from a measured zero.
     */
    private long connectTime = 0;
    private long responseTime = 0;
    private long totalTime = 0;

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public void setResponseTime(long responseTime) {
        this.responseTime = responseTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public String toString() {
        return "ConnectTimes{connectTime=" + connectTime + ", responseTime=" + responseTime
                + ", totalTime=" + totalTime + '}';
    }
}
