/*
 * Reads two property files from PathAdapter's config directory once, in the constructor, and
 * answers each ISysEnvAdapter query from them, falling back to Build fields, the network
 * interfaces or a fixed default. Both files load into one Properties object, so a key in
 * oem.properties replaces the same key from sys.properties. Later edits to the files are not seen
 * by an existing instance.
 */
package com.lanvezo.ott.config.adapter;

import android.os.Build;
import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.io.FileInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Properties;

/**
 * Plain device environment for the B2C target: a value set in sys.properties or oem.properties of
 * the config directory wins; otherwise it comes from android.os.Build and the network interfaces.
 */
public class B2CSysEnvAdapter implements ISysEnvAdapter {

    private static final String TAG = "B2CSysEnvAdapter";

    /**
     * Empty when neither file could be read, in which case every getter returns its fallback.
     */
    private Properties mProp = new Properties();

    public B2CSysEnvAdapter() {
        String configPath = PathAdapter.getInstance().getConfigPath();
        load(configPath + "/sys.properties");
        load(configPath + "/oem.properties");
    }

    /**
     * A missing or unreadable file is logged and skipped instead of thrown, so construction goes
     * on. The stream is closed in finally even when load throws.
     */
    private void load(String file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            mProp.load(in);
        } catch (Throwable e) {
            LogUtils.error(TAG, "fail to load " + file + ", because of " + e.toString());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A value of only blanks is not empty for TextUtils, so it comes back as "" after trim instead
     * of defValue.
     */
    private String get(String key, String defValue) {
        String value = mProp.getProperty(key);
        return TextUtils.isEmpty(value) ? defValue : value.trim();
    }

    @Override
    public String getOEMName() {
        return get("OEMName", "");
    }

    @Override
    public String getProductModel() {
        return get("ProductModel", Build.MODEL);
    }

    @Override
    public String getTerminalType() {
        return get("TerminalType", Build.MODEL);
    }

    @Override
    public String getMac() {
        // Order is the Mac property, then eth0, then wlan0; the result is "" when none of them
        // gives an address.
        String mac = get("Mac", "");
        if (TextUtils.isEmpty(mac)) {
            mac = getInterfaceMac("eth0");
        }
        if (TextUtils.isEmpty(mac)) {
            mac = getInterfaceMac("wlan0");
        }
        return mac;
    }

    private String getInterfaceMac(String name) {
        String mac = "";
        try {
            NetworkInterface ni = NetworkInterface.getByName(name);
            // getByName gives null for an unknown interface, and getHardwareAddress can give null
            // for an interface without one; both leave mac as "".
            byte[] addr = ni == null ? null : ni.getHardwareAddress();
            if (addr != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : addr) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Two lowercase hex digits per byte, with a negative byte shown as its
                    // unsigned value, e.g. -1 as ff.
                    sb.append(String.format("%02x", b));
                }
                mac = sb.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return mac;
    }

    @Override
    @SuppressWarnings("deprecation")
    public String getSN() {
        return get("SN", Build.SERIAL);
    }

    @Override
    public String getGdSN() {
        return get("GdSN", "");
    }

    @Override
    public String getIPAddress() {
        try {
            // The first non-loopback IPv4 address in the order the interfaces are listed wins.
            // IPv6 addresses are skipped, and an exception or no match gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getBIPAddress() {
        return get("BIPAddress", "");
    }

    @Override
    public String getOSVersion() {
        return get("OSVersion", Build.VERSION.RELEASE);
    }

    @Override
    public String getFirmwareVersion() {
        return get("FirmwareVersion", Build.DISPLAY);
    }

    @Override
    public String getStbID() {
        return get("StbID", "");
    }

    @Override
    public String getConfigSwitch() {
        return get("ConfigSwitch", "0");
    }
}
