/*
 * Holds process-wide mutable static values: user identity, tokens, device ids and server base
 * addresses. EpgClient's constant loader fills them and other code reads them. Most start as null
 * until that load runs, so code that reads them before EpgClient.getInstance sees null.
 */
package com.lanvezo.ott.data.network;

public class EpgDataParamConstants {
    public static boolean GET_SINGLE_SHORT_URL_BY_AUTH = false;

    public static String USER_GROUP = null;
    public static String USER_ID = null;
    public static String USER_TOKEN = null;
    public static String BMS_USER_TOKEN = null;
    public static String TV_PROFILE = null;
    public static String TV_ID = null;
    public static String USER_ACCOUNT = null; // 业务账号


    public static String IS_FIRST_RUN   = null;
    public static String UPGRADE_SUCCESS = null;

    public static String EpgSrvAddress  = null;
    public static String MsgSrvAddress  = null;
    public static String AAASrvAddress  = null;
    public static String PlaySrvAddress  = null; // 播控地址1
    public static String PlaySrvAddress2  = null; // 播控地址2

    public static String IMGSrvAddress = null;
    public static String MarketAddress = null;

    /**
     * These two start as "" rather than null.
     */
    public static String LOCAL_FILE_PATH = "";

    public static String STBID = "";

}
