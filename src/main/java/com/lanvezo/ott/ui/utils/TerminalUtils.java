package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;

/**
 * Questions about the terminal the app runs on, answered from the system config.
 */
public class TerminalUtils {

    /**
     * Product model of the program's own M3 box, as the system config reports it.
     */
    private static final String M3_BOX_MODEL = "M3";

    /**
     * True on the M3 box, whose product model in the system config is "M3" (case ignored). False
     * while the config is not read yet.
     */
    public static boolean isBesTVM3Box() {
        SysConfig sysConfig = ConfigProxy.getInstance().getSysConfig();
        return sysConfig != null && M3_BOX_MODEL.equalsIgnoreCase(sysConfig.getProductModel());
    }
}
