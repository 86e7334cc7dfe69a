/*
 * Declares two GET calls of the live data service; their arguments travel as query parameters and
 * answers come inside EpgResult.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.jx.JxCategorySvrModel;
import com.lanvezo.ott.data.entity.jx.JxChannelSvrModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The live data (Jx) calls. Codes are joined with '$'; dates are yyyy-MM-dd.
 */
public interface JxServices {

    /**
     * Returns the schedules of the given channels between startDate and endDate.
     */
    @GET("ChannelSchedules")
    Call<EpgResult<JxChannelSvrModel>> fetchChannelSchedules(
            @Query("channelCodes") String channelCodes,
            @Query("startDate") String startDate,
            @Query("endDate") String endDate);

    /**
     * Returns the schedules of the given category codes.
     */
    @GET("CategorySchedules")
    Call<EpgResult<JxCategorySvrModel>> fetCategorySchedules(
            @Query("categoryCodes") String categoryCodes);
}
