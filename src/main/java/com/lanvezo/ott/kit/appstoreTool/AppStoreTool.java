/*
 * Fetches information about an installable app in one of two ways. requestApkInfo POSTs the user's
 * group, ID and token with the package name to an app-store address; getAppInfo parses that
 * reply's body as an AppInfoResult and keeps its first entry. getFtpDownloadAppInfo GETs a JSON
 * file whose body maps straight onto an AppInstallInfo. Both parsing methods catch exceptions and
 * return null when any step fails.
 */
package com.lanvezo.ott.kit.appstoreTool;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AppStoreTool {

    private static final String LOG_TAG = "AppStoreTool";

    public static AppInstallInfo getAppInfo(String srvAddress,String packageName)
    {
         // Stays null whenever a step below throws, for example when the result list is empty and
         // get(0) fails.
         AppInstallInfo installInfo = null;
        // Uses a timeout value of 3000, with the package name as the whole applist.
        BesTVResult resultFromAppStore = requestApkInfo(srvAddress, packageName, 3000);
        try {
            // The response body is expected as a JSON string held in the HTTP result's object.
            JSONObject jObject = new JSONObject((String) resultFromAppStore.getHttpResult().getObj());
            LogUtils.debug(LOG_TAG, "body=" + jObject.toString());
            AppInfoResult resultBody = JsonUtils.ObjFromJson(jObject, AppInfoResult.class);
            LogUtils.debug(LOG_TAG, "result,code =" +resultBody.getCode()+",msg:" + resultBody.getMsg());
            // Only the first entry is returned even if the server lists several.
            installInfo = resultBody.getResult().get(0);
            LogUtils.debug(LOG_TAG, "installInfo=" + installInfo.toString());

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return installInfo;

    }
    /**
     * Always returns a result: it starts as a failure, becomes a parameter error for a null
     * packageName, an exception result when anything throws, and otherwise takes its state from
     * the HTTP reply via convert.
     */
    public static BesTVResult requestApkInfo(String srvAddress,String packageName, int timeout) {

        LogUtils.debug(LOG_TAG, "enter requestApkInfo(" + srvAddress + ", " + packageName + ", "+ timeout+")");
        // init return object
        BesTVResult ret = new BesTVResult();
        UserProfile terminal = AuthenProxy.getInstance().getUserProfile();
        // prepare request params
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // init ret code value
        ret.setFailedReturn();

        // A null package name means no request is sent.
        if (packageName == null) {
            ret.setParamErrReturn();
            LogUtils.debug(LOG_TAG, "leave play : return " + ret + ", invalid package name.");

        } else {

            try {

                params.add(new BasicNameValuePair("userGroup2", StringUtils
                        .safeString(terminal.getUserGroup2())));
                params.add(new BasicNameValuePair("userId", StringUtils
                        .safeString(terminal.getUserID())));
                params.add(new BasicNameValuePair("userToken", StringUtils
                        .safeString(terminal.getUserToken())));
                params.add(new BasicNameValuePair("platform", StringUtils
                        .safeString("ott")));
                params.add(new BasicNameValuePair("applist", StringUtils
                        .safeString(packageName)));

                // srvAddress is the full URL posted to; no path is appended.
                BesTVHttpResult result = HttpUtils.post(StringUtils.safeString(srvAddress), params,timeout);
                ret.convert(result, null);

            } catch (Throwable e) {

                e.printStackTrace();
                ret.setExceptionReturn();
            }
            LogUtils.debug(LOG_TAG, "leave getApkInfo : return " + ret);
        }
        return ret;
    }

    /**
     * 从ftp下载app获取下载文件信息
     * @param srvAddress
     */
    public static AppInstallInfo  getFtpDownloadAppInfo(String srvAddress)
    {

        AppInstallInfo installInfo = null;
        String body = null;
        try {

            LogUtils.debug(LOG_TAG, "getFtpDownloadAppInfo srvAddress=" + srvAddress);
           // Uses a timeout value of 5000 and reads the body as text.
           body =  HttpUtils.readHttpResponse(HttpUtils.httpGet(srvAddress,5000));
            //build object
            if(body!=null) {
                LogUtils.debug(LOG_TAG, "body=" + body);
                // The body maps directly onto AppInstallInfo, not wrapped in an AppInfoResult as
                // in getAppInfo.
                installInfo = JsonUtils.ObjFromJson(body, AppInstallInfo.class);
                LogUtils.debug(LOG_TAG, "installInfo=" + installInfo.toString());

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return  installInfo;
    }
}
