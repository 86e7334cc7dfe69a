/*
 * Network diagnosis screen built on a view/presenter split. It creates a NetworkDiagnosePresenter
 * with itself as the view, resets every row to its initial text, and asks the presenter to start
 * diagnosing with the application context. The presenter reports measured values through
 * refreshDiagnoseValue and the progress of each check through refreshDiagnoseState, both keyed by
 * DiagnoseNATType. Leaving the screen finishes it, and onDestroy then stops the diagnosis and
 * releases the presenter.
 */
package com.lanvezo.ott.diagnosistool.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lanvezo.ott.diagnosistool.R;
import com.lanvezo.ott.diagnosistool.presenter.NetworkDiagnosePresenter;
import com.lanvezo.ott.diagnosistool.ui.view.INetworkDiagnoseView;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

public class NetworkDiagnoseActivity extends BesTVBaseActivity implements INetworkDiagnoseView {

    private NetworkDiagnosePresenter mPresenter;

    private TextView mNetConnectTv;
    private TextView mDNSConnectTv;
    private TextView mServerConnectTv;
    private TextView mNATCheckTv;
    private TextView mSpeedCheckTv;

    private TextView mIPAddrTv;
    private TextView mDNSAddrTv;
    private TextView mMACAddrTv;
    private TextView mGatewayTv;

    /**
     * Status labels from the network_diagnose_status array, indexed 0 to 3 by
     * setViewDiagnoseState. The array needs at least four entries, or a state update throws.
     */
    private String[] mStatus;

    /**
     * Each diagnosis item. A constant with no case in a refresh method falls into its default
     * branch and updates nothing there.
     */
    public enum DiagnoseNATType {
        GANIN_MAC,
        NET_CONNECT_CHECK,
        GANIN_DNS,
        GANIN_GATEWAY,
        SERVER_CONNECT_CHECK,
        NAT_TTPE_CHECK,
        GANIN_IP,
        CONNECT_SPEED_CHECK,
    }

    /**
     * Progress of one check. INIT, DOING, DONE_SUCCESS and DONE_FAIL map to mStatus entries 0, 1,
     * 2 and 3.
     */
    public enum DiagnoseNATState {
        INIT,
        DOING,
        DONE_SUCCESS,
        DONE_FAIL,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_diagnose);
        // init must come first, because initViews reads mStatus through refreshDiagnoseState and
        // startDiagnose needs mPresenter.
        init();
        initViews();
        startDiagnose();
    }

    @Override
    protected void onDestroy() {
        LogUtils.info("NetworkDiagnoseActivity", "ondestroy");
        super.onDestroy();
        // The diagnosis is stopped before the presenter is released.
        stopDiagnose();
        mPresenter.release();
    }

    @Override
    protected void onStop() {
        LogUtils.info("NetworkDiagnoseActivity", "onStop");
        super.onStop();
        // Because the screen finishes on stop, coming back to it always creates a new activity and
        // starts a new diagnosis run.
        finish();
    }

    @Override
    public void refreshDiagnoseValue(DiagnoseNATType type, final String msg) {
        // Null or empty messages are ignored and the previous text stays. The single space that
        // initViews passes is not empty, so the address rows show their label pattern with a blank
        // value.
        if (!TextUtils.isEmpty(msg)) {
            switch (type) {
                case GANIN_MAC:
                    // The resource string is a format pattern, and msg, for example a MAC address,
                    // is substituted into it.
                    mMACAddrTv.setText(String.format(getResources().getString(R.string.network_diagnose_mac_addr), msg));
                    break;
                case GANIN_DNS:
                    mDNSAddrTv.setText(String.format(getResources().getString(R.string.network_diagnose_dns_addr), msg));
                    break;
                case GANIN_IP:
                    mIPAddrTv.setText(String.format(getResources().getString(R.string.network_diagnose_ip_addr), msg));
                    break;
                case GANIN_GATEWAY:
                    mGatewayTv.setText(String.format(getResources().getString(R.string.network_diagnose_gateway_addr), msg));
                    break;
                case CONNECT_SPEED_CHECK:
                    // Speed and server results replace the whole text with no label pattern. The
                    // same TextViews also get state text from refreshDiagnoseState, so whichever
                    // call comes last is the one shown.
                    mSpeedCheckTv.setText(msg);
                    break;
                case SERVER_CONNECT_CHECK:
                    mServerConnectTv.setText(msg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void refreshDiagnoseState(DiagnoseNATType type, DiagnoseNATState state) {
        switch (type) {
            case NET_CONNECT_CHECK:
                setViewDiagnoseState(mNetConnectTv, state);
                break;
            case GANIN_DNS:
                setViewDiagnoseState(mDNSConnectTv, state);
                break;
            case SERVER_CONNECT_CHECK:
                setViewDiagnoseState(mServerConnectTv, state);
                break;
            case CONNECT_SPEED_CHECK:
                setViewDiagnoseState(mSpeedCheckTv, state);
                break;
            default:
                break;
        }
    }

    private void setViewDiagnoseState(TextView tv, DiagnoseNATState state) {
        switch (state) {
            case INIT:
                tv.setText(mStatus[0]);
                break;
            case DOING:
                tv.setText(mStatus[1]);
                break;
            case DONE_SUCCESS:
                tv.setText(mStatus[2]);
                break;
            case DONE_FAIL:
                tv.setText(mStatus[3]);
                break;
            default:
                break;
        }
    }

    private void init() {
        mPresenter = new NetworkDiagnosePresenter(this);
        mStatus = getResources().getStringArray(R.array.network_diagnose_status);
    }

    private void initViews() {

        mNetConnectTv = (TextView) findViewById(R.id.diagnose_connect);
        mDNSConnectTv = (TextView) findViewById(R.id.diagnose_dns);
        mServerConnectTv = (TextView) findViewById(R.id.diagnose_server_connect);
        mNATCheckTv = (TextView) findViewById(R.id.diagnose_nat);
        mSpeedCheckTv = (TextView) findViewById(R.id.diagnose_speed);

        mIPAddrTv = (TextView) findViewById(R.id.ip_addr);
        mDNSAddrTv = (TextView) findViewById(R.id.dns_addr);
        mMACAddrTv = (TextView) findViewById(R.id.mac_addr);
        mGatewayTv = (TextView) findViewById(R.id.gateway_addr);

        // Walks every enum constant. Types with no matching case fall through the default
        // branches, so only the mapped rows are reset.
        for (int i = 0; i < DiagnoseNATType.values().length; i++) {
            refreshDiagnoseState(DiagnoseNATType.values()[i], DiagnoseNATState.INIT);
            refreshDiagnoseValue(DiagnoseNATType.values()[i], " ");
        }
    }

    private void startDiagnose() {

        LogUtils.showLog("NetworkDiagnoseActivity", "startDiagnose...");
        mPresenter.startDiagnose(getApplicationContext());
    }

    private void stopDiagnose() {
        LogUtils.showLog("NetworkDiagnoseActivity", "...stopDiagnose");
        mPresenter.stopDiagnose();
    }

}
