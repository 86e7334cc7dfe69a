/*
 * Sends form requests and turns every outcome, whether an HTTP status or an exception, into a
 * result object instead of throwing. post and get share request: encodeParams builds the form,
 * which goes into the query for GET or into a fixed-length body for POST, and readBody reads the
 * body of a 200 answer. The dev-tool variants copy that result and add the request URL. httpGet
 * and readHttpResponse split a GET into opening and reading, and connectUrl only measures timings.
 * No state is shared between calls; each one opens and disconnects its own connection.
 */
package com.lanvezo.ott.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

/**
 * HTTP over HttpURLConnection. Parameters are sent as an UTF-8 form (POST body or GET query).
 * The answer becomes a result: code 0 for HTTP 200 with the body in obj, -91 timeout,
 * -92 cannot connect (or 404), -93 HTTP error status, -95 other I/O failure, -1 other status.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    private static final String CHARSET = "UTF-8";

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_OTHER_STATUS = -1;
    public static final int RESULT_HTTP_TIMEOUT = -91;
    public static final int RESULT_HTTP_CAN_NOT_CONNECT = -92;
    public static final int RESULT_HTTP_FAILED = -93;
    public static final int RESULT_HTTP_EXCEPTION = -95;

    public static BesTVHttpResult post(String url, List<NameValuePair> params, int timeout) {
        return request(url, params, timeout, true);
    }

    public static BesTVHttpResult get(String url, List<NameValuePair> params, int timeout) {
        return request(url, params, timeout, false);
    }

    public static DevToolHttpResult postForDevTool(String url, List<NameValuePair> params, int timeout) {
        return toDevToolResult(url, request(url, params, timeout, true));
    }

    public static DevToolHttpResult getForDevTool(String url, List<NameValuePair> params, int timeout) {
        return toDevToolResult(url, request(url, params, timeout, false));
    }

    /** Opens a GET connection to url; the caller reads it with readHttpResponse. */
    public static HttpURLConnection httpGet(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are in milliseconds. The same value bounds connecting and each single read, so
        // a slow body can make the whole call last longer than timeout.
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setRequestMethod("GET");
        return conn;
    }

    /** The body of a 200 answer, or null for any other status. The connection is closed. */
    public static String readHttpResponse(HttpURLConnection conn) throws IOException {
        if (conn == null) {
            return null;
        }
        try {
            // getResponseCode is what sends the request, so its IOException reaches the caller. A
            // non-200 status still disconnects through the finally.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Connects to url and asks for the first answer; fills times (connect, first answer, total,
     * in ms). Returns false when the server cannot be reached.
     */
    public static boolean connectUrl(String url, int timeout, ConnectTimes times) {
        HttpURLConnection conn = null;
        long begin = System.currentTimeMillis();
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // connect only opens the socket; no request goes out until getResponseCode. With begin
            // 0, connected 120 and answered 300, times get connect 120, response 180 and total
            // 300. On failure times are left untouched.
            conn.connect();
            long connected = System.currentTimeMillis();
            // The status is ignored, so any HTTP answer, even 500, counts as reachable.
            conn.getResponseCode();
            long answered = System.currentTimeMillis();
            if (times != null) {
                times.setConnectTime(connected - begin);
                times.setResponseTime(answered - connected);
                times.setTotalTime(answered - begin);
            }
            return true;
        } catch (Exception e) {
            LogUtils.error(TAG, "connectUrl " + url + " failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Only the active network is checked; no network at all gives null and so false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static BesTVHttpResult request(String url, List<NameValuePair> params, int timeout, boolean isPost) {
        BesTVHttpResult result = new BesTVHttpResult();
        HttpURLConnection conn = null;
        try {
            // An encoding failure here falls to the generic catch and gives -95.
            String form = encodeParams(params);
            String fullUrl = url;
            if (!isPost && form.length() > 0) {
                // A url that already holds "?x=1" gets "&a=b" appended; one without '?' gets
                // "?a=b".
                fullUrl = url + (url.contains("?") ? "&" : "?") + form;
            }
            LogUtils.debug(TAG, (isPost ? "post " : "get ") + fullUrl);
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            if (isPost) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                byte[] body = form.getBytes(CHARSET);
                // The length is the byte count of the encoded form, which tells the connection the
                // body size up front.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                    out.flush();
                } finally {
                    FileUtils.close(out);
                }
            } else {
                conn.setRequestMethod("GET");
            }
            // The order of the checks below matters: 404 and 408 are tested before the status >=
            // 400 branch, else they would become -93. Statuses below 400 other than 200 give -1
            // with the server's message.
            int status = conn.getResponseCode();
            result.setStatusCode(status);
            if (status == HttpURLConnection.HTTP_OK) {
                result.setObj(readBody(conn));
                result.setResultCode(RESULT_SUCCESS);
                result.setResultMsg("success");
            } else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                result.setResultCode(RESULT_HTTP_CAN_NOT_CONNECT);
                result.setResultMsg("http can not connect");
            } else if (status == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                result.setResultCode(RESULT_HTTP_TIMEOUT);
                result.setResultMsg("http timeout");
            } else if (status >= 400) {
                result.setResultCode(RESULT_HTTP_FAILED);
                result.setResultMsg("http failed, status " + status);
            } else {
                result.setResultCode(RESULT_OTHER_STATUS);
                result.setResultMsg(conn.getResponseMessage());
            }
        } catch (SocketTimeoutException e) {
            result.setResultCode(RESULT_HTTP_TIMEOUT);
            result.setResultMsg("http timeout");
        } catch (ConnectException e) {
            result.setResultCode(RESULT_HTTP_CAN_NOT_CONNECT);
            result.setResultMsg("http can not connect");
        } catch (UnknownHostException e) {
            result.setResultCode(RESULT_HTTP_CAN_NOT_CONNECT);
            result.setResultMsg("http can not connect");
        } catch (Exception e) {
            result.setResultCode(RESULT_HTTP_EXCEPTION);
            result.setResultMsg("http exception: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // The base url is logged, without the GET query that was appended.
        LogUtils.debug(TAG, "request " + url + " return " + result);
        return result;
    }

    private static DevToolHttpResult toDevToolResult(String url, BesTVHttpResult httpResult) {
        DevToolHttpResult result = new DevToolHttpResult();
        result.setRequestUrl(url);
        // Only code, message and body are copied; the HTTP status code is not carried over.
        result.setResultCode(httpResult.getResultCode());
        result.setResultMsg(httpResult.getResultMsg());
        result.setObj(httpResult.getObj());
        return result;
    }

    private static String encodeParams(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                // A separator goes before every pair but the first, so pairs (a,1) and (b,2) give
                // "a=1&b=2".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
                // A null value still sends its name, as "k=".
                if (pair.getValue() != null) {
                    sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
                }
            }
        }
        return sb.toString();
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString(CHARSET);
        } finally {
            FileUtils.close(in);
        }
    }
}
