/*
 * Declares getters that supply device and system environment values as strings; no implementation
 * or call order is shown here.
 */
package com.lanvezo.ott.config.adapter;

public interface ISysEnvAdapter {

    String getOEMName();

    String getProductModel();

    String getTerminalType();

    String getMac();

    String getSN();
    String getGdSN();

    String getIPAddress();

    String getBIPAddress();

    String getOSVersion();

    String getFirmwareVersion();

    String getStbID();

    String getConfigSwitch();
}
