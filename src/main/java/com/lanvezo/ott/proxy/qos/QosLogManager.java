/*
 * Builds a VideoPlayLog from a context, callbacks, an owner player and a log level; values never
 * set stay null or 0, and the new log hooks itself to the player as its video log listener when
 * one is given.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;

/**
 * Makes the play logs of players.
 */
public class QosLogManager {

    public static class Builder {
        private final Context mContext;
        private VideoPlayLog.VideoPlayLogCallbacks mCallbacks;
        private IOTVMediaPlayer mPlayer;
        /**
         * Left at 0 unless enableLog is called.
         */
        private int mLogLevel;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setVideoPlayLogCallbacks(VideoPlayLog.VideoPlayLogCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder setOwnerMediaPlayer(IOTVMediaPlayer player) {
            mPlayer = player;
            return this;
        }

        /** 0 logs every state event of the player, a higher level only its errors. */
        public Builder enableLog(int level) {
            mLogLevel = level;
            return this;
        }

        public VideoPlayLog create() {
            return new VideoPlayLog(mContext, mCallbacks, mPlayer, mLogLevel);
        }
    }
}
