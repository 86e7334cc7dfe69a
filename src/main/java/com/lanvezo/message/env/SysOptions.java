package com.lanvezo.message.env;

import com.lanvezo.ott.config.adapter.PathAdapter;
import com.lanvezo.ott.proxy.config.ConfigProxy;

/**
 * The system options: where the message service's files lie in the config directory, and the
 * default CDN speed-test server.
 */
public class SysOptions {
    private static SysOptions mInstance = null;

    public static synchronized SysOptions getInstance() {
        if (mInstance == null) {
            mInstance = new SysOptions();
        }
        return mInstance;
    }

    /**
     * The packages (one a line) over which no network prompt is shown.
     */
    public String getShowNetDlgBlackListFile() {
        return PathAdapter.getInstance().getConfigPath() + "/ShowNetDlgBlackList.txt";
    }

    /**
     * The CDN speed-test address of the local config (TM_CDN_TEST_ADDR), or "" when it has none.
     */
    public String getDefaultCDNSVR() {
        String url = ConfigProxy.getInstance().getConfigValue("TM_CDN_TEST_ADDR");
        return url == null ? "" : url;
    }
}
