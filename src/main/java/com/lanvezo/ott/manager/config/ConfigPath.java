package com.lanvezo.ott.manager.config;

import com.lanvezo.ott.config.adapter.PathAdapter;

/**
 * Names of the config files BesTVConfig reads, all in the config directory of PathAdapter.
 * The updated file holds the last merged configuration (it is also the file the dev tool edits);
 * the default file is the bundled fallback read while the updated one is empty.
 */
public class ConfigPath {

    private static ConfigPath mInstance = null;

    private ConfigPath() {
    }

    public static ConfigPath getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigPath();
        }
        return mInstance;
    }

    public String getUpdatedConfigFile() {
        return PathAdapter.getInstance().getConfigPath() + "/bestvConfig.properties";
    }

    public String getDefaultConfigFile() {
        return PathAdapter.getInstance().getConfigPath() + "/defaultConfig.properties";
    }
}
