package com.lanvezo.ott.utils;

import com.lanvezo.ott.proxy.config.ConfigProxy;

/**
 * Facts about the box: its product model and its performance class.
 */
public class DeviceUtils {

    private static final String MODEL_R1229 = "R1229";

    /** The product model of the system config ("" when unknown). */
    public static String getProductModel() {
        return StringUtils.safeString(ConfigProxy.getInstance().getSysConfig().getProductModel());
    }

    public static boolean isLowEndDevice() {
        return LowEndDeviceUtils.isLowEndDevice();
    }

    /** A box too slow to show results at once: the low-end boxes. */
    public static boolean isPoorPerformanceDevice() {
        return LowEndDeviceUtils.isLowEndDevice();
    }

    public static boolean isR1229() {
        return MODEL_R1229.equalsIgnoreCase(getProductModel());
    }
}
