/*
 * Carries a numeric return code and result message; it extends Throwable directly and passes
 * nothing to the superclass.
 */
package com.lanvezo.ott.launcher.presenter;

public class LauncherException extends Throwable {
    public int retCode;
    public String resultMsg;

    public LauncherException(int retCode, String resultMsg) {
        this.retCode = retCode;
        this.resultMsg = resultMsg;
    }
}
