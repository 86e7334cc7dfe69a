/*
 * Declares Retrofit endpoints for favorites, bookmarks, item status and binding. Each returns an
 * RxJava 2 Observable, so the Retrofit instance needs an RxJava 2 call adapter, and the request
 * runs only when the Observable is subscribed. Most calls send the access token, the user id and
 * the business id as form fields. The two add calls send a request object as the body, serialized
 * by the converter configured on Retrofit.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.hisfav.FavoriteResult;
import com.lanvezo.ott.data.entity.hisfav.HistoryResult;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.data.entity.hisfav.request.DealFavoriteRequest;
import com.lanvezo.ott.data.entity.hisfav.request.DealHistoryRequest;
import com.lanvezo.ott.data.entity.hisfav.response.BaseResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HisAndFavApi {

    /**
     * Endpoint paths are relative, so they resolve against the base URL, and "ottService" is
     * matched case-sensitively. pageIndex and pageSize select one page of results.
     */
    @FormUrlEncoded
    @POST("ottService/queryFavorites")
    Observable<EpgResult<FavoriteResult>> queryFavorites(
            @Field("accessToken") String accessToken,
            @Field("bestvUserId") String bestvUserId,
            @Field("businessId") String businessId,
            @Field("pageIndex") int pageIndex,
            @Field("pageSize") int pageSize
    );

    @FormUrlEncoded
    @POST("ottService/queryBookmarks")
    Observable<EpgResult<HistoryResult>> queryBookmarks(
            @Field("accessToken") String accessToken,
            @Field("bestvUserId") String bestvUserId,
            @Field("businessId") String businessId,
            @Field("pageIndex") int pageIndex,
            @Field("pageSize") int pageSize
    );

    /**
     * Looks up the state of one item, identified by itemCode together with categoryCode.
     */
    @FormUrlEncoded
    @POST("ottService/queryStatus")
    Observable<EpgResult<StatusResult>> queryStatus(
            @Field("accessToken") String accessToken,
            @Field("bestvUserId") String bestvUserId,
            @Field("businessId") String businessId,
            @Field("itemCode") String itemCode,
            @Field("categoryCode") String categoryCode
    );

    @POST("ottService/addFavorites")
    Observable<BaseResponse> addFavorites(
            @Body DealFavoriteRequest br
    );

    /**
     * Identifies the favorite by itemCode and categoryCode, and also sends a time string.
     */
    @FormUrlEncoded
    @POST("ottService/deleteFavorites")
    Observable<BaseResponse> deleteFavorite(
            @Field("accessToken") String accessToken,
            @Field("bestvUserId") String bestvUserId,
            @Field("businessId") String businessId,
            @Field("itemCode") String itemCode,
            @Field("categoryCode") String categoryCode,
            @Field("time") String time);

    @POST("ottService/addBookmarks")
    Observable<BaseResponse> addBookmarks(
            @Body DealHistoryRequest br);

    /**
     * Unlike deleteFavorite, it sends no categoryCode, only itemCode and time.
     */
    @FormUrlEncoded
    @POST("ottService/deleteBookmarks")
    Observable<BaseResponse> deleteBookmark(
            @Field("accessToken") String accessToken,
            @Field("bestvUserId") String bestvUserId,
            @Field("businessId") String businessId,
            @Field("itemCode") String itemCode,
            @Field("time") String time);

    /**
     * Sends appId and an integer status to the bunding endpoint.
     */
    @FormUrlEncoded
    @POST("ottService/bunding")
    Observable<BaseResponse> bounding(
            @Field("accessToken") String accessToken,
            @Field("bestvUserId") String bestvUserId,
            @Field("businessId") String businessId,
            @Field("appId") String appId,
            @Field("status") int status);

    /**
     * Sends only the three common identity fields.
     */
    @FormUrlEncoded
    @POST("ottService/clearBund")
    Observable<BaseResponse> resetBound(
            @Field("accessToken") String accessToken,
            @Field("bestvUserId") String bestvUserId,
            @Field("businessId") String businessId
    );

}
