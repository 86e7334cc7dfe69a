package com.lanvezo.ott.online.main;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A surface that a player screen may render on.
 */
public class RenderView extends SurfaceView {

    public RenderView(Context context) {
        super(context);
    }
}
