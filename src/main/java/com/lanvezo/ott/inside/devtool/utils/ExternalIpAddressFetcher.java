package com.lanvezo.ott.inside.devtool.utils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks the IP-lookup page (the module service "IPAccessAddr", TM_ACCESS_IP_SRV) which address this
 * box is seen from, and takes the first IPv4 address in the page.
 */
public class ExternalIpAddressFetcher {

    private static ExternalIpAddressFetcher mInstance = null;
    private static final Pattern IP = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}");

    public static synchronized ExternalIpAddressFetcher getInstance() {
        if (mInstance == null) {
            mInstance = new ExternalIpAddressFetcher();
        }
        return mInstance;
    }

    /**
     * The address, or "" when the page cannot be read or holds none.
     */
    public String getMyExternalIpAddress() {
        HttpURLConnection conn = null;
        try {
            String url = AuthenProxy.getInstance().getModuleService("IPAccessAddr");
            conn = HttpUtils.httpGet(url, 10 * 1000);
            Matcher matcher = IP.matcher(HttpUtils.readHttpResponse(conn));
            return matcher.find() ? matcher.group() : "";
        } catch (Exception e) {
            LogUtils.error("ExternalIpAddressFetcher", "getMyExternalIpAddress failed: " + e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
