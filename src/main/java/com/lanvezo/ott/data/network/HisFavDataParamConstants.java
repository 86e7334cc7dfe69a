package com.lanvezo.ott.data.network;

/**
 * Process-wide values the cloud history/favorite requests share: the service address and digest
 * secret (set by HisFavManager.initFavoriteAndHistorySrvParams) and the user's profile values
 * (set by HisFavManager.init). String fields are null until then.
 */
public class HisFavDataParamConstants {
    public static String FavoriteAndHistorySrvAddress = null;
    public static String FavoriteAndHistorySrvMd5 = null;

    public static String USER_ID = null;
    public static String USER_GROUP = null;
    public static String USER_GROUP2 = null;
    public static String USER_TOKEN = null;
    public static String STBID = null;
}
