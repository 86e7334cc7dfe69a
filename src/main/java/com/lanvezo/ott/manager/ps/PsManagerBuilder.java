package com.lanvezo.ott.manager.ps;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Gives the IPsManager of the auth provider and the pay manager. Only the play server client
 * exists, so every caller gets the one PsManager; the parameter is not used.
 */
public enum PsManagerBuilder {
    INSTANCE;

    public IPsManager BuildPsManager(Object param) {
        IPsManager ret = PsManager.getInstance();
        LogUtils.debug("PsManagerBuilder", "PsManager use " + ret.getClass().getSimpleName());
        return ret;
    }
}
