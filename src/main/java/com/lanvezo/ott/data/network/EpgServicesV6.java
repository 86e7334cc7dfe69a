/*
 * Declares the Retrofit calls of the V6 stream API, whose form fields use camel case, unlike the
 * capitalised fields of EpgServices. Every call is a form-encoded POST, and
 * CommonParamInterceptorV6 names the common parameters in the same camel case. Screens break down
 * into floors, channel packages into channel pages, and channels into programme pages.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel;
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage;
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackageResponse;
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The stream (V6) EPG calls: home screen floors, channel packages and pages, programme pages,
 * details and recommendations. Page indexes may list several pages, e.g. "1,2,3".
 */
public interface EpgServicesV6 {

    /**
     * Returns the smart floors of a screen and tab, in the same ScreenResponse type as
     * queryNormalFloors, which takes identical fields.
     */
    @FormUrlEncoded
    @POST("OttService/V6/QuerySmartFloor")
    Call<EpgResult<ScreenResponse>> querySmartFloor(
            @Field("screenType") String screenType,
            @Field("tabType") String tabType,
            @Field("floorType") String floorType);

    /**
     * Returns the normal floors for the same screenType, tabType and floorType triple.
     */
    @FormUrlEncoded
    @POST("OttService/V6/QueryNormalFloors")
    Call<EpgResult<ScreenResponse>> queryNormalFloors(
            @Field("screenType") String screenType,
            @Field("tabType") String tabType,
            @Field("floorType") String floorType);

    /**
     * Returns the channel packages of a screen, chosen by packageType.
     */
    @FormUrlEncoded
    @POST("OttService/V6/QueryChannelPackages")
    Call<EpgResult<DomainChannelPackageResponse>> queryChannelPackages(
            @Field("screenType") String screenType,
            @Field("packageType") String packageType);

    /**
     * Returns the channel pages of one package; pageIndex may name several pages at once.
     */
    @FormUrlEncoded
    @POST("OttService/V6/QueryChannelPages")
    Call<EpgResult<DomainChannelPackage>> queryChannelPages(
            @Field("packageCode") String packageCode,
            @Field("pageIndex") String pageIndex);

    /**
     * Returns the programme pages of one channel, answered as a DomainChannel.
     */
    @FormUrlEncoded
    @POST("OttService/V6/QueryProgramPages")
    Call<EpgResult<DomainChannel>> queryProgramPages(
            @Field("channelCode") String channelCode,
            @Field("pageIndex") String pageIndex);

    /**
     * Returns the detail of one programme under the given category path.
     */
    @FormUrlEncoded
    @POST("OttService/V6/QueryProgramDetail")
    Call<EpgResult<ProgramDetail>> queryProgramDetail(
            @Field("categoryPath") String categoryPath,
            @Field("programCode") String programCode);

    /**
     * Every argument, maxCount included, is sent as text exactly as passed.
     */
    @FormUrlEncoded
    @POST("OttService/V6/QueryRecommendProgram")
    Call<EpgResult<RecommendProgram>> queryRecommendProgram(
            @Field("programCodes") String programCodes,
            @Field("contentTypes") String contentTypes,
            @Field("sceneId") String sceneId,
            @Field("recmdMethod") String recmdMethod,
            @Field("maxCount") String maxCount);
}
