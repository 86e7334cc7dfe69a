package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.webmessage.WebMessage;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The web message calls: the message to show at start, and the one for a user action.
 */
public interface WebMessageServices {

    @FormUrlEncoded
    @POST("OttService/GetStartMessage")
    Call<EpgResult<WebMessage>> getStartMsg(
            @Field("UserAccount") String userAccount,
            @Field("IsFirstRun") String isFirstRun,
            @Field("UpgradeSuccess") String upgradeSuccess,
            @Field("Param") String param);

    @FormUrlEncoded
    @POST("OttService/GetActionMessage")
    Call<EpgResult<WebMessage>> getActionMsg(
            @Field("UserAccount") String userAccount,
            @Field("Param") String param);
}
