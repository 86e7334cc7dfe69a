package com.lanvezo.ott.proxy.qos;

/**
 * When QosManager sends a log. The numbers are the values of the server's QOS_LOG_SEND_POLICY
 * string; 0 (no policy for that type) matches none of them.
 */
public enum SendPolicy {
    POLICY_SEND_NOW(1),
    POLICY_SEND_ON_IDLE(2);

    private final int mValue;

    SendPolicy(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    /**
     * Returns null for a number that is no policy, so the caller keeps the log's own policy.
     */
    public static SendPolicy valueOf(int value) {
        for (SendPolicy policy : values()) {
            if (policy.mValue == value) {
                return policy;
            }
        }
        return null;
    }
}
