package com.lanvezo.ott.reqproxy;

/**
 * Input of the play server's requests (PSRequest): the request URL, the user and device fields
 * common to every request, and the item, product and order fields that the play, auth, order and
 * order-record forms send. Unset fields are sent empty (numbers as 0).
 */
public class PSReqParam {
    public String url = null;

    public String userGroup = null;
    public String userID = null;
    public String stbid = null;
    public String tvid = null;
    public String tvProfile = null;
    public String terminalType = null;
    public String userToken = null;
    public String bmsUserToken = null;
    public String cdnAddress = null;
    public String bmsUserGroup = null;
    public String userAccount = null;
    public String bmsAccountIdensity = null;

    public int itemType = 0;
    public String itemCode = null;
    public String itemName = null;
    public String clipCode = null;
    public String episodeNum = null;
    public int serviceType = 0;
    public String startTime = null;
    public String endTime = null;
    public String categoryCode = null;
    public String categoryName = null;
    public int bitRate = 0;
    public int bizType = 0;
    public String appCode = null;
    public String appPlayProfile = null;
    public String productCode = null;
    public String serviceCode = null;
    public int authType = 0;
    public int orderType = 0;
    public String orderedUri = null;
    public int includeExpireOrder = 0;
    public String extraParam = null;
}
