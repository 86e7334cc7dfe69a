package com.lanvezo.ott.launcher.busevent;

/**
 * The play stage of a program changed (the SmartPlayItemBean stage values, e.g. 25 spot,
 * 26 try-see, 27 film, 28 stopped).
 */
public class PlayStateEvent extends ProgramEvent {

    private int mPlayState;

    public PlayStateEvent(String programCode, int playState) {
        super(programCode);
        this.mPlayState = playState;
    }

    public int getPlayState() {
        return mPlayState;
    }
}
