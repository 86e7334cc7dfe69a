/*
 * Declares the Retrofit calls of the EPG service for category programme pages, selected
 * programmes, shortcuts, positions, details, the category tree, UI layout and page data, retrieval
 * conditions and albums. Each method returns an unstarted Call whose answer is parsed into an
 * EpgResult around the payload type. Each form-encoded POST is built as a form body, so the common
 * parameters are appended as form fields. The two GET calls, queryShortcut and queryContainer, get
 * them as query parameters instead. Every argument is a String, so page indexes, sizes and counts
 * are formatted by the caller.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.launcher.PageDataBean;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumCategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryPath;
import com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.Position;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditions;
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The EPG calls. Paths are resolved against the EPG server address EpgClient uses as base URL;
 * CommonParamInterceptor adds the user's parameters to each call.
 */
public interface EpgServices {

    /**
     * One page of the programmes of a category.
     */
    @FormUrlEncoded
    @POST("OttService/QueryProgramme")
    Call<EpgResult<ItemResult>> queryProgramme(
            @Field("CategoryCode") String categoryCode,
            @Field("PageIndex") String pageIndex,
            @Field("PageSize") String pageSize);

    /**
     * The named programmes of a category.
     */
    @FormUrlEncoded
    @POST("OttService/QuerySelectedProgramme")
    Call<EpgResult<ItemResult>> querySelectedProgramme(
            @Field("CategoryCode") String categoryCode,
            @Field("ProgramNames") String programNames);

    /**
     * Takes no arguments of its own, so as a GET its only request parameters are the common ones
     * added to the query string.
     */
    @GET("OttService/QueryShortcut")
    Call<EpgResult<ShortcutContent>> queryShortcut();

    /**
     * Returns one position's content by its code, in the same Position type that
     * getRecommendDataForSearch returns with a time added.
     */
    @FormUrlEncoded
    @POST("OttService/QueryPosition")
    Call<EpgResult<Position>> queryPosition(
            @Field("PositionCode") String positionCode);

    /**
     * The position's content as recommended at the given time (yyyyMMddHHmmss).
     */
    @FormUrlEncoded
    @POST("OttService/QuerySearchRecommend")
    Call<EpgResult<Position>> getRecommendDataForSearch(
            @Field("Time") String time,
            @Field("PositionCode") String positionCode);

    /**
     * Returns the detail of one item within a category. Retrofit leaves a null field out of the
     * body rather than sending it empty, so absent RecID, ModelID or FromItemCode values are
     * simply not sent.
     */
    @FormUrlEncoded
    @POST("OttService/QueryDetail")
    Call<EpgResult<ItemDetail>> queryDetail(
            @Field("CategoryCode") String categoryCode,
            @Field("ItemCode") String itemCode,
            @Field("ItemType") String itemType,
            @Field("RecID") String recId,
            @Field("ModelID") String modelId,
            @Field("FromItemCode") String fromItemCode);

    /**
     * Details of several category/programme pairs; request is the JSON {"cond":[...]}.
     */
    @FormUrlEncoded
    @POST("OttService/QueryDetailInfoList")
    Call<EpgResult<CategroyProgramList>> queryDetailInfoList(
            @Field("Request") String request);

    /**
     * The category tree: each category code with its category item.
     */
    @GET("OttService/QueryContainer")
    Call<EpgResult<Map<String, CategoryItem>>> queryContainer();

    /**
     * Returns the layout for one tab type, sending lastUpdateTime exactly as the caller holds it.
     */
    @FormUrlEncoded
    @POST("OttService/GetUiLayout")
    Call<EpgResult<UiLayoutResult>> getUiLayout(
            @Field("TabType") String tabType,
            @Field("LastUpdateTime") String lastUpdateTime);

    /**
     * The hash of each tab's page data, by tab code.
     */
    @FormUrlEncoded
    @POST("OttService/GetPageDataHash")
    Call<EpgResult<Map<String, String>>> getPageDataHash(
            @Field("TabCodes") String tabCodes);

    /**
     * Takes the same TabCodes field as getPageDataHash, but answers with the page data itself as a
     * list.
     */
    @FormUrlEncoded
    @POST("OttService/GetUiPagesData")
    Call<EpgResult<List<PageDataBean>>> getUiPagesData(
            @Field("TabCodes") String tabCodes);

    /**
     * Uses the same path, fields and result type as queryProgramme, so both methods build
     * identical requests for identical arguments.
     */
    @FormUrlEncoded
    @POST("OttService/QueryProgramme")
    Call<EpgResult<ItemResult>> getProgrammeData(
            @Field("CategoryCode") String categoryCode,
            @Field("PageIndex") String pageIndex,
            @Field("PageSize") String pageSize);

    /**
     * Paged by index and size like the programme calls, but answered as a single CategoryItem.
     */
    @FormUrlEncoded
    @POST("OttService/QueryCategory")
    Call<EpgResult<CategoryItem>> getCategoryInfo(
            @Field("CategoryCode") String categoryCode,
            @Field("PageIndex") String pageIndex,
            @Field("PageSize") String pageSize);

    /**
     * Returns recommendations related to one item; Count is the number requested, sent as text.
     */
    @FormUrlEncoded
    @POST("OttService/QueryInteRecommend")
    Call<EpgResult<ItemResult>> getIntelligenceRecommend(
            @Field("CategoryCode") String categoryCode,
            @Field("ItemCode") String itemCode,
            @Field("ItemType") String itemType,
            @Field("Count") String count);

    /**
     * Returns the retrieval conditions of one category.
     */
    @FormUrlEncoded
    @POST("OttService/QueryRetrieveConditions")
    Call<EpgResult<RetrieveConditions>> getRetrieveConditions(
            @Field("CategoryCode") String categoryCode);

    /**
     * Each map entry becomes one form field, so the caller picks the field names. Retrofit throws
     * when a key or value is null as the request is created. An empty map still gives a form body,
     * to which the common parameters are then added.
     */
    @FormUrlEncoded
    @POST("OttService/RetrieveProgramme")
    Call<EpgResult<ItemResult>> retrieveProgramme(
            @FieldMap Map<String, String> params);

    /**
     * Returns the album categories under a category, one page at a time.
     */
    @FormUrlEncoded
    @POST("OttService/QueryAlbumCategory")
    Call<EpgResult<AlbumCategoryItem>> queryAlbumCategory(
            @Field("CategoryCode") String categoryCode,
            @Field("PageIndex") String pageIndex,
            @Field("PageSize") String pageSize);

    /**
     * Returns the items of one album, one page at a time; ShowType is sent as given.
     */
    @FormUrlEncoded
    @POST("OttService/QueryAlbumItem")
    Call<EpgResult<AlbumItemListResult>> queryAlbumItem(
            @Field("AlbumCode") String albumCode,
            @Field("ShowType") String showType,
            @Field("PageIndex") String pageIndex,
            @Field("PageSize") String pageSize);

    /**
     * Returns the albums listed under a category, one page at a time, as an AlbumListResult.
     */
    @FormUrlEncoded
    @POST("OttService/QueryAlbumList")
    Call<EpgResult<AlbumListResult>> queryAlbumList(
            @Field("CategoryCode") String categoryCode,
            @Field("PageIndex") String pageIndex,
            @Field("PageSize") String pageSize);

    /**
     * The category path the item is found under.
     */
    @FormUrlEncoded
    @POST("OttService/QueryProgramCategory")
    Call<EpgResult<CategoryPath>> queryProgramCategory(
            @Field("ItemCode") String itemCode,
            @Field("ItemType") String itemType);
}
