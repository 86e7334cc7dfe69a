package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Makes the adapter's engines. Every source, a plain file or stream (isBsd) or a play list's
 * element, plays on MediaPlayerImpl; the media proxy (proxyType 1) takes only the QoS logs, not
 * the stream. No VR renderer is built in: a VR source plays flat on the same engine.
 */
public final class MediaPlayerFactory {

    private MediaPlayerFactory() {
    }

    public static IBesTVMediaPlayer newMediaPlayerImpl(Context context, boolean isBsd, int proxyType) {
        return new MediaPlayerImpl(context);
    }

    public static IBesTVMediaPlayer newVrPlayerImpl(Context context, int vrPlayType, SurfaceView view,
                                                    OnEventListenerMP listener) {
        return new MediaPlayerImpl(context);
    }
}
