/*
 * Builds form parameter lists from a PSReqParam for play, playlist, auth, order and order-record
 * requests, and posts each one to the URL carried in that parameter through HttpUtils.post. The
 * HTTP outcome is turned into a BesTVResult. Every request method follows the same path: mark the
 * result as failed, return a parameter error for a null input, otherwise collect name-value pairs,
 * post them with the caller's timeout and convert the reply. Play, batchGetPlayList, auth and
 * order first add the shared identity fields from buildBaseParams, while getOrderRecord lists its
 * own smaller set. Only auth is an instance method, reached through an instance, so only auth can
 * pick up a subclass's appendAuthParam.
 */
package com.lanvezo.ott.reqproxy;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PSRequest {
    /**
     * Shared instance, created by the first getInstance call and then kept.
     */
    private static PSRequest mInstance = null;

    /**
     * Protected, so code outside the package gets the instance through getInstance while
     * subclasses can still be built.
     */
    protected PSRequest() {
    }

    /**
     * This always creates a plain PSRequest, so auth called on the returned instance uses the
     * default appendAuthParam.
     */
    public static PSRequest getInstance() {
        if (mInstance == null) {
            mInstance = new PSRequest();
        }

        return mInstance;
    }

    /**
     * Hook that auth calls after adding all its own fields; the default adds nothing. auth ignores
     * the returned list, so an override must add to the list it is given rather than return a new
     * one.
     */
    protected List<NameValuePair> appendAuthParam(List<NameValuePair> params) {
        return params;
    }

    /**
     * Appends the fourteen identity and token fields shared by play, batchGetPlayList, auth and
     * order to outParams, and returns that same list. If either argument is null, nothing is added
     * and outParams is returned as it is, which may itself be null.
     */
    protected static List<NameValuePair> buildBaseParams(PSReqParam inParams, List<NameValuePair> outParams) {
        if ((inParams != null) && (outParams != null)) {
            outParams.add(new BasicNameValuePair("UserGroup", StringUtils.safeString(inParams.userGroup)));
            outParams.add(new BasicNameValuePair("UserID", StringUtils.safeString(inParams.userID)));
            outParams.add(new BasicNameValuePair("STBID", StringUtils.safeString(inParams.stbid)));
            outParams.add(new BasicNameValuePair("TVID", StringUtils.safeString(inParams.tvid)));
            outParams.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(inParams.tvProfile)));
            outParams.add(new BasicNameValuePair("TerminalType", StringUtils.safeString(inParams.terminalType)));
            outParams.add(new BasicNameValuePair("UserToken", StringUtils.safeString(inParams.userToken)));
            outParams.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(inParams.bmsUserToken)));
            // PartnerUserToken carries the same bmsUserToken value as BmsUserToken, so one token
            // goes out under both names.
            outParams.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(inParams.bmsUserToken)));
            outParams.add(new BasicNameValuePair("CDNAddress", StringUtils.safeString(inParams.cdnAddress)));
            outParams.add(new BasicNameValuePair("BmsUserGroup", StringUtils.safeString(inParams.bmsUserGroup)));
            outParams.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(inParams.userAccount)));
            // PartnerUserAccount likewise repeats userAccount.
            outParams.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(inParams.userAccount)));
            outParams.add(new BasicNameValuePair("AccountIdentity", StringUtils.safeString(inParams.bmsAccountIdensity)));
        }
        return outParams;
    }

    /**
     * Posts a play request with the base fields, then the item, clip, service, optional time
     * window, category, bit rate, business type and app fields. The result stays failed unless the
     * input is null (parameter error), an exception occurs (exception result) or convert sets it
     * from the HTTP reply.
     */
    public static BesTVResult play(Object orgParam, int timeout) {
        LogUtils.debug("PSRequest", "enter play(" + orgParam + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        // The cast runs before the try, so an argument that is not a PSReqParam throws
        // ClassCastException to the caller instead of producing an exception result. A null
        // argument casts without error and is handled just below.
        PSReqParam inParam = (PSReqParam) orgParam;
        List<NameValuePair> params = new ArrayList();
        // Failed is the default outcome, so any path that does not reach convert still reports
        // failure.
        ret.setFailedReturn();
        if (inParam == null) {
            ret.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave play : return " + ret + ", invalid param.");
            return ret;
        }
        try {

            // The base fields come first, so they lead the posted form in the order
            // buildBaseParams adds them.
            params = buildBaseParams(inParam, params);
            // Integer fields are turned into text with StringUtils.intToString, and string fields
            // go through StringUtils.safeString.
            params.add(new BasicNameValuePair("ItemType", StringUtils.intToString(inParam.itemType)));
            params.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(inParam.itemCode)));
            params.add(new BasicNameValuePair("ClipCode", StringUtils.safeString(inParam.clipCode)));
            params.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(inParam.serviceType)));
            // StartTime and EndTime are sent only when the value passes StringUtils.isNotNull and
            // is not the literal "19700101"; otherwise the field is left out of the request
            // entirely rather than sent empty. For example, startTime "19700101" with endTime null
            // sends neither field.
            if (StringUtils.isNotNull(inParam.startTime) && !"19700101".equals(inParam.startTime)) {
                params.add(new BasicNameValuePair("StartTime", StringUtils.safeString(inParam.startTime)));
            }
            if (StringUtils.isNotNull(inParam.endTime) && !"19700101".equals(inParam.endTime)) {
                params.add(new BasicNameValuePair("EndTime", StringUtils.safeString(inParam.endTime)));
            }
            params.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(inParam.categoryCode)));
            params.add(new BasicNameValuePair("BitRate", StringUtils.intToString(inParam.bitRate)));
            params.add(new BasicNameValuePair("BizType", StringUtils.intToString(inParam.bizType)));
            params.add(new BasicNameValuePair("AppCode", StringUtils.safeString(inParam.appCode)));
            params.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(inParam.categoryName)));
            params.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(inParam.appPlayProfile)));

            // The target URL comes from the parameter object itself, and the timeout is handed to
            // HttpUtils.post unchanged.
            BesTVHttpResult result = HttpUtils.post(StringUtils.safeString(inParam.url), params, timeout);
            ret.convert(result, null);
        } catch (Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn();
        }
        LogUtils.debug("PSRequest", "leave play : return " + ret);
        return ret;
    }

    /**
     * Posts a playlist request with the base fields plus the item, service, category and app
     * fields. Unlike play, it sends no clip code, time window, bit rate or business type. Null and
     * exception handling is the same as in play.
     */
    public static BesTVResult batchGetPlayList(Object orgParam, int timeout) {
        LogUtils.debug("PSRequest", "enter batchGetPlayList(" + orgParam + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        PSReqParam inParam = (PSReqParam) orgParam;
        List<NameValuePair> params = new ArrayList();

        ret.setFailedReturn();
        if (inParam == null) {
            ret.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave batchGetPlayList : return " + ret + ", invalid param.");
            return ret;
        }
        try {

            params = buildBaseParams(inParam, params);

            params.add(new BasicNameValuePair("ItemType", StringUtils.intToString(inParam.itemType)));
            params.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(inParam.itemCode)));
            params.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(inParam.serviceType)));
            params.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(inParam.categoryCode)));
            params.add(new BasicNameValuePair("AppCode", StringUtils.safeString(inParam.appCode)));
            params.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(inParam.categoryName)));
            params.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(inParam.appPlayProfile)));

            BesTVHttpResult result = HttpUtils.post(StringUtils.safeString(inParam.url), params, timeout);
            ret.convert(result, null);
        } catch (Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn();
        }
        LogUtils.debug("PSRequest", "leave batchGetPlayList : return " + ret);
        return ret;
    }

    /**
     * Posts an authorization request. Unlike the other request methods, this one is not static: it
     * runs through an instance and, just before posting, calls the overridable appendAuthParam.
     * Besides the play fields, it adds the product code, service code, auth type, version, episode
     * number and extra parameter.
     */
    public BesTVResult auth(Object orgParam, int timeout) {
        LogUtils.debug("PSRequest", "enter auth(" + orgParam + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        PSReqParam inParam = (PSReqParam) orgParam;
        List<NameValuePair> params = new ArrayList();

        ret.setFailedReturn();
        if (inParam == null) {
            ret.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave auth : return " + ret + ", invalid param.");
            return ret;
        }
        try {

            params = buildBaseParams(inParam, params);

            params.add(new BasicNameValuePair("ItemType", StringUtils.intToString(inParam.itemType)));
            params.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(inParam.itemCode)));
            params.add(new BasicNameValuePair("ClipCode", StringUtils.safeString(inParam.clipCode)));
            params.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(inParam.serviceType)));
            if (StringUtils.isNotNull(inParam.startTime) && !"19700101".equals(inParam.startTime)) {
                params.add(new BasicNameValuePair("StartTime", StringUtils.safeString(inParam.startTime)));
            }
            if (StringUtils.isNotNull(inParam.endTime) && !"19700101".equals(inParam.endTime)) {
                params.add(new BasicNameValuePair("EndTime", StringUtils.safeString(inParam.endTime)));
            }
            params.add(new BasicNameValuePair("ProductCode", StringUtils.safeString(inParam.productCode)));
            params.add(new BasicNameValuePair("ServiceCode", StringUtils.safeString(inParam.serviceCode)));
            params.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(inParam.categoryCode)));
            params.add(new BasicNameValuePair("AuthType", StringUtils.intToString(inParam.authType)));
            params.add(new BasicNameValuePair("BitRate", StringUtils.intToString(inParam.bitRate)));
            params.add(new BasicNameValuePair("BizType", StringUtils.intToString(inParam.bizType)));
            // Version is always sent, with an empty value.
            params.add(new BasicNameValuePair("Version", ""));
            params.add(new BasicNameValuePair("AppCode", StringUtils.safeString(inParam.appCode)));
            params.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(inParam.categoryName)));
            params.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(inParam.appPlayProfile)));

            params.add(new BasicNameValuePair("EpisodeNum", StringUtils.safeString(inParam.episodeNum)));

            params.add(new BasicNameValuePair("ExtraParam", StringUtils.safeString(inParam.extraParam)));
            // Runs last, so any fields an override adds follow every standard field; the return
            // value is discarded.
            appendAuthParam(params);

            BesTVHttpResult result = HttpUtils.post(StringUtils.safeString(inParam.url), params, timeout);
            ret.convert(result, null);
        } catch (Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn();
        }
        LogUtils.debug("PSRequest", "leave auth : return " + ret);
        return ret;
    }

    /**
     * Posts an order request with the base fields, item code and name, clip, service, optional
     * time window, product and service codes, order type, bit rate, business type, app fields, the
     * ordered URI and the extra parameter. Result handling is the same as in play.
     */
    public static BesTVResult order(Object orgParam, int timeout) {
        LogUtils.debug("PSRequest", "enter order(" + orgParam + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        PSReqParam inParam = (PSReqParam) orgParam;
        List<NameValuePair> params = new ArrayList();

        ret.setFailedReturn();
        if (inParam == null) {
            ret.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave order : return " + ret + ", invalid param.");
            return ret;
        }
        try {

            params = buildBaseParams(inParam, params);

            params.add(new BasicNameValuePair("ItemType", StringUtils.intToString(inParam.itemType)));
            params.add(new BasicNameValuePair("ItemCode", StringUtils.safeString(inParam.itemCode)));
            params.add(new BasicNameValuePair("ItemName", StringUtils.safeString(inParam.itemName)));
            params.add(new BasicNameValuePair("ClipCode", StringUtils.safeString(inParam.clipCode)));
            params.add(new BasicNameValuePair("ServiceType", StringUtils.intToString(inParam.serviceType)));
            if (StringUtils.isNotNull(inParam.startTime) && !"19700101".equals(inParam.startTime)) {
                params.add(new BasicNameValuePair("StartTime", StringUtils.safeString(inParam.startTime)));
            }
            if (StringUtils.isNotNull(inParam.endTime) && !"19700101".equals(inParam.endTime)) {
                params.add(new BasicNameValuePair("EndTime", StringUtils.safeString(inParam.endTime)));
            }
            params.add(new BasicNameValuePair("ProductCode", StringUtils.safeString(inParam.productCode)));
            params.add(new BasicNameValuePair("ServiceCode", StringUtils.safeString(inParam.serviceCode)));
            params.add(new BasicNameValuePair("CategoryCode", StringUtils.safeString(inParam.categoryCode)));
            params.add(new BasicNameValuePair("OrderType", StringUtils.intToString(inParam.orderType)));
            params.add(new BasicNameValuePair("BitRate", StringUtils.intToString(inParam.bitRate)));
            params.add(new BasicNameValuePair("BizType", StringUtils.intToString(inParam.bizType)));

            params.add(new BasicNameValuePair("AppCode", StringUtils.safeString(inParam.appCode)));
            params.add(new BasicNameValuePair("CategoryName", StringUtils.safeString(inParam.categoryName)));
            params.add(new BasicNameValuePair("AppPlayProfile", StringUtils.safeString(inParam.appPlayProfile)));
            // The ordered URI is sent under the name URI.
            params.add(new BasicNameValuePair("URI", StringUtils.safeString(inParam.orderedUri)));

            params.add(new BasicNameValuePair("ExtraParam", StringUtils.safeString(inParam.extraParam)));

            BesTVHttpResult result = HttpUtils.post(StringUtils.safeString(inParam.url), params, timeout);
            ret.convert(result, null);
        } catch (Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn();
        }
        LogUtils.debug("PSRequest", "leave order : return " + ret);
        return ret;
    }

    /**
     * Posts an order-record query. It does not use buildBaseParams; it builds its own list, which
     * leaves out TVID, TVProfile, TerminalType and CDNAddress and adds OrderType, BizType and
     * IncludeExpireOrder. Null and exception handling match the other request methods.
     */
    public static BesTVResult getOrderRecord(Object orgParam, int timeout) {
        LogUtils.debug("PSRequest", "enter auth(" + orgParam + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        PSReqParam inParam = (PSReqParam) orgParam;
        List<NameValuePair> params = new ArrayList();

        ret.setFailedReturn();
        if (inParam == null) {
            ret.setParamErrReturn();
            LogUtils.debug("PSRequest", "leave auth : return " + ret + ", invalid param.");
            return ret;
        }
        try {
            // Fields are added in this fixed order; the Partner names again repeat the
            // bmsUserToken and userAccount values.
            params.add(new BasicNameValuePair("UserGroup", StringUtils.safeString(inParam.userGroup)));
            params.add(new BasicNameValuePair("UserID", StringUtils.safeString(inParam.userID)));
            params.add(new BasicNameValuePair("STBID", StringUtils.safeString(inParam.stbid)));
            params.add(new BasicNameValuePair("UserToken", StringUtils.safeString(inParam.userToken)));
            params.add(new BasicNameValuePair("OrderType", StringUtils.intToString(inParam.orderType)));
            params.add(new BasicNameValuePair("BizType", StringUtils.intToString(inParam.bizType)));
            params.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(inParam.bmsUserToken)));
            params.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(inParam.bmsUserToken)));
            // includeExpireOrder is turned into text by string concatenation, so its string form
            // is what gets sent.
            params.add(new BasicNameValuePair("IncludeExpireOrder", inParam.includeExpireOrder + ""));

            if (StringUtils.isNotNull(inParam.startTime) && !"19700101".equals(inParam.startTime)) {
                params.add(new BasicNameValuePair("StartTime", StringUtils.safeString(inParam.startTime)));
            }
            if (StringUtils.isNotNull(inParam.endTime) && !"19700101".equals(inParam.endTime)) {
                params.add(new BasicNameValuePair("EndTime", StringUtils.safeString(inParam.endTime)));
            }
            params.add(new BasicNameValuePair("BmsUserGroup", StringUtils.safeString(inParam.bmsUserGroup)));
            params.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(inParam.userAccount)));
            params.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(inParam.userAccount)));
            params.add(new BasicNameValuePair("AccountIdentity", StringUtils.safeString(inParam.bmsAccountIdensity)));
            // Posts to inParam.url and converts the reply the same way as the other request
            // methods.
            BesTVHttpResult result = HttpUtils.post(StringUtils.safeString(inParam.url), params, timeout);
            ret.convert(result, null);
        } catch (Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn();
        }
        LogUtils.debug("PSRequest", "leave auth : return " + ret);
        return ret;
    }

}
