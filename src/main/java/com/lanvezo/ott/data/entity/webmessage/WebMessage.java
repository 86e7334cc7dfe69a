package com.lanvezo.ott.data.entity.webmessage;

/**
 * A start or action message of the web message service: TargetURI is forwarded (TargetMode 1) or
 * opened as a web page (TargetMode 2).
 */
public class WebMessage {
    private int TargetMode;
    private String TargetURI;

    public int getTargetMode() {
        return TargetMode;
    }

    public String getTargetURI() {
        return TargetURI;
    }

    @Override
    public String toString() {
        return "WebMessage{" +
                "TargetMode=" + TargetMode +
                ", TargetURI='" + TargetURI + '\'' +
                '}';
    }
}
