package com.lanvezo.ott.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface under a web page on which the page's media player (BesTVJSMediaPlayer) shows its
 * video.
 */
public class BesTVSurfaceView extends SurfaceView {
    public BesTVSurfaceView(Context context) {
        super(context);
    }

    public BesTVSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
