package com.lanvezo.ott.data.network.interceptor;

import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs requests and answers through LogUtils: BASIC the request line and answer code, BODY the
 * answer body too (read through a peek, so the body stays readable).
 */
public class HttpLoggingInterceptor implements Interceptor {
    private static final String TAG = "HttpLogging";
    private static final long MAX_BODY_LOG = 64 * 1024;

    public enum Level {
        NONE, BASIC, BODY
    }

    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }

        LogUtils.debug(TAG, "--> " + request.method() + " " + request.url());
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        LogUtils.debug(TAG, "<-- " + response.code() + " " + request.url()
                + " (" + (System.currentTimeMillis() - start) + "ms)");
        if (level == Level.BODY && response.body() != null) {
            LogUtils.debug(TAG, "<-- body: " + response.peekBody(MAX_BODY_LOG).string());
        }
        return response;
    }
}
