package com.lanvezo.ott.launcher.bean;

/**
 * Data of a floating focus panel in the video stream. The play state is the SmartPlayItemBean
 * stage of the item shown; 24 (idle) until set.
 */
public class FloatBean {

    int playState = 24;

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
