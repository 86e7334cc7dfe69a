package com.lanvezo.ott.data.network.interceptor;

import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again, up to MAX_RETRY more times, while the answer is not successful, e.g. the
 * 404/408 answers ExceptionInterceptor makes of a refused or timed-out connection.
 */
public class RetryInterceptor implements Interceptor {
    private static final String TAG = "RetryInterceptor";
    private static final int MAX_RETRY = 2;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int retryNum = 0;
        while (!response.isSuccessful() && retryNum < MAX_RETRY) {
            retryNum++;
            LogUtils.debug(TAG, "intercept, code=" + response.code() + ", retry " + retryNum + ": " + request.url());
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
