package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.LogReport;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Date;

/**
 * The play log of one player (QosLogManager.Builder makes it): while its callbacks say the log is
 * open, it writes the player's state events to the log (all of them at level 0, only errors above)
 * and hands each error, as the player's error report, to playError.
 */
public class VideoPlayLog implements IBesTVMPEventListener {

    private static final String TAG = "VideoPlayLog";

    /** What the owner of the log supplies. */
    public interface VideoPlayLogCallbacks {
        boolean getLogOpenState(Context context);

        Date getCurrentSystemTime();

        void onIntentReceive(Context context, Intent intent);

        void playError(String message);
    }

    private final Context mContext;
    private final VideoPlayLogCallbacks mCallbacks;
    private final IOTVMediaPlayer mPlayer;
    private final int mLogLevel;

    VideoPlayLog(Context context, VideoPlayLogCallbacks callbacks, IOTVMediaPlayer player, int logLevel) {
        mContext = context;
        mCallbacks = callbacks;
        mPlayer = player;
        mLogLevel = logLevel;
        if (player != null) {
            player.setVideoLogEventListener(this);
        }
    }

    @Override
    public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
        if (event.getParam2() != 6 || mCallbacks == null || !mCallbacks.getLogOpenState(mContext)) {
            return;
        }
        boolean error = event.getParam3() == IOTVMediaPlayer.STATE_ERROR;
        if (mLogLevel == 0 || error) {
            LogUtils.debug(TAG, mCallbacks.getCurrentSystemTime() + " " + event);
        }
        if (error) {
            LogReport report = mPlayer == null ? null : mPlayer.getLogReport();
            mCallbacks.playError(report == null || report.errorCode == null
                    ? event.getParam4() + "," + event.getParam5() : report.errorCode);
        }
    }

    /** The screen is going: the log stops listening to its player. */
    public void notifyAppDestroy() {
        if (mPlayer != null) {
            mPlayer.setVideoLogEventListener(null);
        }
    }
}
