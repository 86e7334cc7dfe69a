/*
 * Runs developer-tool checks against the upgrade server whose address comes from the user profile.
 * The UpgradeOS, UpgradeAPKSPath and UpgradeRes checks POST the shared identity parameters from
 * buildBestvParams, plus any fields of their own, and return the server's reply. The
 * GetCustomizedUI and GetMessage checks only test whether their URL can be reached and record
 * connection times. Failures are reported through the result code and a message from string
 * resources, not thrown. One lazily created instance holds the profile fetched when it is built.
 */
package com.lanvezo.ott.inside.devtool.server;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.inside.devtool.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeResult;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpgradeServer {


    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static UpgradeServer mInstance = null;
    /**
     * Read from AuthenProxy once, in the constructor, and used by every check for the server URL
     * and the identity parameters.
     */
    private UserProfile mProfile = null;

    /**
     * @Title: UpgradeServer
     * @Description: 构造器
     */

    private UpgradeServer() {
        mProfile = AuthenProxy.getInstance().getUserProfile();
    }

    /**
     * @Title: getInstance
     * @Description: 取得单实例对象
     */

    public static UpgradeServer getInstance() {

        if (mInstance == null) {
            mInstance = new UpgradeServer();
        }

        return mInstance;
    }


    /**
     * Title:testGetUpgradeOS
     * <p/>
     * Description:取得升级源
     */
    public DevToolHttpResult testGetUpgradeOS() {
        // Kept only when an exception comes before HttpUtils returns; otherwise the reply object
        // replaces it.
        DevToolHttpResult result = new DevToolHttpResult();

        // The path is appended without checking the address, unlike upgradeUrl, so an empty
        // address gives a URL that is only the path.
        String url = mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeOS";
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try {
            // The five identity pairs go first, then Mode, so the body reads UserID, TVID,
            // TVProfile, UserToken, BmsUserToken, Mode.
            buildBestvParams(params);
            params.add(new BasicNameValuePair("Mode", "0"));
            result = HttpUtils.postForDevTool(url, params, 10000);
        } catch (Exception e) {
            // Any exception while building parameters or posting becomes code -95 with the
            // HTTP-exception message.
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }

        return result;
    }

    /**
     * Title:testGetUpgradeAPKSPath
     * <p/>
     * Description:取得apk path
     */
    public DevToolHttpResult testGetUpgradeAPKSPath() {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeAPKSPath";

        // The latest-version lookup runs before the try block, so a failure here is not turned
        // into -95; its result object is cast to UpgradeResult directly.
        BesTVResult upResult = UpgradeProxy.getInstance().detectBeansVersion(GlobalContext.getInstance().getContext());
        UpgradeResult upgradeResult = (UpgradeResult) upResult.getResultObj();
        String pathVersion = upgradeResult.getBeansLastedVersion();


        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try {
            buildBestvParams(params);
            params.add(new BasicNameValuePair("Mode", "0"));
            // For a latest version of 1.2.3 the value sent is FirmwareVersion/1.2.3.
            params.add(new BasicNameValuePair("PathVersion", "FirmwareVersion/" + pathVersion));
            result = HttpUtils.postForDevTool(url, params, 10000);
        } catch (Exception e) {
            e.printStackTrace();
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }

        return result;
    }


    /**
     * Title:testGetUpgradeRes
     * <p/>
     * Description:取得升级源
     */
    public DevToolHttpResult testGetUpgradeRes() {
        DevToolHttpResult result = new DevToolHttpResult();

        String url = mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeRes";
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        try {
            buildBestvParams(params);
            // Sends only the five shared identity pairs, with no Mode field.
            result = HttpUtils.postForDevTool(url, params, 10000);
        } catch (Exception e) {
            e.printStackTrace();
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }

        return result;
    }


    /**
     * Title:buildBestvParams
     * <p/>
     * Description:构造公用参数
     *
     * @param params
     */
    private void buildBestvParams(List<NameValuePair> params) {
        // Appends to the caller's list in a fixed order, so callers add their own fields
        // afterwards; TVID and TVProfile come from ConfigProxy, the rest from the cached profile.
        params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
        params.add(new BasicNameValuePair("TVID", ConfigProxy.getInstance().getTVID()));
        params.add(new BasicNameValuePair("TVProfile", ConfigProxy.getInstance().getTVProfile()));
        params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
        params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
    }


    /**
     * Title:testGetCustomizedUI
     * <p/>
     * Description:测试获取api
     */
    public DevToolHttpResult testGetCustomizedUI() {
        String url = upgradeUrl("/OttService/GetCustomizedUI");
        return testService(url);
    }

    /**
     * Title:testGetMsg
     * <p/>
     * Description:测试获取msg
     */
    public DevToolHttpResult testGetMsg() {
        String url = upgradeUrl("/OttService/GetMessage");
        return testService(url);
    }


    /**
     * The upgrade server address with the path appended, or the address itself when it is empty,
     * which testService reports as not set.
     */
    private String upgradeUrl(String path) {
        String address = mProfile.getUpgradeSrvAddress();
        return StringUtils.isNotNull(address) ? address + path : address;
    }

    /**
     * Title:testService
     * <p/>
     * Description:公用的测试service
     *
     * @param url
     */
    private DevToolHttpResult testService(String url) {
        DevToolHttpResult result = new DevToolHttpResult();
        // Filled in by HttpUtils.connectUrl and attached to the result only when the connection
        // succeeds.
        ConnectTimes resultTime = new ConnectTimes();

        if (StringUtils.isNotNull(url)) {

            // Success gives code 0 and a failed connection gives -92; no parameters are passed,
            // only the URL.
            if (HttpUtils.connectUrl(url, 10000, resultTime)) {
                result.setResultCode(0);
                result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_SUCCESS));
                result.setUsedTime(resultTime);
            } else {
                result.setResultCode(-92);//无法连接服务器
                result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT));
            }
        } else {
            //连接串不对
            result.setResultCode(-1);
            // Reached when StringUtils.isNotNull rejects the URL, as with the empty address
            // upgradeUrl passes through, so code -1 is set without any connection attempt.
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_URL_IS_NULL));
        }

        return result;
    }


}
