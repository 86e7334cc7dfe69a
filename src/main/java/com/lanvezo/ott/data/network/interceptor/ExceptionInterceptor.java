package com.lanvezo.ott.data.network.interceptor;

import com.lanvezo.ott.utils.LogUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns a failed connection into an answer, so the result interceptor reports it as a result code:
 * a timeout becomes HTTP 408, any other I/O failure (refused, unknown host) HTTP 404.
 */
public class ExceptionInterceptor implements Interceptor {
    private static final String TAG = "ExceptionInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (SocketTimeoutException e) {
            LogUtils.error(TAG, "intercept, timeout: " + request.url() + ", " + e);
            return buildResponse(request, 408, "timeout");
        } catch (IOException e) {
            LogUtils.error(TAG, "intercept, can not connect: " + request.url() + ", " + e);
            return buildResponse(request, 404, "can not connect");
        }
    }

    private Response buildResponse(Request request, int code, String message) {
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(code)
                .message(message)
                .body(ResponseBody.create(MediaType.parse("text/plain"), ""))
                .build();
    }
}
