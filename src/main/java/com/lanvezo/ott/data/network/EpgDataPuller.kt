/*
 * Wraps the app's remote content calls. Each public method gets a service from the EpgClient
 * singleton, runs the call synchronously with execute(), and passes the parsed EpgResult to
 * convertResult, which turns it into a BesTVResult. Calls block until the server answers, so they
 * belong off the UI thread. The paged methods, queryShortcut and queryPosition can take an
 * optional cache: when a response has content, its body is stored and then replaced with what the
 * cache returns for the same key, so callers see the cache's view of the data instead of the raw
 * batch. Apart from that, only fetchCategory writes shared state, pushing first-level category
 * entries into DataCacheUtils.
 */
package com.lanvezo.ott.data.network

import android.text.TextUtils

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.cache.DataCacheUtils
import com.lanvezo.ott.data.cache.PageUnit
import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.onlinevideo.Position
import com.lanvezo.ott.data.entity.onlinevideo.QueryKey
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult
import com.lanvezo.ott.data.entity.param.RetrieveRequest
import com.lanvezo.ott.data.entity.param.SearchKeyParams
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent
import com.lanvezo.ott.data.network.cacheinterface.IContentCache
import com.lanvezo.ott.data.network.cacheinterface.IProgrammeCache
import com.lanvezo.ott.data.utils.plus
import com.lanvezo.ott.data.utils.EpgDataUtils
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import com.google.gson.Gson

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class EpgDataPuller {

    companion object {
        private const val TAG = "EpgDataPuller"
    }

    /**
     * 获得节目数据
     */
    fun queryProgramme(categoryCode: String, pageIndex: Int, pageSize: Int, cache: IProgrammeCache?): BesTVResult {
        // The server is asked for more than one UI page at once. The page index goes through
        // PageUnit.transferPageIdx, and the size is pageSize × PAGES_PER_REQUEST, so a pageSize of
        // 10 requests 10 × PAGES_PER_REQUEST items. The !! operators turn a missing HTTP body into
        // a NullPointerException here, before convertResult's null handling can produce a failed
        // result.
        val rsp = EpgClient.getInstance().getEpgServices().queryProgramme(categoryCode, PageUnit.transferPageIdx(pageIndex).toString(), (pageSize * PageUnit.PAGES_PER_REQUEST).toString()).execute()!!.body()!!
        if (cache != null) {
            if (rsp.hasContent()) {
                // The batch is stored with the caller's own pageIndex and pageSize. This lets the
                // cache pick out the single page that was asked for.
                cache.cacheProgramme(categoryCode, pageIndex, pageSize, rsp.response!!.body)
                // The nullable cast keeps the raw server body when the cache has nothing for this
                // key.
                val itemResult = cache.getProgrammeFromCache(categoryCode, pageIndex, pageSize) as ItemResult?
                if (itemResult != null) {
                    rsp.response!!.body = itemResult
                }
            }
        }
        return convertResult(rsp)
    }

    /**
     * 获取批量节目信息
     * @param categoryCode 栏目 ID
     * @param programNames 节目 ID 列表
     * @param pageIndex 页索引
     * @param pageSize 页大小
     * @param cache 缓存
     * @return BesTVResult
     */
    fun querySelectedProgramme(categoryCode: String, programNames: String, pageIndex: Int, pageSize: Int, cache: IProgrammeCache?): BesTVResult {
        // No paging arguments go to the server. pageIndex and pageSize are used only to store and
        // read the cached result.
        val rsp = EpgClient.getInstance().getEpgServices().querySelectedProgramme(categoryCode, programNames).execute()!!.body()!!
        if (cache != null) {
            if (rsp.hasContent()!!) {
                // The cache key joins categoryCode and programNames, so different selections in
                // the same category get separate entries.
                cache.cacheProgramme(categoryCode + programNames, pageIndex, pageSize, rsp.response!!.body)
                // This cast is non-nullable, unlike the one in queryProgramme. The cache must
                // therefore return an ItemResult for the key that was just stored.
                val itemResult = cache.getProgrammeFromCache(categoryCode + programNames, pageIndex, pageSize) as ItemResult
                rsp.response!!.body = itemResult
            }
        }
        return convertResult(rsp)
    }

    /**
     * 获得快捷方式数据
     */
    fun queryShortcut(cacheKey: String, cache: IContentCache?): BesTVResult {
        // The caller picks the cache key, because the shortcut request itself carries no
        // identifying arguments.
        val rsp = EpgClient.getInstance().getEpgServices().queryShortcut().execute()!!.body()!!
        if (cache != null) {
            if (rsp.hasContent()!!) {
                cache.cacheContent(cacheKey, rsp.response!!.body)
                val content = cache.getContentFromCache(cacheKey) as ShortcutContent
                rsp.response!!.body = content
            }
        }
        return convertResult(rsp)
    }

    /**
     * 获取子节目信息
     * @param positionCode 栏位的唯一标识
     */
    fun queryPosition(positionCode: String, time: String, cache: IContentCache?): BesTVResult {
        // An empty time selects the plain position query. Any other value calls the
        // search-recommendation endpoint with that time.
        val rsp = if (TextUtils.isEmpty(time)) EpgClient.getInstance().getEpgServices().queryPosition(positionCode).execute().body()!! else EpgClient.getInstance().getEpgServices().getRecommendDataForSearch(time, positionCode).execute().body()!!
        if (cache != null) {
            if (rsp.hasContent()!!) {
                // Both endpoints store their result under positionCode alone. The time value is
                // not part of the key, so results fetched with different times share one cache
                // entry.
                cache.cacheContent(positionCode, rsp.response!!.body)
                val content = cache.getContentFromCache(positionCode) as Position
                rsp.response!!.body = content
            }
        }
        return convertResult(rsp)
    }

    /**
     * 获取栏目或者节目的详情
     */
    fun queryDetail(CategoryCode: String, ItemCode: String, ItemType: String,
                    RecID: String?, ModelID: String?, FromItemCode: String?): BesTVResult {
        // Optional IDs that are null are sent as empty strings. A null body goes to convertResult,
        // which returns a failed result.
        val resp = EpgClient.getInstance().getEpgServices().queryDetail(CategoryCode, ItemCode, ItemType,
                RecID ?: "", ModelID ?: "", FromItemCode ?: "").execute()?.body()
        return convertResult(resp)
    }

    /**
     * 获取栏目下节目信息
     */
    fun queryCategoryPrograms(queryKeys: List<QueryKey>): BesTVResult? {
        // With no query keys, null is returned and no request is made.
        val requestJson = combineRequestParams(queryKeys)
        return if (requestJson != null) {
            val resp = EpgClient.getInstance().getEpgServices().queryDetailInfoList(requestJson).execute()?.body()
            convertResult(resp)
        } else {
            null
        }
    }

    /**
     * Serialises the keys as a JSON array and wraps it in a cond object. For two keys this gives
     * {"cond":[{…},{…}]}. A null or empty list returns null.
     */
    fun combineRequestParams(queryKeys: List<QueryKey>?): String? {
        return if (queryKeys != null && !queryKeys.isEmpty()) {
            val gson = Gson()
            val json = gson.toJson(queryKeys)
            "{\"cond\":$json}"
        } else {
            null
        }
    }

    /**
     * 获取容器信息
     */
    fun queryContainer(): BesTVResult {
        val resp = EpgClient.getInstance().getEpgServices().queryContainer().execute()?.body()
        return convertResult(resp)
    }

    /**
     * 搜索节目
     */
    fun searchProgramme(param: SearchKeyParams, cache: IProgrammeCache?): BesTVResult {
        LogUtils.debug(TAG, "searchProgramme,param=" + param)

        // Both the URL and the service depend on serviceType. The URL is passed into the call as
        // an argument.
        val serveUrl = EpgClient.getInstance().getSearchServiceUrl(param.serviceType)
        // The !! throws if EpgClient has no search service for this serviceType.
        val searchServices = EpgClient.getInstance().getSearchServices(param.serviceType)!!
        val rsp = searchServices.searchProgrammeData(param.keyWords,
                param.searchMethod, param.searchType,
                PageUnit.transferPageIdx(param.pageIndex).toString(),
                (param.pageSize * PageUnit.PAGES_PER_REQUEST).toString(),
                serveUrl).execute().body()!!
        if (cache != null) {
            if (rsp.hasContent()!!) {
                // Search pages are stored under param.paramKey with the UI page index and size, in
                // the same way as queryProgramme.
                cache.cacheProgramme(param.paramKey, param.pageIndex, param.pageSize, rsp.response!!.body)
                // If the cache returns null, the raw search body is kept.
                val result = cache.getProgrammeFromCache(param.paramKey, param.pageIndex, param.pageSize) as SearchResult?
                if (result != null) {
                    rsp.response!!.body = result
                }
            }
        }
        return convertResult(rsp)
    }

    fun fetchLauncherUiLayout(tabType: String, lastUpdateTime: String): BesTVResult {
        LogUtils.debug(TAG, "fetchLauncherUiLayout")

        // lastUpdateTime is passed to the server unchanged. Nothing here compares or stores it.
        val resp = EpgClient.getInstance().getEpgServices().getUiLayout(tabType, lastUpdateTime).execute()?.body()
        return convertResult(resp)
    }

    fun fetchPageDataHash(tabCodes: String): BesTVResult {
        LogUtils.debug(TAG, "fetchPageDataHash")

        val resp = EpgClient.getInstance().getEpgServices().getPageDataHash(tabCodes).execute()?.body()
        return convertResult(resp)
    }

    fun fetchLauncherPagesData(tabCodes: String): BesTVResult {
        LogUtils.debug(TAG, "fetchLauncherPagesData")

        val resp = EpgClient.getInstance().getEpgServices().getUiPagesData(tabCodes).execute()?.body()
        return convertResult(resp)
    }

    fun fetchLoopItemsForLauncher(tabCodes: String): BesTVResult {
        LogUtils.debug(TAG, "fetchLoopItemsForLauncher")

        val pageIdx = 0
        // Always asks for page 0 with 6 items. Unlike the cached queries, the index is not
        // converted through PageUnit.
        val resp = EpgClient.getInstance().getEpgServices().getProgrammeData(tabCodes, pageIdx.toString(), 6.toString()).execute()?.body()
        LogUtils.debug(TAG, "fetchLoopItemsForLauncher,epgResult=$resp")
        return convertResult(resp)
    }

    fun fetchCategory(code: String): BesTVResult {
        LogUtils.debug(TAG, "fetchCategory")

        // The two arguments after the code are fixed strings, so every call asks for the same
        // slice.
        val resp = EpgClient.getInstance().getEpgServices().getCategoryInfo(code, "1", "100").execute()?.body()
        val result = convertResult(resp)
        // The entry list is cached only on success. A failed call leaves DataCacheUtils unchanged.
        if (result.isSuccessed()) {
            cacheFirstLevelCategory(result)
        }
        return result
    }

    private fun cacheFirstLevelCategory(result: BesTVResult) {
        LogUtils.debug(TAG, "cacheFirstLevelCategory")

        // This cast requires the result object to be a CategoryItem. convertResult places the
        // response body there.
        DataCacheUtils.getInstance().setCategoryEntryList((result.getResultObj() as CategoryItem).categoryEntries)
    }

    fun queryInteRecommends(categoryCode: String, itemCode: String, itemType: Int): BesTVResult {
        LogUtils.debug(TAG, "queryInteRecommends")

        // Every recommendation request asks for 16 items, sent as a string.
        val requestCount = 16
        val resp = EpgClient.getInstance().getEpgServices().getIntelligenceRecommend(categoryCode, itemCode, itemType.toString(), requestCount.toString()).execute()?.body()
        return convertResult(resp)
    }

    fun queryRetrieveConditions(categoryCode: String): BesTVResult {
        LogUtils.debug(TAG, "queryRetrieveConditions")

        val resp = EpgClient.getInstance().getEpgServices().getRetrieveConditions(categoryCode).execute()?.body()
        return convertResult(resp)
    }

    fun retrieveProgramme(requestParam: RetrieveRequest): BesTVResult {
        LogUtils.debug(TAG, "retrieveProgramme，requestParam=" + requestParam)

        // The request object is flattened into a parameter map before being sent.
        val resp = EpgClient.getInstance().getEpgServices().retrieveProgramme(requestParam.toParamMap()).execute()?.body()
        return convertResult(resp)
    }

    fun queryAdContent(adAddress: String, categoryCode: String,
                       itemCode: String, itemType: String,
                       appCode: String): BesTVResult {
        LogUtils.debug(TAG, "queryAdContent")

        // A new ad service is obtained for the given address on each call.
        val adServices = EpgClient.getInstance().getAdServices(adAddress)
        // The ad type and the action fields are fixed, so callers can vary only the content and
        // app identifiers.
        val resp = adServices.getAdContent(categoryCode = categoryCode, itemCode = itemCode,
                itemType = itemType, appCode = appCode, adType = "AD_VIDEO_PIC", adAction = "Ad&action",
                actionName = "getAd").execute()?.body()
        return convertResult(resp)
    }

    fun queryMarketRule(marketAddress: String, userAccount: String, code: String): BesTVResult {
        LogUtils.debug(TAG, "queryMarketRule")

        // The market service is looked up by marketAddress. The four market methods below differ
        // only in the endpoint they call.
        val marketServices = EpgClient.getInstance().getMarketServices(marketAddress)
        val resp = marketServices.getMarketRule(userAccount = userAccount, code = code).execute()?.body()
        return convertResult(resp)
    }

    fun queryMarketRecommend(marketAddress: String, userAccount: String, key: String, code: String): BesTVResult {
        LogUtils.debug(TAG, "queryMarketRecommend")

        val marketServices = EpgClient.getInstance().getMarketServices(marketAddress)
        val resp = marketServices.getMarketRecommend(userAccount = userAccount, key = key, code = code).execute()?.body()
        return convertResult(resp)
    }

    fun getScreenSaverInfo(marketAddress: String, userAccount: String, code: String): BesTVResult {
        LogUtils.debug(TAG, "getScreenSaverInfo")

        val marketServices = EpgClient.getInstance().getMarketServices(marketAddress)
        val resp = marketServices.getScreenSaverInfo(userAccount = userAccount, code = code).execute()?.body()

        return convertResult(resp)
    }

    fun getPowerOnAdInfo(marketAddress: String, userAccount: String, code: String): BesTVResult {
        LogUtils.debug(TAG, "getPowerOnAdInfo")

        val marketServices = EpgClient.getInstance().getMarketServices(marketAddress)
        val resp = marketServices.getPowerOnAdInfo(userAccount = userAccount, code = code).execute()?.body()

        return convertResult(resp)
    }

    fun queryAlbumCategory(categoryCode: String, pageIndex: Int, pageSize: Int): BesTVResult {
        LogUtils.debug(TAG, "queryAlbumCategory")

        // pageIndex and pageSize are sent as they are, with no PageUnit conversion, unlike
        // queryAlbumList.
        val resp = EpgClient.getInstance().getEpgServices().queryAlbumCategory(categoryCode, pageIndex.toString(), pageSize.toString()).execute()!!.body()
        return convertResult(resp)
    }

    fun queryAlbumProgramme(albumCode: String, showType: Int, pageIndex: Int, pageSize: Int): BesTVResult {
        LogUtils.debug(TAG, "queryAlbumProgramme")

        val resp = EpgClient.getInstance().getEpgServices().queryAlbumItem(albumCode, showType.toString(), pageIndex.toString(), pageSize.toString()).execute()!!.body()
        return convertResult(resp)
    }

    fun queryAlbumList(categoryCode: String, pageIndex: Int, pageSize: Int, cache: IProgrammeCache?): BesTVResult {
        LogUtils.debug(TAG, "queryAlbumList")

        // Uses the same batched paging as queryProgramme: the converted page index and pageSize ×
        // PAGES_PER_REQUEST.
        val rsp = EpgClient.getInstance().getEpgServices().queryAlbumList(categoryCode, PageUnit.transferPageIdx(pageIndex).toString(), (pageSize * PageUnit.PAGES_PER_REQUEST).toString()).execute()!!.body()!!
        if (cache != null) {
            if (rsp.hasContent()!!) {
                cache.cacheProgramme(categoryCode, pageIndex, pageSize, rsp.response!!.body)
                // A non-nullable cast, so the cache must hold an AlbumListResult for the key it
                // was just given.
                val itemResult = cache.getProgrammeFromCache(categoryCode, pageIndex, pageSize) as AlbumListResult
                rsp.response!!.body = itemResult
            }
        }
        return convertResult(rsp)
    }

    /**
     * 获取消息信息
     */
    fun queryMessages(lastUpdateTime: String): BesTVResult {
        LogUtils.debug(TAG, "queryMessages")

        val resp = EpgClient.getInstance().getMsgServices().getMessage(lastUpdateTime).execute()!!.body()
        return convertResult(resp)
    }

    /**
     * 查询开机消息
     */
    fun queryStartMsg(param: String, upgradeSuccess: Boolean): BesTVResult {
        LogUtils.debug(TAG, "queryStartMsg")

        // The account and first-run flag come from EpgDataParamConstants. The Boolean is sent as
        // the text "true" or "false".
        val resp = EpgClient.getInstance().getWebMessageServices().getStartMsg(EpgDataParamConstants.USER_ACCOUNT, EpgDataParamConstants.IS_FIRST_RUN,
                "" + upgradeSuccess, param).execute()!!.body()
        return convertResult(resp)
    }

    /**
     * 查询行为消息
     */
    fun queryActMsg(param: String): BesTVResult {
        LogUtils.debug(TAG, "queryActMsg")

        // Like queryStartMsg, this uses the shared account constant, not an argument.
        val resp = EpgClient.getInstance().getWebMessageServices().getActionMsg(EpgDataParamConstants.USER_ACCOUNT, param).execute()!!.body()
        return convertResult(resp)
    }

    /**
     * 根据栏目（或节点）ID查询栏目路径
     */
    fun queryProgramCategory(itemCode: String): BesTVResult {
        LogUtils.debug(TAG, "queryProgramCategory")

        // The second argument is a fixed "1".
        val resp = EpgClient.getInstance().getEpgServices().queryProgramCategory(itemCode, "1").execute()?.body()
        return convertResult(resp)
    }

    /**
     * 获取智能楼层信息
     */
    fun querySmartFloor(): BesTVResult {
        LogUtils.showLog(TAG, "querySmartFloor")

        // Both floor queries use the V6 services with fixed string arguments. The smart-floor
        // query uses "2" and the normal one uses "1".
        val resp = EpgClient.getInstance().getEpgServicesV6().querySmartFloor("2", "2", "2").execute()?.body()
        return convertResult(resp)
    }

    /**
     * 获取普通楼层信息
     */
    fun queryNormalFloors(): BesTVResult {
        LogUtils.showLog(TAG, "queryNormalFloors")

        val resp = EpgClient.getInstance().getEpgServicesV6().queryNormalFloors("1", "1", "1").execute()?.body()
        return convertResult(resp)
    }

    /**
     * 获取电视频道包信息
     */
    fun queryChannelPackages(): BesTVResult {
        LogUtils.showLog(TAG, "queryChannelPackages")

        // Takes no caller input; the two fixed arguments select what is returned.
        val resp = EpgClient.getInstance().getEpgServicesV6().queryChannelPackages("3", "3").execute()?.body()
        return convertResult(resp)
    }

    /**
     * 获取电视频道页信息
     */
    fun queryChannelPages(packageCode: String, pageIndex: String): BesTVResult {
        LogUtils.showLog(TAG, "queryChannelPages")

        val resp = EpgClient.getInstance().getEpgServicesV6().queryChannelPages(packageCode, pageIndex).execute()?.body()
        return convertResult(resp)
    }

    /**
     * 查询频道节目数据
     */
    fun queryProgramPages(channelCode: String, pageIndex: String): BesTVResult {
        LogUtils.showLog(TAG, "queryProgramPages")

        val resp = EpgClient.getInstance().getEpgServicesV6().queryProgramPages(channelCode, pageIndex).execute()?.body()
        return convertResult(resp)
    }

    /**
     * 查询节目详情页信息
     */
    fun queryProgramDetail(categoryPath: String, programCode: String): BesTVResult {
        LogUtils.showLog(TAG, "queryProgramDetail,programCode=$programCode")

        val resp = EpgClient.getInstance().getEpgServicesV6().queryProgramDetail(categoryPath, programCode).execute()?.body()
        return convertResult(resp)
    }

    /**
     * 查询推荐节目信息
     */
    fun queryRecommendProgram(programCodes: String, contentTypes: String, sceneID: String,
                              recmdMethod: String = "cf", maxCount: Int = 16): BesTVResult {
        LogUtils.showLog(TAG, "queryRecommendProgram,programCodes=$programCodes")

        val resp = EpgClient.getInstance().getEpgServicesV6().queryRecommendProgram(
                programCodes, contentTypes, sceneID, recmdMethod, maxCount.toString()).execute()?.body()
        return convertResult(resp)
    }

    /**
     * 获取 APP 地址
     */
    fun queryAPPAddress(serverUrl: String, partner: String, authenticator: String, serviceCode: String): BesTVResult {
        LogUtils.debug(TAG, "queryAPPAddress")

        // The service is built for the given serverUrl, not for a fixed host.
        val rsp = EpgClient.getInstance().getAppAddressServices(serverUrl)
                .queryAPPAddress(partner, authenticator, serviceCode).execute()?.body()
        return convertResult(rsp)
    }

    /**
     * 获取动态配置信息
     */
    fun queryConfig(moduleName: String, lastVersion: String): BesTVResult {
        LogUtils.debug(TAG, "queryConfig")

        val rsp = EpgClient.getInstance().getAAAServices().queryConfig(moduleName, lastVersion).execute()?.body()
        return convertResult(rsp)
    }

    /**
     * 上传 Qos 日志
     */
    fun postQosLog(serverUrl: String, logType: Int, logContent: String): BesTVResult {
        LogUtils.debug(TAG, "postQosLog")

        // logType is sent as a string. serverUrl is the last argument here, while uploadOttLog
        // takes it first.
        val rsp = EpgClient.getInstance().getQosServices()
                .uploadQosLog(logType.toString(), logContent, serverUrl).execute()?.body()
        return convertResult(rsp)
    }

    /**
     * 上传 STB 日志
     */
    fun postSTBLog(serverUrl: String, logType: Int, logContent: String): BesTVResult {
        LogUtils.debug(TAG, "postSTBLog")

        val rsp = EpgClient.getInstance().getQosServices()
                .postSTBLog(logType.toString(), logContent, serverUrl).execute()?.body()
        return convertResult(rsp)
    }

    /**
     * 上传 OTT 日志
     */
    fun uploadQosLog(serverUrl: String, logContent: String): BesTVResult {
        // This method calls the service's uploadOttLog. The service's uploadQosLog is reached
        // through postQosLog.
        LogUtils.debug(TAG, "uploadQosLog")

        val rsp = EpgClient.getInstance().getQosServices()
                .uploadOttLog(serverUrl, logContent).execute()?.body()
        return convertResult(rsp)
    }

    /**
     * Qos 业务：上传诊断日志
     */
    fun uploadDiagnosisLog(serverUrl: String, logFilePath: String): BesTVResult {
        LogUtils.debug(TAG, "uploadDiagnosisLog")

        // The log file becomes a multipart part named "logfile" before the upload call.
        val multipartBody = prepareFilePart(logFilePath)
        val qosServices = EpgClient.getInstance().getQosServices()
        val resp = qosServices.uploadDiagnosisLog(serverUrl, multipartBody).execute()?.body()

        return convertResult(resp)
    }

    /**
     * Builds a form-data part from a path. OkHttp reads the file while execute writes the request
     * body, not here, so a missing file shows up during the upload.
     */
    private fun prepareFilePart(filePath: String): MultipartBody.Part {
        val file = File(filePath)
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        return MultipartBody.Part.createFormData("logfile", file.name, requestBody)
    }

    /**
     * 获取净享频道节目单（今天和明天）
     */
    fun fetchJxChannelSchedules(channelCodes: List<String>): BesTVResult {
        LogUtils.debug(TAG, "fetchJxChannelSchedules")

        // Dates use the device's default time zone, but the base time comes from AuthenProxy's
        // server time, not the device clock.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val serverTime = AuthenProxy.getInstance().serverTime
        val today = Date(serverTime)
        // Channel codes are joined with "$", so ["a","b"] becomes "a$b". The second date is built
        // with the imported Date plus operator applied to 1.
        val resp = EpgClient.getInstance().getJxServices().fetchChannelSchedules(channelCodes.joinToString(separator = "$"), sdf.format(today),
                sdf.format(today + 1)).execute()?.body()
        return convertResult(resp)
    }

    /**
     * 获取净享栏目节目单
     */
    fun fetchJxCategorySchedules(categoryCodes: List<String>): BesTVResult {
        LogUtils.debug(TAG, "fetchJxCategorySchedules")

        // Category codes use the same "$" joining as the channel schedules.
        val resp = EpgClient.getInstance().getJxServices().fetCategorySchedules(categoryCodes.joinToString(separator = "$")).execute()?.body()
        return convertResult(resp)
    }

    /**
     * Turns an EpgResult into a BesTVResult. A null argument gives a failed result, so a caller's
     * missing HTTP body ends in a failed result rather than an exception. When response is null,
     * the result keeps only what convert() copied from the HTTP-level result.
     */
    private fun convertResult(epgResult: EpgResult<*>?): BesTVResult {
        LogUtils.debug(TAG, "convertResult,epgResult=" + epgResult)
        if (epgResult == null) {
            val failed = BesTVResult()
            failed.setFailedReturn()
            return failed
        }

        // Result fields at the HTTP level are first copied through EpgDataUtils and convert. The
        // steps below can then override them.
        val httpResult = EpgDataUtils.convertToHttpResult(epgResult)
        val result = BesTVResult()
        result.convert(httpResult, null)

        // The result counts as successful only if the response has a body. This overrides whatever
        // return state convert set.
        if (epgResult.response != null) {
            if (epgResult.response!!.body != null) {
                result.setSuccessReturn()
                result.setResultObj(epgResult.response!!.body)
            } else {
                result.setFailedReturn()
            }

            // 结果码为 0 或 -98 时，采用响应头中的结果码和信息
            if (epgResult.resultCode == 0 || epgResult.resultCode == -98) {
                // For result codes 0 and -98, the header must be non-null, because its RC and RM
                // replace the code and message that convert set.
                result.setResultCode(epgResult.response!!.header!!.RC)
                result.setResultMsg(epgResult.response!!.header!!.RM)
            }

            LogUtils.debug(TAG, "convertResult,ResultCode=" + result.getResultCode()
                    + ",ResultMsg=" + result.getResultMsg()
                    + ",RetCode=" + result.getRetCode())
        }
        return result
    }

}
