/*
 * Collects the device's network settings for display. getIpInfo takes the Wi-Fi path when Wi-Fi is
 * enabled and the active network is a connected Wi-Fi link, and the Ethernet path otherwise.
 * Either path writes the address, mask, gateway and DNS strings into fields that the plain getters
 * then return. Those fields start as empty strings and keep whatever was last written, so a getter
 * called before getIpInfo, or after a lookup that stopped part-way, returns empty or older text.
 * The public address is fetched on a background thread and delivered to a Handler as message 4098.
 */
package com.lanvezo.ott.inside.devtool.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.lanvezo.ott.inside.devtool.utils.ExternalIpAddressFetcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SysEnvManager {
	/**
	 * Created lazily by getInstance and shared by every caller, so the cached network fields are
	 * shared as well.
	 */
	private static SysEnvManager mInstance = null;

	private String mPublicIP = "";
	private String mIP = "";
	private String mGW = "";
	private String mMask = "";
	private String mDNS = "";
	private String mDNS2 = "";

	public static SysEnvManager getInstance() {
		if (mInstance == null) {
			mInstance = new SysEnvManager();
		}
		return mInstance;
	}

	/**
	 * Refreshes the cached fields; call this before reading getIPAddress, getMask, getGW, getDNS
	 * or getDNS2.
	 */
	public void getIpInfo(Context context) {
		if (isWifiMode(context)) {
			getWifiIP(context);
		} else {
			getEthIP(context);
		}
	}

	/**
	 * Returns true only when WifiManager reports Wi-Fi enabled and the active network is of type
	 * TYPE_WIFI in state CONNECTED. A missing service, no active network, or any other type or
	 * state gives false. For example, Wi-Fi switched on while Ethernet is the active link selects
	 * the Ethernet path.
	 */
	private boolean isWifiMode(Context context) {
		boolean isWifi = true;
		WifiManager mWifiManager = null;
		ConnectivityManager mConnectivityManager = null;

		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (mWifiManager != null && mWifiManager.isWifiEnabled()) {
			if (mConnectivityManager != null) {
				NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
				if (info != null) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						if (info.getState() == NetworkInfo.State.CONNECTED) {
							isWifi = true;
						} else {
							isWifi = false;
						}
					} else {
						isWifi = false;
					}
				} else {
					isWifi = false;
				}
			} else {
				isWifi = false;
			}
		} else {
			isWifi = false;
		}

		return isWifi;
	}

	/**
	 * Runs the external-address lookup off the caller's thread. The result is cached in mPublicIP
	 * and sent as obj of a message with what 4098, so the handler must recognise that code; it is
	 * handled on the Handler's own looper thread.
	 */
	public void getPublicIP(final Handler handler) {
		new Thread() {
			public void run() {
				mPublicIP = getPublicIP();
				Message msg = handler
						.obtainMessage(4098);
				msg.obj = mPublicIP;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public String getIPAddress() {
		return mIP;
	}

	public String getMask() {
		return mMask;
	}

	public String getGW() {
		return mGW;
	}

	public String getDNS() {
		return mDNS;
	}

	public String getDNS2() {
		return mDNS2;
	}

	/**
	 * Delegates to ExternalIpAddressFetcher on the calling thread and does not update mPublicIP;
	 * only the Handler variant caches the value.
	 */
	public String getPublicIP() {
		return ExternalIpAddressFetcher.getInstance().getMyExternalIpAddress();
	}

	private void getWifiIP(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wm != null) {
			// DhcpInfo holds IPv4 values as ints, and Formatter.formatIpAddress turns each into
			// dotted text. When the service or DhcpInfo is null, all five fields keep their
			// previous values.
			DhcpInfo info = wm.getDhcpInfo();
			if (info != null) {
				mIP = Formatter.formatIpAddress(info.ipAddress);
				mGW = Formatter.formatIpAddress(info.gateway);

				mMask = Formatter.formatIpAddress(info.netmask);
				mDNS = Formatter.formatIpAddress(info.dns1);
				mDNS2 = Formatter.formatIpAddress(info.dns2);
			}
		}
	}

	/**
	 * The first link address supplies the IP and, through its prefix length, the mask. The first
	 * default route supplies the gateway, and the first two DNS servers supply mDNS and mDNS2. Any
	 * reflection or cast failure is caught at the end and only logged, leaving fields from earlier
	 * calls in place.
	 */
	private void getEthIP(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		try {
			// Ethernet link details are read through hidden framework APIs via reflection
			Method mGetLinkProperties = cm.getClass().getMethod(
					"getLinkProperties", int.class);
			LinkProperties properties = (LinkProperties) mGetLinkProperties
					.invoke(cm, ConnectivityManager.TYPE_ETHERNET);

			Method getLinkAddresses = Class.forName(
					"android.net.LinkProperties").getMethod("getLinkAddresses");
			Method getRoutes = Class.forName("android.net.LinkProperties")
					.getMethod("getRoutes");
			Method getNetworkPrefixLength = Class.forName(
					"android.net.LinkAddress").getMethod(
					"getNetworkPrefixLength");

			Method prefixLengthToNetmaskInt = Class.forName(
					"android.net.NetworkUtils").getMethod(
					"prefixLengthToNetmaskInt", int.class);
			Method intToInetAddress = Class.forName("android.net.NetworkUtils")
					.getMethod("intToInetAddress", int.class);
			Iterator<LinkAddress> localAddres = null;
			Iterator<InetAddress> localDnses = null;
			List<RouteInfo> localRoutes = null;

			// From Lollipop the DNS accessor is getDnsServers and results are read as Lists. Older
			// releases use getDnses and Collections, with routes copied into a list so both
			// branches iterate the same type.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Method getDnses = Class.forName("android.net.LinkProperties")
						.getMethod("getDnsServers");
				localAddres = ((List<LinkAddress>) getLinkAddresses
						.invoke(properties)).iterator();
				localDnses = ((List<InetAddress>) getDnses.invoke(properties))
						.iterator();
				localRoutes = (List<RouteInfo>) getRoutes.invoke(properties);
			} else {
				Method getDnses = Class.forName("android.net.LinkProperties")
						.getMethod("getDnses");
				localAddres = ((Collection<LinkAddress>) getLinkAddresses
						.invoke(properties)).iterator();
				localDnses = ((Collection<InetAddress>) getDnses
						.invoke(properties)).iterator();
				localRoutes = new ArrayList<RouteInfo>(
						(Collection<RouteInfo>) getRoutes.invoke(properties));
			}

			if (localAddres == null || localAddres.hasNext()) {
				LinkAddress linkAddress = localAddres.next();
				int prfixLength = ((Integer) getNetworkPrefixLength
						.invoke(linkAddress)).intValue();
				int prefix = ((Integer) prefixLengthToNetmaskInt.invoke(null,
						new Object[] { Integer.valueOf(prfixLength) }))
						.intValue();
				InetAddress address = (InetAddress) intToInetAddress.invoke(
						null, new Object[] { Integer.valueOf(prefix) });

				mMask = address.getHostAddress();
				LogUtils.showLog("SysEnvmanager", "netmask:  " + mMask);

				mIP = linkAddress.getAddress().getHostAddress();
				LogUtils.showLog("SysEnvmanager", "mIP : " + mIP);

				Iterator<RouteInfo> routes = localRoutes.iterator();
				// Only the first default route is used; if there is none, mGW is not updated.
				while (routes.hasNext()) {
					RouteInfo route = routes.next();
					if (route.isDefaultRoute() == true) {
						mGW = route.getGateway().getHostAddress();
						LogUtils.showLog("SysEnvmanager", "Gateway:  " + mGW);
						break;
					}
				}

				// With no DNS entries the method returns after IP, mask and gateway are set. With
				// only one entry, mDNS2 keeps its earlier value.
				if (!(localDnses == null || localDnses.hasNext())) {
					LogUtils.error("SysEnvmanager",
							"showDhcpIP:empty dns!!");
					return;
				} else {
					mDNS = localDnses.next().getHostAddress();
					LogUtils.showLog("SysEnvmanager", "DNS1: " + mDNS);

					if (!localDnses.hasNext()) {
						LogUtils.error("SysEnvmanager",
								"showDhcpIP:empty dns2!!");
						return;
					}
					mDNS2 = localDnses.next().getHostAddress();
					LogUtils.showLog("SysEnvmanager", "DNS2: " + mDNS2);
				}
			} else {
				LogUtils.error("SysEnvmanager",
						"getEthIP:can not get LinkAddress!!");
				return;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			LogUtils.error("SysEnvmanager", "can not get IP");
		}
	}

	/**
	 * Decided by an exact match of the running package name against one fixed package.
	 */
	public boolean isInLiteMode(Context context) {
		return context.getPackageName().equals("com.lanvezo.ott.baseservices");
	}

	/**
	 * Returns 0 when the preference was never set; setLogSavePathIndex writes the same key.
	 */
	public int getLogSavePathIndex(Context context) {
		int value = uiutils.getPreferenceKeyIntValue(context,
				"log_save_path_index", 0);
		return value;
	}

	public void setLogSavePathIndex(Context context, int index) {
		uiutils.setPreferenceKeyIntValue(context,
				"log_save_path_index", index);
	}

	/**
	 * Stores the path string under its own key, separate from the index preference.
	 */
	public void setLogSavePath(Context context, String path) {
		uiutils.setPreferenceKeyValue(context,
				"log_save_path", path);
	}
}
