/*
 * Lets callers push a new DiagnoseNATState, or a text value, for one DiagnoseNATType item into the
 * network diagnosis view.
 */
package com.lanvezo.ott.diagnosistool.ui.view;

import com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity;

public interface INetworkDiagnoseView {
    void refreshDiagnoseState(NetworkDiagnoseActivity.DiagnoseNATType natType, NetworkDiagnoseActivity.DiagnoseNATState state);
    void refreshDiagnoseValue(NetworkDiagnoseActivity.DiagnoseNATType natType, String value);
}
