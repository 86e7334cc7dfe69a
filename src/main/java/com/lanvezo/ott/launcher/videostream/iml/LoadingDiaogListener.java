/*
 * Contract for a cancellable loading dialog: a cancel action plus a settable cancelled flag.
 */
package com.lanvezo.ott.launcher.videostream.iml;

public interface LoadingDiaogListener {
     void cancel();
     void setIsCancel(boolean isCancel);
     boolean isCancel();
}
