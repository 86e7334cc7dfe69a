package com.lanvezo.ott.launcher.videostream;

/**
 * The three list layers of the video stream, left to right: channel packages, channels of a
 * package, programs of a channel. The mode orders them (a higher mode is further right).
 */
public enum VideoStreamUiLayer {
    PACKAGE_LAYER(1),
    CHANNEL_LAYER(2),
    PROGRAM_LAYER(3);

    private final int mode;

    VideoStreamUiLayer(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
