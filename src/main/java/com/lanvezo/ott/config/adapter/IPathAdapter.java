package com.lanvezo.ott.config.adapter;

/**
 * The storage directories of the app.
 */
public interface IPathAdapter {

    String getConfigPath();

    String getUpgradePath();

    String getImagePath();

    String getDataPath();

    String getPowerOnPath();

    String getLoadingPath();
}
