package com.obrilor.video.p2p;

/**
 * State of the native library that FSP2P keeps: whether it loaded, and whether the last task
 * enumeration has been answered.
 */
public class P2PUtils {
    private static volatile boolean sLoadLibStatus = false;
    private static volatile boolean sEnumTaskBacked = false;

    public static void setLoadLibStatus(boolean status) {
        sLoadLibStatus = status;
    }

    public static boolean getLoadLibStatus() {
        return sLoadLibStatus;
    }

    public static void setEnumTaskBacked(boolean backed) {
        sEnumTaskBacked = backed;
    }

    public static boolean isEnumTaskBacked() {
        return sEnumTaskBacked;
    }

    /**
     * P2P can be used only when the native library loaded and initialised.
     */
    public static boolean isCanUseP2P() {
        return sLoadLibStatus;
    }
}
