/*
 * Builds a form-parameter list from an UpgradeReqParam, posts it to the URL that the same
 * parameter carries using the given timeout, and turns the HTTP reply into a BesTVResult by
 * converting it against a new Upgrade object. Failures do not leave the method as exceptions once
 * inside the try block. Instead they are recorded in the returned result's status: failed,
 * parameter error or exception.
 */
package com.lanvezo.inside.upgrade.reqproxy;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpgradeRequest {
    /**
     * 向服务端请求APK升级信息
     * 
     * @param param
     *            请求参数
     * @param httpTimeOutMs
     *            HTTP超时时间
     * @return 请求结果
     */
    public static BesTVResult upgradeApks(Object param, int httpTimeOutMs) {
        LogUtils.debug("UpgradeRequest", "enter upgradeApks(" + param + ", " + httpTimeOutMs + ")");
        // 执行结果
        BesTVResult ret = new BesTVResult();
        // The cast sits outside the try block, so an argument of another type throws
        // ClassCastException to the caller. A null argument passes the cast and is handled by the
        // check below.
        UpgradeReqParam inParam = (UpgradeReqParam) param;

        // 参数列表
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // 初始化为失败
        ret.setFailedReturn();
        // The result is marked failed first, so any return that skips convert reports failure. A
        // null parameter turns that into a parameter error.
        if (inParam == null) {
            ret.setParamErrReturn();
            LogUtils.debug("UpgradeRequest", "leave upgradeOS : return " + ret + ", invalid param.");
            return ret;
        }

        try {
            // Nine form fields are added in fixed order under the server's key names. Mode is the
            // only numeric field and is sent as text.
            params.add(new BasicNameValuePair("UserID", StringUtils.safeString(inParam.userID)));
            params.add(new BasicNameValuePair("UserToken", StringUtils.safeString(inParam.userToken)));
            params.add(new BasicNameValuePair("TVID", StringUtils.safeString(inParam.tvID)));
            params.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(inParam.tvProfile)));
            params.add(new BasicNameValuePair("Mode", StringUtils.intToString(inParam.mode)));
            params.add(new BasicNameValuePair("IpAddress", StringUtils.safeString(inParam.ipAddress)));
            params.add(new BasicNameValuePair("ChipType", StringUtils.safeString(inParam.ChipType)));
            params.add(new BasicNameValuePair("ProductModel", StringUtils.safeString(inParam.ProductModel)));
            params.add(new BasicNameValuePair("OSProfile", StringUtils.safeString(inParam.osProfile)));

            // The target URL comes from the parameter object itself, not from a constant.
            BesTVHttpResult result = HttpUtils.post(StringUtils.safeString(inParam.url), params, httpTimeOutMs);

            // 转换服务端提供的HTTP结果为服务接口结果
            ret.convert(result, new Upgrade());

        } catch (Throwable e) {
            e.printStackTrace();
            // Throwable is caught, so any error while building the list, posting or converting
            // becomes an exception status, and the result is still returned.
            ret.setExceptionReturn();
        }

        LogUtils.debug("UpgradeRequest", "leave upgradeApks : return " + ret);
        return ret;
    }

}
