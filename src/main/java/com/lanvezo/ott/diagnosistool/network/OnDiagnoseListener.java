package com.lanvezo.ott.diagnosistool.network;

import com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity;

/**
 * Receives what a network diagnosis reports: a value found for a check, or a check's state.
 */
public interface OnDiagnoseListener {

    void sendDiagnoseResult(NetworkDiagnoseActivity.DiagnoseNATType type, String value);

    void sendDiagnoseState(NetworkDiagnoseActivity.DiagnoseNATType type, NetworkDiagnoseActivity.DiagnoseNATState state);
}
