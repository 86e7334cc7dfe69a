package com.lanvezo.inside.upgrade.reqproxy;

/**
 * The form of an upgrade query (UpgradeRequest.upgradeApks): the server's address and this
 * box's identity; TVProfile and OSProfile carry the versions it runs.
 */
public class UpgradeReqParam {
    public String url;
    public String userID;
    public String userToken;
    public String tvID;
    public String tvProfile;
    public Integer mode;
    public String ipAddress;
    public String ChipType;
    public String ProductModel;
    public String osProfile;
}
