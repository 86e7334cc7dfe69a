/*
 * Stand-in for the VR renderer's view (a vendor library that is not to be had): a plain GL surface
 * view, so that a screen may hold one; the picture on it is the flat one of the player's engine.
 */
package com.lanvezo.ott.mediaplayer.vr.lib.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class BesTVrGLSurfaceView extends GLSurfaceView {

    public BesTVrGLSurfaceView(Context context) {
        super(context);
    }
}
