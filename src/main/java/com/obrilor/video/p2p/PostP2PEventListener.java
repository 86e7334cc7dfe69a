package com.obrilor.video.p2p;

/**
 * Receives the P2P events that CallBackManager passes on.
 */
public interface PostP2PEventListener {
}
