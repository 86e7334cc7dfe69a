/*
 * Declares the Retrofit call that fetches ad content. The two path values build the endpoint, the
 * five query values are added after it, and the caller runs the returned Call.
 */
package com.lanvezo.ott.data.network

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.onlinevideo.ADResult

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The ad server call; adAction and actionName form the request path, e.g. "Ad&action=getAd".
 */
interface AdServices {

    /**
     * encoded = true makes Retrofit insert both path values unchanged, so any & inside them stays
     * unescaped. The query values are still URL-encoded.
     */
    @GET("{adAction}={actionName}")
    fun getAdContent(@Path(value = "adAction", encoded = true) adAction: String,
                     @Path(value = "actionName", encoded = true) actionName: String,
                     @Query("CategoryCode") categoryCode: String,
                     @Query("ItemCode") itemCode: String,
                     @Query("ItemType") itemType: String,
                     @Query("AppCode") appCode: String,
                     @Query("AdType") adType: String): Call<EpgResult<ADResult>>
}
