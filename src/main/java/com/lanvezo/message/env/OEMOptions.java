package com.lanvezo.message.env;

import com.lanvezo.ott.config.adapter.PathAdapter;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * The message service's OEM options, read once from oem.properties of the config directory.
 * ShowNetDlg=0 there keeps the network prompt from showing; unset, it shows.
 */
public class OEMOptions {
    private static OEMOptions mInstance = null;

    private final Properties mProp = new Properties();

    private OEMOptions() {
        try (InputStream in = new FileInputStream(PathAdapter.getInstance().getConfigPath() + "/oem.properties")) {
            mProp.load(in);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static synchronized OEMOptions getInstance() {
        if (mInstance == null) {
            mInstance = new OEMOptions();
        }
        return mInstance;
    }

    public boolean isShowNetDlg() {
        return !"0".equals(mProp.getProperty("ShowNetDlg", "1").trim());
    }
}
