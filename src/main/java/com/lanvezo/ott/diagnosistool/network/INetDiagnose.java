/*
 * Contract for starting a network diagnosis with a listener and stopping it.
 */
package com.lanvezo.ott.diagnosistool.network;

import android.content.Context;

public interface INetDiagnose {

    void startDiagnose(Context context,OnDiagnoseListener listener);

    void stopDiagnose();
}
