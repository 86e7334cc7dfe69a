/*
 * Maps an in-app upgrade error code to a fixed English message.
 */
package com.lanvezo.inside.upgrade.qos;

/**
 * Error codes of the in-app upgrade: 1202xx download, 1205xx install.
 */
public class ErrCodeDef {

    public static String getErrMsg(int errCode) {
        switch (errCode) {
            case 120200:
                return "upgrade download failed";
            case 120203:
                return "upgrade file md5 does not match";
            case 120204:
                return "no space for the upgrade file";
            case 120205:
                return "upgrade file read or write error";
            case 120206:
                return "upgrade file download error";
            case 120210:
                return "upgrade download unknown error";
            case 120501:
                return "upgrade install failed";
            default:
                // Codes not listed keep their number in the text; for example, 120201 gives
                // "unknown error 120201".
                return "unknown error " + errCode;
        }
    }
}
