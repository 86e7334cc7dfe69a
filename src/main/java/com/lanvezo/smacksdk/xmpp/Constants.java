package com.lanvezo.smacksdk.xmpp;

public class Constants {

    /**
     * Operations queued while the XMPP connection is set up, replayed after login.
     */
    public enum OP_TYPE {
        bind, unbind, getbindlist, project, updateNick
    }
}
