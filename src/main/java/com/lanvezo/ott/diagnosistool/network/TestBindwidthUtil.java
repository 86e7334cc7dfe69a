/*
 * Measures download bandwidth in Mbit/s and returns -1 on failure. getCdnSpeed picks the test URL,
 * trying the module service entry first, then the SysOptions default, then getCdnTestUrl. It
 * passes that URL to getBandwidth, which downloads it repeatedly for the given number of seconds.
 * The static fields start and bandWidth are shared by all calls: start keeps the read loop
 * running, and bandWidth holds the latest result.
 */
package com.lanvezo.ott.diagnosistool.network;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.message.env.SysOptions;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TestBindwidthUtil {
    static double bandWidth = -1;
    static boolean start = false;

    public static double getCdnSpeed(Context mContext, String tvid,int cycle) {
        String url = AuthenProxy.getInstance().getModuleService("SERVICE_NETWORKTEST");
        LogUtils.debug("TestBindwidthUtil", "get cdn speed test server url from module service = " + url);
        if (TextUtils.isEmpty(url)) {
            url = SysOptions.getInstance().getDefaultCDNSVR();
            LogUtils.debug("TestBindwidthUtil", "get cdn speed test server url from local config = " + url);
            if (url.equals("")) {
                url = getCdnTestUrl();
            }
        }

        LogUtils.debug("TestBindwidthUtil", "the final cdn speed test server url = " + url);
        return getBandwidth(url,cycle);
    }
    
    private static double getBandwidth(String url ,int cycle){
        start = true;
        // Resets the previous result, so any failure below returns -1.
        bandWidth = -1;
        URL conn_url = null;
        try {
            conn_url = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        
        // A malformed URL returns -1.0 without opening a connection.
        if (conn_url == null) return -1.0;

        HttpURLConnection conn = null;
        long sum_conn_time = 0;
        InputStream input = null;
        byte[] buffer = new byte[32 * 1024];
        long sumRead = 0;
        long beginTime = SystemClock.elapsedRealtime();
        
        try {
            LogUtils.error("TestBindwidthUtil", "------bandWidth time start----");
            conn = (HttpURLConnection)conn_url.openConnection();
            // A connection taking over 3 s, or a read stalled over 5 s, throws; the catch below
            // then leaves the result at -1.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            
            input = conn.getInputStream();
            while (start) {
                long curRead = input.read(buffer);
                if (curRead > 0) sumRead += curRead;
                //读到末尾后重新连接继续下载
                if (curRead == -1) {
                    // Time spent reconnecting is added to sum_conn_time and later subtracted from
                    // the elapsed time, so only transfer time is measured.
                    long conn_start = SystemClock.elapsedRealtime();
                    input.close();
                    conn.disconnect();
                    conn = (HttpURLConnection) conn_url.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(5000);

                    input = conn.getInputStream();
                    sum_conn_time += SystemClock.elapsedRealtime() - conn_start;
                }
                long endTime = SystemClock.elapsedRealtime();
                // Compares whole seconds by integer division. With cycle 5 the loop stops at the
                // first check at or after 6000 ms, since 5999 / 1000 is 5. The check only runs
                // after a read returns.
                if ((endTime - beginTime)/1000 > cycle) {
                    LogUtils.error("TestBindwidthUtil", "------bandWidth time end----");
                    input.close();
                    conn.disconnect();
                    break;
                }
            }
            
            long endTime = SystemClock.elapsedRealtime();
            // Bytes times 8, divided by elapsed seconds, then by 1024 * 1024. For example,
            // 7,864,320 bytes in 6000 ms with no reconnects gives 62,914,560,000 / 6,291,456,000 =
            // 10.0.
            bandWidth = (sumRead*1000.0*8.0)/((endTime - beginTime - sum_conn_time)*1024*1024);
            LogUtils.error("TestBindwidthUtil", "------bandWidth is " + bandWidth);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Cleared whether the measurement ended normally or by an exception.
            start = false;
        }
        // The watchdog starts after the download loop has already ended. After 15 s it sets start
        // to false if bandWidth is still -1.
        try {
            //超时会中断线程
            new Thread (new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.currentThread().sleep(15000);
                        if (bandWidth == -1) {
                            start = false;
                            LogUtils.error("TestBindwidthUtil", "---bandWidth----Interrupt");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            LogUtils.error("TestBindwidthUtil", "--------return bandWidth is " + bandWidth);
            return bandWidth;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only if starting the watchdog thread throws.
        start = false;
        return bandWidth;
    }

    public static String getCdnTestUrl() {
        return "http://gslb.media-cdn.example/gslb/program/183471";
    }
    
}
