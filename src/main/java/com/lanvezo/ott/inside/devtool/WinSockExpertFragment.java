/*
 * Starts and stops a packet-capture service by setting system control properties. Each click first
 * calls checkNetworkState, which stores in NET_CONNECT_FLAG whether any active network is
 * available and returns the ethernet connection state. Start shows a toast about connectivity,
 * requires a USB directory, and then starts the eth0 service if ethernet is connected or the wifi
 * one otherwise. Stop picks the service by the same ethernet test made at stop time.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;
import com.lanvezo.ott.utils.SysProp;

import java.util.List;

public class WinSockExpertFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set by checkNetworkState on every click and read right after it, only by the start branch.
	 */
	private boolean NET_CONNECT_FLAG = false;
	private Context mContext;
	private Button mBtnStart = null;
	private Button mBtnStop = null;

	/* Inflates the capture layout and binds its buttons. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		LayoutInflater myInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = myInflater.inflate(R.layout.devtool_winsockexpert,
				container, false);

		mContext = getActivity();
		mBtnStart = (Button) layout.findViewById(R.id.ethbtnStart);
		mBtnStop = (Button) layout.findViewById(R.id.ethbtnStop);
		mBtnStart.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);

		return layout;
	}

	public void onClick(View v) {
		// Called before the branches so that NET_CONNECT_FLAG is current for the start toast.
		NetworkInfo.State state = checkNetworkState();
		int viewID = v.getId();
		if (viewID == R.id.ethbtnStart) {
			if (NET_CONNECT_FLAG) {
				// The toast reflects any active network, not only ethernet.
				Toast.makeText(mContext, "当前网络已连接", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}

			// the capture is written to a USB drive, so one must be present
			List<String> usbs = StorageUtils.getUsbDirectory();
			// A null or empty USB list stops the start with a toast, and no service starts.
			if ((usbs == null) || (usbs.size() == 0)) {
				Toast.makeText(mContext, getString(R.string.devtool_no_usb),
						Toast.LENGTH_SHORT).show();
			} else {
				// Any ethernet state other than CONNECTED, including a device without ethernet,
				// picks the wifi service.
				if (NetworkInfo.State.CONNECTED == state) {
					// On Android, writing a service name to ctl.start asks init to start that
					// service.
					SysProp.set("ctl.start", "tcpdump_eth0");
					LogUtils.debug("WinSockExpertFragment", "正在进行网络抓包 eth ");
				} else {
					SysProp.set("ctl.start", "tcpdump_wifi");
					LogUtils.debug("WinSockExpertFragment", "正在进行网络抓包 wifi ");
				}
			}
		} else if (viewID == R.id.ethbtnStop) {
			// The choice uses the ethernet state now, not the state at start, so a network change
			// between the two clicks stops the other service.
			if (NetworkInfo.State.CONNECTED == state) {
				SysProp.set("ctl.stop", "tcpdump_eth0");
				LogUtils.debug("WinSockExpertFragment", "正在停止网络抓包eth ");
			} else {
				SysProp.set("ctl.stop", "tcpdump_wifi");
				LogUtils.debug("WinSockExpertFragment", "正在停止网络抓包 wifi ");
			}
		}

	}

	public NetworkInfo.State checkNetworkState() {
		boolean flag = false;

		ConnectivityManager manager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null result means no active network, and the flag stays false.
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
			LogUtils.debug("WinSockExpertFragment", "当前网络已连接");
		}
		if (!flag) {
			LogUtils.debug("WinSockExpertFragment", "当前网络不可用");
		}

		// absent on devices without ethernet
		NetworkInfo ethInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
		// A null ethernet entry counts as DISCONNECTED, so callers fall back to the wifi service.
		NetworkInfo.State state = ethInfo != null ? ethInfo.getState()
				: NetworkInfo.State.DISCONNECTED;
		if (NetworkInfo.State.CONNECTED == state) {
			LogUtils.showLog("通知", "有线网络已连接");
		}
		NET_CONNECT_FLAG = flag;
		return state;
	}
}
