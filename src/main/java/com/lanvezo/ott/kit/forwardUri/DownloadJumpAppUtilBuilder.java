/*
 * Each call returns a new DownloadJumpAppUtil; the enum itself holds no state.
 */
package com.lanvezo.ott.kit.forwardUri;

public enum DownloadJumpAppUtilBuilder {
    INSTANCE;

    public DownloadJumpAppUtil getDownloadJumpAppUtilInstancs() {
        return new DownloadJumpAppUtil();
    }
}
