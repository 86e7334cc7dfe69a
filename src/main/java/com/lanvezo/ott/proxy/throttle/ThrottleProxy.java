package com.lanvezo.ott.proxy.throttle;

/**
 * Process-wide throttling flag: ThrottleImpl sets it while the throttle (count-down dialog, default
 * saver or screen saver) holds playback stopped, and players read it before starting a video.
 */
public class ThrottleProxy {
    private static final ThrottleProxy sInstance = new ThrottleProxy();

    // Written from the main thread and read from player and presenter threads.
    private volatile boolean mThrottling = false;

    public static ThrottleProxy getInstance() {
        return sInstance;
    }

    private ThrottleProxy() {
    }

    public boolean isThrottling() {
        return mThrottling;
    }

    public void setThrottling(boolean throttling) {
        mThrottling = throttling;
    }
}
