/*
 * A frame filled by one surface view made in the constructor; getView gives the frame for layouts
 * and getMediaView the surface itself.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.voice.view.BestvSurfaceView;

/**
 * A frame filled by the video surface.
 */
public class PlayerView extends FrameLayout implements IPlayerView {

    private final SurfaceView mMediaView;

    public PlayerView(Context context) {
        super(context);
        mMediaView = new BestvSurfaceView(context);
        // The surface is the frame's only child and fills it in both directions.
        addView(mMediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SurfaceView getMediaView() {
        return mMediaView;
    }
}
