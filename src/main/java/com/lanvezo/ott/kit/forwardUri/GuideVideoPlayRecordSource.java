package com.lanvezo.ott.kit.forwardUri;

import android.text.TextUtils;

/**
 * The play position of the guide video last shown in a cell, kept for the position uri of that
 * cell so that the screen the cell opens can go on from there ("operation" extra). One record at
 * a time; it is dropped once a jump has read it.
 */
public enum GuideVideoPlayRecordSource {
    INSTANCE;

    private String mUri;
    private String mPlayTime;

    /**
     * The play time kept for this uri, or null.
     */
    public synchronized String getPlayRecord(String uri) {
        return !TextUtils.isEmpty(mUri) && mUri.equals(uri) ? mPlayTime : null;
    }

    public synchronized void clearPlayRecord() {
        mUri = null;
        mPlayTime = null;
    }
}
