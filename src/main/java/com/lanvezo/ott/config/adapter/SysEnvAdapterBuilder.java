package com.lanvezo.ott.config.adapter;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Picks the ISysEnvAdapter for a TARGET_OEM value. Only the plain B2C adapter exists, so every
 * OEM (and a missing value) gets it.
 */
public enum SysEnvAdapterBuilder {

    INSTANCE;

    public ISysEnvAdapter getSysEnvAdapter(String targetOEM) {
        LogUtils.debug("SysEnvAdapterBuilder", "getSysEnvAdapter, targetOEM=" + targetOEM);
        return new B2CSysEnvAdapter();
    }
}
