/*
 * Connects a network-diagnosis view to a NetDiagnose run. startDiagnose gives the network layer a
 * listener whose callbacks pass each value and state change, keyed by a DiagnoseNATType, on to the
 * view. The view reference is the only link back, so after release clears it, later callbacks are
 * dropped instead of delivered. stopDiagnose ends the run on its own. The per-type state map
 * starts with INIT for every type.
 */
package com.lanvezo.ott.diagnosistool.presenter;

import android.content.Context;
import android.os.Handler;

import com.lanvezo.ott.diagnosistool.network.INetDiagnose;
import com.lanvezo.ott.diagnosistool.network.NetDiagnose;
import com.lanvezo.ott.diagnosistool.network.OnDiagnoseListener;
import com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity;
import com.lanvezo.ott.diagnosistool.ui.view.INetworkDiagnoseView;

import java.util.EnumMap;

public class NetworkDiagnosePresenter {
    private INetworkDiagnoseView mNetDiagnoseView;
    private INetDiagnose mNetDaignose;
    private Handler mHandler;
    private EnumMap mDiagnoseSet;
    private EnumMap mDiagnoseStateSet;


    public NetworkDiagnosePresenter(INetworkDiagnoseView networkDiagnoseActivity) {
        mNetDiagnoseView = networkDiagnoseActivity;

        mNetDaignose = new NetDiagnose();
        mHandler = new Handler();

        mDiagnoseSet = new EnumMap<>(NetworkDiagnoseActivity.DiagnoseNATType.class);
        mDiagnoseStateSet = new EnumMap<>(NetworkDiagnoseActivity.DiagnoseNATType.class);

        initDiagnoseStateSet();
    }

    public void startDiagnose(Context context) {

        // The anonymous listener reads mNetDiagnoseView at callback time, not when the run starts,
        // so a release that happens before results arrive still takes effect.
        mNetDaignose.startDiagnose(context, new OnDiagnoseListener() {

            @Override
            public void sendDiagnoseResult(NetworkDiagnoseActivity.DiagnoseNATType type, String value) {

                if (mNetDiagnoseView != null) {
                    mNetDiagnoseView.refreshDiagnoseValue(type, value);
                }
            }

            @Override
            public void sendDiagnoseState(NetworkDiagnoseActivity.DiagnoseNATType type, NetworkDiagnoseActivity.DiagnoseNATState state) {
                if (mNetDiagnoseView != null) {
                    mNetDiagnoseView.refreshDiagnoseState(type, state);
                }
            }
        });
    }

    private void initDiagnoseStateSet() {
        // Each enum constant gets an entry, so the state map is complete from construction onward.
        for (int i = 0; i < NetworkDiagnoseActivity.DiagnoseNATType.values().length; i++) {
            mDiagnoseStateSet.put(NetworkDiagnoseActivity.DiagnoseNATType.values()[i], NetworkDiagnoseActivity.DiagnoseNATState.INIT);
        }

    }

    public void release() {
        // After this, both listener callbacks see null and do nothing; the diagnosis itself keeps
        // running until stopDiagnose is called.
        mNetDiagnoseView = null;
    }

    public void stopDiagnose() {
        mNetDaignose.stopDiagnose();
    }

}
