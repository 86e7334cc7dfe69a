package com.lanvezo.ott.hal;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Stand-in for the box's hardware layer (BSP), which no registry serves: it answers from Android's
 * system properties (android.os.SystemProperties, reached by reflection as utils.SysProp does).
 * getMode is the box's working mode, property persist.sys.bsp.mode: unset or 0 is the plain OTT
 * mode, in which the launcher's own prompts show.
 */
public class BSPSystem {
    private static BSPSystem sInstance;

    public static synchronized BSPSystem getInstance(Context context, Object listener) {
        if (sInstance == null) {
            sInstance = new BSPSystem();
        }
        return sInstance;
    }

    public int getMode() {
        try {
            Method getInt = Class.forName("android.os.SystemProperties").getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, "persist.sys.bsp.mode", 0);
        } catch (Throwable e) {
            return 0;
        }
    }
}
