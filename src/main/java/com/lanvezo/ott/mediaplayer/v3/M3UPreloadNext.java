package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;

import java.util.Map;

/**
 * The next play list element, prepared on an engine of its own while the current one plays, and
 * handed to the adapter (promote) when its turn comes.
 */
public class M3UPreloadNext {

    private MediaPlayerImpl mPlayer;

    public M3UPreloadNext(Context context, boolean isBsd, int proxyType) {
        mPlayer = (MediaPlayerImpl) MediaPlayerFactory.newMediaPlayerImpl(context, isBsd, proxyType);
    }

    public void setBookmark(int bookMark) {
        mPlayer.setBookMark(bookMark);
    }

    public void preload(String url, Map<String, String> headers, boolean isLive, boolean isAd) {
        mPlayer.setPlayUrlMP(url, headers, isLive, isAd);
        mPlayer.preLoadMP();
    }

    public boolean isPrepared() {
        return mPlayer != null && mPlayer.isPrepared();
    }

    /** The engine, for the adapter to play; this object holds it no more. */
    public IBesTVMediaPlayer promote() {
        IBesTVMediaPlayer player = mPlayer;
        mPlayer = null;
        return player;
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.releaseMP();
            mPlayer = null;
        }
    }
}
