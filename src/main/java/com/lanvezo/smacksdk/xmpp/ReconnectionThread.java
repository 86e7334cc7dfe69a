/*
 * Background loop that keeps retrying a connection, waiting longer between attempts, while its
 * callbacks report reconnection as wanted. Before each attempt it checks the interrupt flag,
 * shouldStop, isReconnectEnabled and hasAccount; it sleeps the computed delay, calls
 * onReconnectAttempt, and counts the attempt. When the count passes 10 it calls onGiveUp and ends.
 * An interrupt during the sleep goes to onReconnectError. The callbacks must be set before start,
 * because the loop condition uses them with no null check.
 */
package com.lanvezo.smacksdk.xmpp;

import com.lanvezo.smacksdk.log.BesTVLog;

public class ReconnectionThread extends Thread {

    private ReconnectCallbacks reconnectCallbacks;

    /**
     * Counts attempts made by this thread; resetAttempts sets it back to 0, which restarts the
     * delay schedule at 10 seconds.
     */
    private int reconnectAttempts = 0;

    ReconnectionThread() {
    }

    public void resetAttempts() {
        reconnectAttempts = 0;
    }

    public void setReconnectCallbacks(ReconnectCallbacks callbacks) {
        reconnectCallbacks = callbacks;
    }

    @Override
    public void run() {
        try {
            while (!this.isInterrupted() && !reconnectCallbacks.shouldStop()
                   && reconnectCallbacks.isReconnectEnabled()
                   && reconnectCallbacks.hasAccount()) {
                BesTVLog.logMessage("ReconnectionThread", "Trying to reconnect in " + reconnectAttempts + " seconds");
                // Checked before sleeping: counts 0 to 10 each proceed, so at most 11 attempts run
                // before onGiveUp at count 11.
                if (reconnectAttempts > 10) {
                    BesTVLog.logMessage("ReconnectionThread", "reach mac reconnect cnt return. wait=" + reconnectAttempts);
                    reconnectCallbacks.onGiveUp();
                    return;
                }
                // The delay is taken from the count before this attempt, so the first two attempts
                // wait 10 seconds each.
                Thread.sleep(getReconnectDelay() * 1000L);
                if (reconnectCallbacks != null) {
                    reconnectCallbacks.onReconnectAttempt();
                }
                reconnectAttempts++;
            }
        } catch (InterruptedException e) {
            if (reconnectCallbacks != null) {
                reconnectCallbacks.onReconnectError(e);
            }
        }
    }

    /**
     * 按已重连次数计算下次重连前的等待秒数
     */
    private int getReconnectDelay() {
        // Count 0 or 1 waits 10 seconds, 2 to 4 wait 30, 5 to 7 wait 60, and 8 or more wait 300.
        // All 11 attempts take 20+90+180+900 = 1190 seconds.
        if (reconnectAttempts > 7) {
            return 5 * 60;
        } else if (reconnectAttempts > 4) {
            return 60;
        } else if (reconnectAttempts <= 1) {
            return 10;
        }
        return 30;
    }

    interface ReconnectCallbacks {
        /**
         * 达到最大重连次数，放弃重连
         */
        void onGiveUp();

        boolean shouldStop();

        boolean isReconnectEnabled();

        boolean hasAccount();

        /**
         * 开始重连尝试
         */
        void onReconnectAttempt();

        /**
         * 重连过程中发生异常
         */
        void onReconnectError(Exception exception);

    }
}
