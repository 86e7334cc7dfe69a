package com.lanvezo.ott.mediaplayer;

import com.lanvezo.ott.mediaplayer.v3.BesTVMediaPlayerAdapter;
import com.lanvezo.ott.mediaplayer.v3.PlayerState;

/**
 * The app's player: BesTVMediaPlayerAdapter under the name its callers use. It also holds the
 * process-wide proxy type that new players are built with: 1 once the application has started the
 * local MediaProxyService, 0 otherwise.
 */
public class BesTVMediaPlayer extends BesTVMediaPlayerAdapter {

    /** getPlayState() values (PlayerState's). */
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_ERROR = 9;

    private static volatile int sProxyType = 0;

    public static void setProxyType(int proxyType) {
        sProxyType = proxyType;
    }

    public static int getProxyType() {
        return sProxyType;
    }

    /** The source has been prepared: it is past preparing, and has not failed or been closed. */
    public boolean isPrepared() {
        int state = getPlayState();
        return getPlayer() != null && state != PlayerState.INIT.getStateValue()
                && state != PlayerState.PREPARING.getStateValue() && state != PlayerState.ERROR.getStateValue();
    }
}
