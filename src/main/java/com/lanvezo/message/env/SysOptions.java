package com.lanvezo.message.env;

import com.lanvezo.ott.config.adapter.PathAdapter;

/**
 * The message service's system options: where its files lie in the config directory.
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
}
