package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.module.ModuleResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The module address call: the app and auth addresses of the modules of a service.
 */
public interface AppAddressServices {

    @FormUrlEncoded
    @POST("OttService/QueryAppAddress")
    Call<EpgResult<ModuleResult>> queryAPPAddress(
            @Field("Partner") String partner,
            @Field("Authenticator") String authenticator,
            @Field("ServiceCode") String serviceCode);
}
