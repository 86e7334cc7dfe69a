/*
 * Answers which operator build and which mode the app runs in, by reading the local configuration
 * through ConfigProxy on every call, with no caching. Every isXxx operator test compares one fixed
 * code against the configured target OEM through isOem. isB2CMode is the same kind of test for the
 * B2C code. isFullMode is the exception: it does not look at the OEM at all and passes the
 * question straight to ConfigProxy. As a result, a configuration change is seen by the next call
 * without any reset.
 */
package com.lanvezo.ott.utils;

import com.lanvezo.ott.proxy.config.ConfigProxy;

/**
 * Which operator build (TARGET_OEM of the local config) and which mode the app runs in.
 * An operator matches when TARGET_OEM equals its code, ignoring case.
 */
public class OemUtils {

    public static final String OEM_B2C = "B2C";
    public static final String OEM_AHDX = "AHDX";
    public static final String OEM_AHYD = "AHYD";
    public static final String OEM_CANADA = "CANADA";
    public static final String OEM_CSGAN = "CSGAN";
    public static final String OEM_FJDX = "FJDX";
    public static final String OEM_GDYD = "GDYD";
    public static final String OEM_GUIZHOUDX = "GUIZHOUDX";
    public static final String OEM_GUIZHOUJD = "GUIZHOUJD";
    public static final String OEM_HEBLT = "HEBLT";
    public static final String OEM_JLLT = "JLLT";
    public static final String OEM_JSDX = "JSDX";
    public static final String OEM_JSYD = "JSYD";
    public static final String OEM_JSYDCP = "JSYDCP";
    public static final String OEM_YDJD = "YDJD";
    public static final String OEM_ZTEJC = "ZTEJC";

    /**
     * The constant is the receiver of equalsIgnoreCase, so a null target OEM yields false rather
     * than an exception. The match is on the whole string: a target of "jsyd" makes isJsyd true
     * but leaves isJsydCP false.
     */
    private static boolean isOem(String code) {
        return code.equalsIgnoreCase(ConfigProxy.getInstance().getTargetOEM());
    }

    public static boolean isB2CMode() {
        return isOem(OEM_B2C);
    }

    /** The full launcher on its own box (OTT_MODE 0). */
    public static boolean isFullMode() {
        // This is answered by ConfigProxy alone, independent of the target OEM, so it can be
        // combined with any operator check.
        return ConfigProxy.getInstance().isFullMode();
    }

    public static boolean isAhdx() {
        return isOem(OEM_AHDX);
    }

    public static boolean isAhyd() {
        return isOem(OEM_AHYD);
    }

    public static boolean isCanada() {
        return isOem(OEM_CANADA);
    }

    public static boolean isCsgan() {
        return isOem(OEM_CSGAN);
    }

    public static boolean isFjdx() {
        return isOem(OEM_FJDX);
    }

    public static boolean isGdyd() {
        return isOem(OEM_GDYD);
    }

    public static boolean isGuiZhoudx() {
        return isOem(OEM_GUIZHOUDX);
    }

    public static boolean isGuiZhoujd() {
        return isOem(OEM_GUIZHOUJD);
    }

    public static boolean isHeblt() {
        return isOem(OEM_HEBLT);
    }

    public static boolean isJllt() {
        return isOem(OEM_JLLT);
    }

    public static boolean isJsdx() {
        return isOem(OEM_JSDX);
    }

    public static boolean isJsyd() {
        return isOem(OEM_JSYD);
    }

    public static boolean isJsydCP() {
        return isOem(OEM_JSYDCP);
    }

    public static boolean isYDJD() {
        return isOem(OEM_YDJD);
    }

    public static boolean isZtejc() {
        return isOem(OEM_ZTEJC);
    }
}
