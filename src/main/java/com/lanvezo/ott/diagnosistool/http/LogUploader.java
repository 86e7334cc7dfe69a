/*
 * Wraps one long-lived OkHttp client (30 s connect, 60 s read) and gives back a cold Observable
 * per upload. When subscribed, it resolves the upload URL, posts a multipart form with the zip and
 * the device and user fields, and closes the response. The HTTP outcome is put into a
 * BesTVHttpResult, which is converted into the BesTVResult that is emitted.
 */
package com.lanvezo.ott.diagnosistool.http;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Uploads the zipped logs to the diagnosis log server (the module service "log_upload") as a
 * multipart form with the device's SN, the user and where the upload comes from. The server's
 * answer is read as a BesTVResult.
 */
public class LogUploader {

    private static LogUploader mInstance = null;
    /**
     * The one client serves every upload, so they share its connection pool and timeouts.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();

    public static synchronized LogUploader getInstance() {
        if (mInstance == null) {
            mInstance = new LogUploader();
        }
        return mInstance;
    }

    /**
     * Posts the file on an IO thread; the result is emitted once.
     */
    public Observable<BesTVResult> request(final String zipPath, final String produceID) {
        // fromCallable does nothing until subscribed, and each new subscription uploads again. An
        // exception thrown inside call, such as a network failure from execute, reaches the
        // subscriber as onError instead of as a result.
        return Observable.fromCallable(new Callable<BesTVResult>() {
            @Override
            public BesTVResult call() throws Exception {
                String url = AuthenProxy.getInstance().getModuleService("log_upload");
                LogUtils.debug("LogUploader", "upload " + zipPath + " to " + url);
                File file = new File(zipPath);
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("SN", String.valueOf(ConfigProxy.getInstance().getSN()))
                        .addFormDataPart("UserID", String.valueOf(AuthenProxy.getInstance().getUserProfile().getUserID()))
                        .addFormDataPart("ProduceID", produceID)
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/zip"), file))
                        .build();
                BesTVHttpResult httpResult = new BesTVHttpResult();
                // execute blocks the IO thread until the server answers or a timeout fires.
                Response response = mClient.newCall(new Request.Builder().url(url).post(body).build()).execute();
                try {
                    httpResult.setStatusCode(response.code());
                    // A 2xx code stores the raw body text as the result object. Any other code
                    // stores its number, e.g. a 404 gives the message "http 404".
                    if (response.isSuccessful()) {
                        httpResult.setResultCode(BesTVResult.RESULT_CODE_SUCCESS);
                        httpResult.setObj(response.body().string());
                    } else {
                        httpResult.setResultCode(BesTVResult.RESULT_CODE_HTTP_FAILED);
                        httpResult.setResultMsg("http " + response.code());
                    }
                } finally {
                    // The close sits in finally so the connection is released even when reading
                    // the body throws.
                    response.close();
                }
                BesTVResult result = new BesTVResult();
                result.convert(httpResult, null);
                LogUtils.debug("LogUploader", "upload result " + result);
                return result;
            }
        }).subscribeOn(Schedulers.io());
    }
}
