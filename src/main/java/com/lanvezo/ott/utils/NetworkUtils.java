/*
 * Reports the box's network state and addresses from two sources. The state and connection type
 * come from ConnectivityManager's active network, and the IPv4 address comes from enumerating the
 * interfaces. MAC addresses are read from the interfaces named eth0 and wlan0 and turned into
 * colon-separated lower-case hex by formatMac. Only the Wi-Fi MAC has a second source: when the
 * interface gives nothing, it asks WifiManager. Each lookup catches its own exceptions, logs them,
 * and returns a default (defValue, null or "") instead of throwing.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state and addresses of the box.
 */
public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    /**
     * Looked up with NetworkInterface.getByName; when the box has no interface of this name the
     * lookup gives null, so the byte getter returns null and the string getters return "".
     */
    private static final String ETH_INTERFACE = "eth0";
    private static final String WIFI_INTERFACE = "wlan0";

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the connected network (1 Wi-Fi, 9 Ethernet, ...), or 0 when
     * nothing is connected.
     */
    public static int getConnectType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A missing active network and one that is present but not connected both give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType();
    }

    /** The first IPv4 address of a non-loopback interface that is up, or defValue. */
    public static String getIPAddress(String defValue) {
        try {
            // Any exception while enumerating is logged and ends the whole search with defValue,
            // even when a later interface has an address.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces are taken in enumeration order, so when both wired and Wi-Fi are up,
                // the first one listed supplies the address.
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface that has only IPv6 is passed
                    // over.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "getIPAddress failed: " + e);
        }
        return defValue;
    }

    /** The hardware address of the wired interface, or null. */
    public static byte[] getMacAddressFormatByte() {
        return getHardwareAddress(ETH_INTERFACE);
    }

    /** The wired MAC address as "xx:xx:xx:xx:xx:xx", or "". */
    public static String getEthMacAddress() {
        return formatMac(getHardwareAddress(ETH_INTERFACE));
    }

    /** The Wi-Fi MAC address, read from the interface, else from WifiManager. */
    public static String getWifiMacAddress(Context context) {
        String mac = formatMac(getHardwareAddress(WIFI_INTERFACE));
        // An empty result means the interface is absent or reported no hardware address; only then
        // is WifiManager asked.
        if (mac.length() == 0) {
            mac = getWifiMacAddressNoTry(context);
        }
        return mac;
    }

    /** The Wi-Fi MAC address WifiManager reports, without other attempts; "" when none. */
    public static String getWifiMacAddressNoTry(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "getWifiMacAddressNoTry failed: " + e);
        }
        return "";
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static byte[] getHardwareAddress(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            // getHardwareAddress itself may give null, for example on an interface without a MAC.
            return nif == null ? null : nif.getHardwareAddress();
        } catch (Exception e) {
            LogUtils.error(TAG, "getHardwareAddress " + name + " failed: " + e);
            return null;
        }
    }

    private static String formatMac(byte[] mac) {
        if (mac == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two hex digits behind a colon, except the first. For example, bytes 0,
        // 26 and -1 give "00:1a:ff", because masking with 0xff maps -1 to 255.
        for (byte b : mac) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
