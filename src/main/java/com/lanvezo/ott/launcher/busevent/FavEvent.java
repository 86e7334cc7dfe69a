package com.lanvezo.ott.launcher.busevent;

/**
 * The favourite state of a program changed.
 */
public class FavEvent extends ProgramEvent {

    private boolean mIsFavorite;

    public FavEvent(String programCode, boolean isFavorite) {
        super(programCode);
        this.mIsFavorite = isFavorite;
    }

    public boolean isFavorite() {
        return mIsFavorite;
    }
}
