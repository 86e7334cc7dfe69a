/*
 * Declares a single form-encoded POST whose MessageResult answer arrives inside EpgResult.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.proxy.data.MessageResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The message server call: the messages newer than lastUpdateTime.
 */
public interface MessageServices {

    /**
     * The time is sent as text in LastUpdateTime, in whatever format the caller gives.
     */
    @FormUrlEncoded
    @POST("OttService/GetMessage")
    Call<EpgResult<MessageResult>> getMessage(
            @Field("LastUpdateTime") String lastUpdateTime);
}
