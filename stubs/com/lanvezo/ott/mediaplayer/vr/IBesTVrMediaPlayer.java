/*
 * Stand-in for the VR renderer's player (a vendor library that is not to be had): the type the
 * adapter asks a VR engine for. No engine here is one, so the adapter's vrTurnHead reports that the
 * player does not support it, and VR sources play flat.
 */
package com.lanvezo.ott.mediaplayer.vr;

import com.lanvezo.ott.mediaplayer.v3.IBesTVMediaPlayer;

public interface IBesTVrMediaPlayer extends IBesTVMediaPlayer {

    void vrTurnHead(int degree);
}
