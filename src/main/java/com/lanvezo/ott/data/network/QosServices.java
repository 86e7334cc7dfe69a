/*
 * Declares four log uploads with no path of their own: each @Url argument replaces the base URL
 * entirely. Every call carries the Response-Format: txt header.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.CommonResponse;
import com.lanvezo.ott.data.entity.EpgResult;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Log uploads, each sent to the full URL given. The log servers answer plain text, which
 * BodyContentInterceptor wraps as a CommonResponse.
 */
public interface QosServices {

    /**
     * Log type and content are sent as form fields in the POST body.
     */
    @Headers("Response-Format: txt")
    @FormUrlEncoded
    @POST
    Call<EpgResult<CommonResponse>> uploadQosLog(
            @Field("LogType") String logType,
            @Field("LogContent") String logContent,
            @Url String url);

    /**
     * Builds the same request as uploadQosLog for the same arguments.
     */
    @Headers("Response-Format: txt")
    @FormUrlEncoded
    @POST
    Call<EpgResult<CommonResponse>> postSTBLog(
            @Field("LogType") String logType,
            @Field("LogContent") String logContent,
            @Url String url);

    /**
     * As a GET, the log content is URL-encoded by Retrofit and appended to the query string of
     * url.
     */
    @Headers("Response-Format: txt")
    @GET
    Call<EpgResult<CommonResponse>> uploadOttLog(
            @Url String url,
            @Query("LogContent") String logContent);

    /**
     * Sends the log file as one multipart part, which carries its own name and content type.
     */
    @Headers("Response-Format: txt")
    @Multipart
    @POST
    Call<EpgResult<CommonResponse>> uploadDiagnosisLog(
            @Url String url,
            @Part MultipartBody.Part logFile);
}
