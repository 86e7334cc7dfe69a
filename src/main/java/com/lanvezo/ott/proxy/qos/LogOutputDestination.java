package com.lanvezo.ott.proxy.qos;

/**
 * Where QosManager puts a log: the log server, or the qos file on the storage set in the
 * "log_save_path" preference.
 */
public enum LogOutputDestination {
    OUTPUT_TO_SERVER(1),
    OUTPUT_TO_SDCARD(2);

    private final int mValue;

    LogOutputDestination(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }
}
