package com.obrilor.video.p2p;

/**
 * Unit of work that is run against the FSP2P instance.
 */
public abstract class Cmd {
    public abstract void run(FSP2P mediator);
}
