/*
 * Shows a read-only list of the device environment. In full mode it starts with df output for six
 * configured directories, then lists identifiers, Android version, MAC addresses, public and local
 * IP, mask, gateway, two DNS servers, OEM name and the user's ID and group. onStart asks
 * SysEnvManager for IP details, builds the list with an empty public IP, and then requests the
 * public IP through a Handler. When message 4098 arrives, the handler stores the value and
 * rebuilds the whole list through getData. Each onStart repeats all of this, so coming back to the
 * fragment refreshes every row.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvezo.ott.inside.devtool.manager.SysEnvManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.CommandUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class SysEnvFragment extends Fragment {

	private ListView mListView = null;
	private Context mContext = null;

	private Handler mHandler = null;
	/**
	 * Stays empty until the handler receives a value. Until then the public IP row shows its label
	 * with nothing after it.
	 */
	private String publicIP = "";// 公网ip

	private ArrayAdapter<String> mAdapter = null;

	/* Inflates the system environment layout and binds its list. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No view is built without a container, and mListView and mContext are not assigned.
		if (container == null) {
			return null;
		}
		LayoutInflater myInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = myInflater.inflate(R.layout.devtool_sysenv, container,
				false);

		mListView = (ListView) layout.findViewById(R.id.listSysEnv);

		mContext = getActivity();

		return layout;
	}

	@Override
	public void onStart() {
		// Runs before the first getData call, whose IP, mask, gateway and DNS rows read from this
		// same manager.
		SysEnvManager.getInstance().getIpInfo(mContext);

		mAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, getData());

		// A Handler built with no arguments binds to the looper of the thread running onStart, so
		// handleMessage runs on that thread and can update the ListView.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 4098: // public IP result from SysEnvManager
					publicIP = msg.obj.toString();
					// A new adapter is built rather than one row being updated, so every df
					// command runs again when the public IP arrives.
					mAdapter = new ArrayAdapter<String>(mContext,
							android.R.layout.simple_list_item_1, getData());
					mListView.setAdapter(mAdapter);
					LogUtils.debug("SysEnvActivity", "publicIP : " + publicIP);
					break;
				default:
					break;
				}
			}
		};

		// The first list is shown before the public IP request is made.
		mListView.setAdapter(mAdapter);
		// The public IP comes back only through mHandler, as message 4098.
		SysEnvManager.getInstance().getPublicIP(mHandler);

		super.onStart();
	}

	/***
	 * 获取用于显示的数据
	 * 
	 * @return
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();

		// In lite mode the six df rows are left out, and the list starts at the serial number row.
		if (!SysEnvManager.getInstance().isInLiteMode(mContext)) {
			// Each disk row is its label, a newline, then the raw df output for that path.
			data.add(mContext.getString(R.string.devtool_env_data) + "\n"
					+ runCmd("df "
							+ ConfigProxy.getInstance().getSysConfig()
									.getCachePath()));
			data.add(mContext.getString(R.string.devtool_env_img) + "\n"
					+ runCmd("df "
							+ ConfigProxy.getInstance().getSysConfig()
									.getImgCachePath()));
			data.add(mContext.getString(R.string.devtool_env_upgrade) + "\n"
					+ runCmd("df "
							+ ConfigProxy.getInstance().getSysConfig()
									.getUpgradeCachePath()));
			data.add(mContext.getString(R.string.devtool_env_loading) + "\n"
					+ runCmd("df "
							+ ConfigProxy.getInstance().getSysConfig()
									.getLoadingPath()));
			data.add(mContext.getString(R.string.devtool_env_power_on) + "\n"
					+ runCmd("df "
							+ ConfigProxy.getInstance().getSysConfig()
									.getPoweronPath()));
			data.add(mContext.getString(R.string.devtool_env_config) + "\n"
					+ runCmd("df "
							+ ConfigProxy.getInstance().getSysConfig()
									.getConfigPath()));
		}

		data.add(mContext.getString(R.string.devtool_env_sn)
				+ ConfigProxy.getInstance().getSysConfig().getSn());
		data.add(mContext.getString(R.string.devtool_env_terminal_type)
				+ ConfigProxy.getInstance().getSysConfig().getTerminalType());
		data.add(mContext.getString(R.string.devtool_env_firemware_ver)
				+ ConfigProxy.getInstance().getSysConfig().getFirmwareVersion());
		data.add(mContext.getString(R.string.devtool_android_ver)
				+ Build.VERSION.RELEASE);
		data.add(mContext.getString(R.string.devtool_env_mac)
				+ ConfigProxy.getInstance().getSysConfig().getMac());
		data.add(mContext.getString(R.string.devtool_env_wifi_mac)
				+ NetworkUtils.getWifiMacAddressNoTry(mContext));
		data.add(mContext.getString(R.string.devtool_env_public_ip) + publicIP);
		data.add(mContext.getString(R.string.devtool_env_ip)
				+ SysEnvManager.getInstance().getIPAddress());
		data.add(mContext.getString(R.string.devtool_env_mask)
				+ SysEnvManager.getInstance().getMask());
		data.add(mContext.getString(R.string.devtool_env_gw)
				+ SysEnvManager.getInstance().getGW());
		data.add(mContext.getString(R.string.devtool_env_dns)
				+ SysEnvManager.getInstance().getDNS());
		data.add(mContext.getString(R.string.devtool_env_dns_2)
				+ SysEnvManager.getInstance().getDNS2());
		data.add(mContext.getString(R.string.devtool_env_oem_name)
				+ ConfigProxy.getInstance().getTargetOEM());
		data.add(mContext.getString(R.string.devtool_env_user_id)
				+ AuthenProxy.getInstance().getUserProfile().getUserID());
		data.add(mContext.getString(R.string.devtool_env_user_group)
				+ AuthenProxy.getInstance().getUserProfile().getUserGroup());
		return data;
	}

	/**
	 * 运行输入命令
	 * 
	 * @param cmd
	 * @return
	 */
	private String runCmd(String cmd) {
		// Whatever CommandUtils.doExec returns is appended to the row text as it is.
		return CommandUtils.doExec(cmd);
	}
}
