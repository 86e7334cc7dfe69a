/*
 * On each start, shows the starting text and measures CDN throughput for five seconds on a new
 * thread. The figure is then posted back to the main thread, where it is shown only while the
 * fragment is still added.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.diagnosistool.network.TestBindwidthUtil;

/**
 * Measures the download speed from the CDN test server (as the diagnosis' network check does) for
 * five seconds and shows it in Mbps, or the failure text.
 */
public class NetSpeedFragment extends Fragment {

    private TextView mTxtSpeed = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment makes no view.
        if (container == null) {
            return null;
        }
        View layout = inflater.inflate(R.layout.devtool_netspeed, container, false);
        mTxtSpeed = (TextView) layout.findViewById(R.id.txtNetSpeed);
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        mTxtSpeed.setText(R.string.devtool_start);
        // The application context is taken before the thread starts, because getActivity is only
        // reliable while the fragment is attached.
        final Context context = getActivity().getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                // Blocks this thread for the measurement. A negative value is treated below as
                // failure.
                final double bw = TestBindwidthUtil.getCdnSpeed(context, null, 5);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The measurement can outlast the fragment, and getString would fail on a
                        // detached fragment, so a late result is dropped.
                        if (isAdded()) {
                            // Formatting uses the default locale with two decimals, e.g. 12.345
                            // gives "12.35 Mbps".
                            mTxtSpeed.setText(bw < 0 ? getString(R.string.devtool_fail) : String.format("%.2f Mbps", bw));
                        }
                    }
                });
            }
        }.start();
    }
}
