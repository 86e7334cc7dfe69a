package com.obrilor.video.p2p;

/**
 * A content item cached by the P2P proxy, known by its hashid.
 */
public class Task {
    private final String mHashid;

    public Task(String hashid) {
        mHashid = hashid;
    }

    public String getHashid() {
        return mHashid;
    }
}
