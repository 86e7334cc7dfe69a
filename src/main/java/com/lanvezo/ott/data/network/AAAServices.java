/*
 * Declares a Retrofit call that posts the module code and last version number as form fields to
 * OttService/Config, and returns an unexecuted Call for the config result.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.config.ConfigResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AAAServices {

    @FormUrlEncoded
    @POST("OttService/Config")
    Call<EpgResult<ConfigResult>> queryConfig(
            @Field("ModuleCode") String moduleCode,
            @Field("LastVersionNo") String versionCode);

}
