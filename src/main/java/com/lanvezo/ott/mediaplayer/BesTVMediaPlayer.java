package com.lanvezo.ott.mediaplayer;

/**
 * The app's player facade. So far it holds only the process-wide proxy type that new players are
 * built with: 1 once the application has started the local MediaProxyService, 0 otherwise.
 */
public class BesTVMediaPlayer {

    private static volatile int sProxyType = 0;

    public static void setProxyType(int proxyType) {
        sProxyType = proxyType;
    }

    public static int getProxyType() {
        return sProxyType;
    }
}
