/*
 * Declares one form-encoded search POST whose address comes from the url argument rather than a
 * path relative to the base URL.
 */
package com.lanvezo.ott.data.network;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The search call, sent to the full URL given (EpgClient.getSearchServiceUrl).
 */
public interface SearchServices {

    /**
     * Keywords, method, type and paging are sent as form fields, all Strings passed through as
     * given.
     */
    @FormUrlEncoded
    @POST
    Call<EpgResult<SearchResult>> searchProgrammeData(
            @Field("KeyWords") String keyWords,
            @Field("SearchMethod") String searchMethod,
            @Field("SearchType") String searchType,
            @Field("PageIndex") String pageIndex,
            @Field("PageSize") String pageSize,
            @Url String url);
}
