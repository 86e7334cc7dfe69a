package com.obrilor.video.p2p;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {
    /**
     * The active network's type (ConnectivityManager.TYPE_*), or -1 without a network.
     */
    public static int reportNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null ? -1 : info.getType();
    }

    /**
     * A MAC address as plain hex digits, without its separators.
     */
    public static String toHexString(String mac) {
        return mac == null ? "" : mac.replace(":", "").replace("-", "");
    }

    /**
     * An IPv4 address packed with its first byte lowest, as dotted text.
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
