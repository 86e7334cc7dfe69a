/*
 * Declares the form-encoded POST calls of the marketing service. Each call sends the user account
 * and verify code and gets its own payload type inside EpgResult. Every parameter is a non-null
 * Kotlin String, so Kotlin callers cannot pass null.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.marketing.MarketRecommendResult
import com.lanvezo.ott.data.entity.marketing.MarketRuleResult
import com.lanvezo.ott.data.entity.marketing.PowerOnAdInfo
import com.lanvezo.ott.data.entity.marketing.ScreenSaverAdInfo

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The marketing system calls; code is the verify code of the user account.
 */
interface MarketServices {

    /**
     * Returns the marketing rules for the account.
     */
    @FormUrlEncoded
    @POST("MarketService/GetMarketRule")
    fun getMarketRule(@Field("UserAccount") userAccount: String,
                      @Field("Code") code: String): Call<EpgResult<MarketRuleResult>>

    /**
     * Returns the recommendations for one key, for the account.
     */
    @FormUrlEncoded
    @POST("MarketService/GetMarketRecommend")
    fun getMarketRecommend(@Field("UserAccount") userAccount: String,
                           @Field("Key") key: String,
                           @Field("Code") code: String): Call<EpgResult<MarketRecommendResult>>

    /**
     * Returns the screen saver advert data for the account.
     */
    @FormUrlEncoded
    @POST("MarketService/GetScreenSaverInfo")
    fun getScreenSaverInfo(@Field("UserAccount") userAccount: String,
                           @Field("Code") code: String): Call<EpgResult<ScreenSaverAdInfo>>

    /**
     * Returns the advert information for power-on, for the account.
     */
    @FormUrlEncoded
    @POST("MarketService/GetPowerOnAdInfo")
    fun getPowerOnAdInfo(@Field("UserAccount") userAccount: String,
                         @Field("Code") code: String): Call<EpgResult<PowerOnAdInfo>>
}
