package com.lanvezo.baseplayer.view;

import android.view.SurfaceView;
import android.view.View;

/**
 * The view that holds a player's video surface.
 */
public interface IPlayerView {
    View getView();

    SurfaceView getMediaView();
}
