/*
 * Callbacks for a dialog to report that it was cancelled or confirmed.
 */
package com.lanvezo.ott.launcher.videostream.iml;

public interface PlayerDataDiaogListener {
    void cancelDiloag();
    void confirmDialog();
}
