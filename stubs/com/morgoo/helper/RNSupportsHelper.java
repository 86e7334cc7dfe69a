// Stand-in for the plugin host's React Native support helper (com.morgoo.helper), which no
// registry serves: the support type comes from the system property persist.sys.rn.support, and
// is 1 (always the web page) when it is unset, since React Native's runtime does not load on this
// machine; it keeps the running flag that the React Native screen sets.
package com.morgoo.helper;

import android.os.SystemProperties;

public class RNSupportsHelper {
    private static volatile boolean sRNRunning = false;

    public static int getSupportType() {
        return SystemProperties.getInt("persist.sys.rn.support", 1);
    }

    public static void setRNRunning(boolean running) {
        sRNRunning = running;
    }
}
