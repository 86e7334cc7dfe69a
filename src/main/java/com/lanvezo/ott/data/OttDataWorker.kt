/*
 * Serves the app's data requests as RxJava Observables whose work runs on the io scheduler; each
 * emits one BesTVResult and then completes unless the work throws. Most queries look in a cache
 * first (DataCacheUtils, StreamDataCache or JxOttCache) and call EpgDataPuller only on a miss or
 * an expired entry. For the page and content queries, a cache object is handed to the puller along
 * with the request. Stream and Jx results are stored here after the fetch and then read back from
 * the cache. Playback authorization and ordering go through AuthenProxy, using an AuthParam built
 * on shared base settings.
 */
package com.lanvezo.ott.data

import android.text.TextUtils
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.cache.AlbumListCache
import com.lanvezo.ott.data.cache.DataCacheUtils
import com.lanvezo.ott.data.cache.JxOttCache
import com.lanvezo.ott.data.cache.ProgrammeCache
import com.lanvezo.ott.data.cache.SearchResultCache
import com.lanvezo.ott.data.cache.StreamDataCache
import com.lanvezo.ott.data.entity.jx.JxCategoryMap
import com.lanvezo.ott.data.entity.jx.JxCategorySvrModel
import com.lanvezo.ott.data.entity.jx.JxChannelMap
import com.lanvezo.ott.data.entity.jx.JxChannelSvrModel
import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.data.entity.onlinevideo.Position
import com.lanvezo.ott.data.entity.onlinevideo.QueryKey
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult
import com.lanvezo.ott.data.entity.param.InteRecommendParamForDetail
import com.lanvezo.ott.data.entity.param.OrderParam
import com.lanvezo.ott.data.entity.param.RetrieveRequest
import com.lanvezo.ott.data.entity.param.SearchKeyParams
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent
import com.lanvezo.ott.data.entity.stream.ChannelPage
import com.lanvezo.ott.data.entity.stream.ProgramPage
import com.lanvezo.ott.data.entity.stream.RecommendProgram
import com.lanvezo.ott.data.entity.stream.convertFromPositionItem
import com.lanvezo.ott.data.entity.stream.convertFromProgramItem
import com.lanvezo.ott.data.entity.stream.domain.DomainChannel
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackage
import com.lanvezo.ott.data.entity.stream.domain.DomainChannelPackageResponse
import com.lanvezo.ott.data.entity.stream.domain.ScreenResponse
import com.lanvezo.ott.data.network.EpgDataPuller
import com.lanvezo.ott.data.network.NormalContentCache
import com.lanvezo.ott.data.utils.ContainerUtils
import com.lanvezo.ott.data.utils.StreamUpdater
import com.lanvezo.ott.proxy.authen.AuthParam
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 使用拓展函数成功返回对象
 *
 * @param result 获取到的结果
 */
fun BesTVResult.successWithObj(result: Any?): BesTVResult {
    // Success is set before the payload is attached, and returning this lets callers write
    // BesTVResult().successWithObj(x) inline.
    this.setSuccessReturn()
    this.resultObj = result
    return this
}

/**
 * One EpgDataPuller and one NormalContentCache live as long as the instance. Every call on the
 * instance shares them, including calls running at the same time on io threads.
 */
class OttDataWorker {

    companion object {
        private const val TAG = "OttDataWorker"
    }

    private val dataPuller = EpgDataPuller()
    /**
     * Handed to dataPuller for shortcut and position queries. The later cache reads in
     * queryShortcutPage and getPositionData go through DataCacheUtils, not through this object.
     */
    private val dataCache = NormalContentCache()

    /**
     * 本地更新容器信息
     */
    fun updateContainer() {
        // Runs on the calling thread, unlike most methods here. The container JSON is fetched
        // before ContainerUtils caches it, so the call returns only after both steps.
        val jsonStr = dataPuller.queryContainer()
        ContainerUtils().cacheContainer(jsonStr);
    }

    fun getCategoryEntries(): List<CategoryEntry>? {
        // There is no network fallback: whatever the cache holds is returned, null included.
        return DataCacheUtils.getInstance().getCategoryEntryList()
    }

    fun getCategoryTitle(categoryCode: String): String {
        LogUtils.debug(TAG,"getCategoryTitle")
        var title = ""
        // Splitting "a#b#" gives ["a","b",""], and dropping the trailing empty part leaves
        // ["a","b"]. The parent is then looked up as "a#", giving "ParentName-ChildName". A
        // single-level code such as "a#" leaves one part, so no parent prefix is added.
        val paths = categoryCode.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (paths.size > 1) {
            val parentCode = paths[0] + "#"
            val parentCategory = DataCacheUtils.getInstance().getCategoryFromCache(parentCode)
            if (parentCategory != null) {
                title = title + parentCategory.name + "-"
            }
        }

        // The full code is looked up on its own. A missing parent yields just the child name; a
        // missing child leaves "ParentName-" or an empty string.
        val category = DataCacheUtils.getInstance().getCategoryFromCache(categoryCode)
        if (category != null) {
            title = title + category.name
        }

        LogUtils.debug(TAG,"getCategoryTitle,title=$title");

        return title
    }


    fun getCategory(categoryCode: String): Observable<BesTVResult> {
        return createBesTVResult(categoryCode, this::queryCategory)
    }

    fun getCategoryItem(categoryCode: String): Observable<BesTVResult> {
        return createBesTVResult(categoryCode, this::queryCategoryItem)
    }


    /**
     * Both paths return the Category itself as the payload. On a cache miss the fetched
     * CategoryItem is unwrapped to its category, while a failed fetch is returned unchanged.
     * Neither path checks expiry.
     */
    private fun queryCategory(categoryCode: String): BesTVResult {
        LogUtils.debug(TAG,"queryCategory")

        val category = DataCacheUtils.getInstance().getCategoryFromCache(categoryCode)
        if (category == null) {
            val returnValue = dataPuller.fetchCategory(categoryCode)
            if (returnValue.isSuccessed) {
                val item = returnValue.resultObj as CategoryItem
                val category = item.category

                return BesTVResult().successWithObj(category)
            } else {
                return returnValue
            }
        } else {
            return BesTVResult().successWithObj(category)
        }

    }

    fun getLauncherUiLayout(tabType: String, lastUpdateTime: Long): Observable<BesTVResult> {
        // lastUpdateTime is passed as a decimal string because the two-argument helper takes only
        // Strings.
        return createBesTVResult(tabType, lastUpdateTime.toString(), dataPuller::fetchLauncherUiLayout)
    }

    /**
     * Emits exactly one item and then completes. A null result throws NullPointerException inside
     * the create block, and RxJava delivers that to the subscriber as onError.
     */
    private fun sendResultAndComplete(it: ObservableEmitter<BesTVResult>, result: BesTVResult?) {
        it.onNext(result!!)
        it.onComplete()
    }

    /**
     * The query is deferred until subscription and then runs on an io thread, so nothing is
     * fetched if the returned Observable is never subscribed.
     */
    private fun createBesTVResult(param: String, query: (String) -> BesTVResult): Observable<BesTVResult> {
        return Observable.create<BesTVResult> {
            val result: BesTVResult = query(param)
            sendResultAndComplete(it, result)

        }.subscribeOn(Schedulers.io())
    }

    /**
     * Two-argument form of the helper above, used where the query takes two strings.
     */
    private fun createBesTVResult(param1: String, param2: String, query: (String, String) -> BesTVResult): Observable<BesTVResult> {
        return Observable.create<BesTVResult> {
            val result: BesTVResult = query(param1, param2)
            sendResultAndComplete(it, result)

        }.subscribeOn(Schedulers.io())
    }

    fun getPageDataHash(tabCodes: String): Observable<BesTVResult> {
        return createBesTVResult(tabCodes, dataPuller::fetchPageDataHash)
    }

    fun getLauncherPagesData(tabCodes: String): Observable<BesTVResult> {
        return createBesTVResult(tabCodes, dataPuller::fetchLauncherPagesData)
    }

    fun getLoopItemsForLauncher(categoryCode: String): Observable<BesTVResult> {
        return createBesTVResult(categoryCode, dataPuller::fetchLoopItemsForLauncher)
    }

    /**
     * An exception thrown by the search reaches the subscriber as onError, unlike
     * searchProgrammeSync, which turns it into a failed result.
     */
    fun searchProgramme(param: SearchKeyParams): Observable<BesTVResult> = Observable.create<BesTVResult> { e ->
        var result = queryProgrammeSearchResult(param)

        e.onNext(result)
        e.onComplete()

    }.subscribeOn(Schedulers.io())

    /**
     * Runs on the calling thread. Any exception is logged and becomes a failed BesTVResult instead
     * of propagating.
     */
    fun searchProgrammeSync(param: SearchKeyParams): BesTVResult {

        var result: BesTVResult = BesTVResult();

        try {
            result = queryProgrammeSearchResult(param)
        } catch (e: Exception) {
            LogUtils.error(e)
            result.setFailedReturn()
        }

        return result
    }

    fun queryProgramme(categoryCode: String, pageIndex: Int, PageSize: Int): Observable<BesTVResult> = Observable.create<BesTVResult> { e ->
        val result = getProgrammeData(categoryCode, pageIndex, PageSize)

        e.onNext(result)
        e.onComplete()

    }.subscribeOn(Schedulers.io())


    /**
     * The cache key joins categoryCode and programNames, so one category queried with different
     * name filters is cached separately.
     */
    fun queryProgramme(categoryCode: String, programNames: String,pageIndex: Int, PageSize: Int): Observable<BesTVResult>{
        return Observable.create<BesTVResult> { e ->
            val result = getProgrammeData(categoryCode, programNames, pageIndex, PageSize)
            sendResultAndComplete(e, result)

        }.subscribeOn(Schedulers.io())
    }


    /**
     * The detail is always requested from dataPuller with "1" as the third argument, together with
     * the recommend ids. There is no cache check here.
     */
    fun queryDetail(CategoryCode: String, ItemCode: String, recommendParam:InteRecommendParamForDetail): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.queryDetail(CategoryCode, ItemCode, "1",
                    recommendParam.recId,recommendParam.moduleId,recommendParam.fromItemId);
            sendResultAndComplete(e, result)

        }.subscribeOn(Schedulers.io())
    }

    /**
     * When dataPuller returns null, a new default BesTVResult takes its place. The subscriber then
     * still gets onNext, not the onError that sendResultAndComplete's !! would raise.
     */
    fun queryCategoryPrograms(queryKeys: List<*>): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { e ->
            var result: BesTVResult? = dataPuller.queryCategoryPrograms(queryKeys as List<QueryKey>)

            if(result == null)
            {
                result = BesTVResult()
            }
            sendResultAndComplete(e, result)

        }.subscribeOn(Schedulers.io())
    }


    fun getShortcutPages(): Observable<BesTVResult> {

        return Observable.create<BesTVResult> { e ->
            val result = queryShortcutPages()

            e.onNext(result)
            e.onComplete()

        }.subscribeOn(Schedulers.io())

    }

    /**
     * Returns the cached ShortcutContent while it is present and not expired. Otherwise the fetch
     * result from dataPuller is returned as is.
     */
    private fun queryShortcutPages(): BesTVResult {
        LogUtils.debug(TAG,"queryShortcutPages")

        // Uses the same cache key as queryShortcutPage, so both methods read one shared
        // ShortcutContent entry.
        val contentCode = "short_content_key"
        val content = DataCacheUtils.getInstance().getUnitContentFromCache(contentCode) as ShortcutContent?

        if (content == null || content.isCacheExpired ) {
            return dataPuller.queryShortcut(contentCode, dataCache)
        } else {

            return BesTVResult().successWithObj(content)
        }
    }

    /**
     * 智能支持，根据pageType 获取类型
     */
    fun getShortcutPage(pageType:Int): Observable<BesTVResult> {

        return Observable.create<BesTVResult> { e ->
            val result = queryShortcutPage(pageType)

            e.onNext(result)
            e.onComplete()

        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returns a default BesTVResult that is never marked successful when the content, its page
     * list or a page with a matching Type is missing. Only a match sets success, with that page as
     * the payload.
     */
    private fun queryShortcutPage(pageType:Int): BesTVResult {
        LogUtils.debug(TAG,"queryShortcutPage,pageType=%s",pageType)

        val contentCode = "short_content_key"
        val emptyResult:BesTVResult = BesTVResult()

        var content = DataCacheUtils.getInstance().getUnitContentFromCache(contentCode) as ShortcutContent?

        if(content == null || content.isCacheExpired ){
            // The return value of the fetch is dropped, and the page comes from the cache read
            // that follows. If nothing is cached after the fetch, the unsuccessful default is
            // returned.
            dataPuller.queryShortcut(contentCode,dataCache)
            content = DataCacheUtils.getInstance().getUnitContentFromCache(contentCode) as ShortcutContent?
        }

        content?.let {
            val shortcutPageList = it.shortcutPages
            shortcutPageList?.let {
                // If several pages share a Type value, firstOrNull picks the first one in list
                // order.
                val shortcutPage = shortcutPageList.firstOrNull { it.Type == pageType }

                shortcutPage?.let {
                    emptyResult.setSuccessReturn()
                    emptyResult.resultObj = shortcutPage
                }
            }
        }

        return emptyResult

    }


    /**
     * time goes on to getPositionData, whose cache check keys on categoryCode alone. A cached,
     * unexpired position is therefore returned whatever time is given.
     */
    fun queryPosition(categoryCode:String,time:String): Observable<BesTVResult> {
        return createBesTVResult(categoryCode,time, this::getPositionData)
    }

    fun getInteRecommends(categoryCode: String, itemCode:String, itemType:Int): Observable<BesTVResult> {
        // Logged when the Observable is built, on the caller's thread, not when it is subscribed.
        LogUtils.debug(TAG,"queryInteRecommends")

        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.queryInteRecommends(categoryCode, itemCode,itemType);
            sendResultAndComplete(e, result)

        }.subscribeOn(Schedulers.io())
    }


    /**
     * 智能中心，替换精选，需要转换类型 推到精选类型
     */
    fun replaceRecommends(categoryCode: String, itemCode:String, itemType:Int): Observable<BesTVResult> {
        LogUtils.debug(TAG,"replaceRecommends")

        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.queryInteRecommends(categoryCode, itemCode,itemType);
            // Only a successful result has its payload converted. A failure passes through with
            // its original payload.
            if (result.isSuccessed){
                result.resultObj = recommendProgramFromInteRecommend(result)
                sendResultAndComplete(e, result)
            }else {
                sendResultAndComplete(e, result)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * The payload must be an ItemResult, or the cast throws and the Observable ends in onError.
     * Each item maps through convertFromProgramItem in order, so the output has one entry per
     * item.
     */
    private fun recommendProgramFromInteRecommend(besTVResult: BesTVResult): RecommendProgram {
        val positionResult = besTVResult.resultObj as ItemResult
        val items = positionResult.getItems()

        val recommendProgramItems = items.map {
            convertFromProgramItem(it)
        }
        return RecommendProgram(recommendProgramItems)
    }


    fun getRetrieveConditions(categoryCode: String): Observable<BesTVResult> {
        return createBesTVResult(categoryCode, dataPuller::queryRetrieveConditions)
    }

    fun retrieveProgramme(requestParam:RetrieveRequest): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.retrieveProgramme(requestParam);
            sendResultAndComplete(e, result)

        }.subscribeOn(Schedulers.io())
    }

    //获取广告服务地址
    fun getPauseAdServer(): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { e ->
            var address = getModuleValue("SERVICE_AD")
            // Blank addresses and the text "null" in any letter case both become an empty string.
            // Subscribers therefore see "" whenever no usable address is set.
            if(TextUtils.isEmpty(address) || address.equals("null", true)){
                address="";
            }

            // Success is reported even when the address is empty.
            var result = BesTVResult().successWithObj(address)
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())

    }

    /**
     * Unlike getPauseAdServer, the text "null" is not filtered here; only a missing value becomes
     * empty.
     */
    fun getModuleServer(moduleKey: String):Observable<BesTVResult>{
        return Observable.create<BesTVResult> { e ->
            var address = getModuleValue(moduleKey);
            var result = BesTVResult().successWithObj(address)
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())
    }

    /**
     * A null from AuthenProxy becomes an empty string, so callers of this helper never receive
     * null.
     */
    private fun getModuleValue(moduleKey: String): String {
        var values = AuthenProxy.getInstance().getModuleService(moduleKey);
        return values ?: ""
    }

    /**
     * A null appCode is replaced by a fixed default application code before the ad query.
     */
    fun getAdContent(adAddress: String, categoryCode: String, itemCode: String, itemType: String, appCode: String?): Observable<BesTVResult> {

        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.queryAdContent(adAddress, categoryCode, itemCode, itemType, appCode ?: "BesTV_OnlineVideo")
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())
    }


    fun getMarketRule(marketAddress: String, userAccount: String, code: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.queryMarketRule(marketAddress, userAccount, code);
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())


    }

    /**
     * 个性化推荐位
     */
    fun getMarketRecommend(marketAddress: String, userAccount: String, key: String, code: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.queryMarketRecommend(marketAddress, userAccount, key, code);
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())



    }


     fun getScreenSaverInfo(address: String, userAccount: String, code: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.getScreenSaverInfo(address, userAccount, code);
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())
    }

    fun getPowerOnAdInfo(address: String, userAccount: String, code: String): Observable<BesTVResult> {
        // Runs when the Observable is built, on the caller's thread, before any subscription.
        LogUtils.debug(TAG,"getPowerOnAdInfo, address: $address, userAccount: $userAccount, code: $code")
        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.getPowerOnAdInfo(address, userAccount, code);
            sendResultAndComplete(e,result);
        }.subscribeOn(Schedulers.io())


    }



    /**
     * Always fetched from dataPuller with no cache check, unlike queryAlbumList.
     */
    fun queryAlbumCategory(categoryCode: String, pageIndex: Int, pageSize: Int): Observable<BesTVResult> = Observable.create<BesTVResult> { e ->


        val result = dataPuller.queryAlbumCategory(categoryCode,pageIndex,pageSize)
        e.onNext(result)
        e.onComplete()

    }.subscribeOn(Schedulers.io())

    fun queryAlbumList(categoryCode: String, pageIndex: Int, pageSize: Int): Observable<BesTVResult>  {

        return Observable.create<BesTVResult> { e ->
            val result = getAlbumList(categoryCode, pageIndex, pageSize)

            sendResultAndComplete(e,result);
        }.subscribeOn(Schedulers.io())

    }

    fun queryAlbumProgramme(albumCode: String, showType: Int,  pageIndex: Int, pageSize: Int): Observable<BesTVResult>  {

        return Observable.create<BesTVResult> { e ->

            val result = dataPuller.queryAlbumProgramme(albumCode, showType,pageIndex, pageSize)
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())
    }

    /**
     * A cache hit needs an unexpired AlbumListResult for this exact category, page and page size.
     * On a miss, a new AlbumListCache is handed to dataPuller along with the query.
     */
    private fun getAlbumList(CategoryCode: String, pageIndex: Int, PageSize: Int): BesTVResult {
        LogUtils.debug(TAG,"getAlbumList")

        val result = DataCacheUtils.getInstance().getPageUnitDataFromCache(CategoryCode, pageIndex, PageSize) as AlbumListResult?
        if (result == null || result.isCacheExpired ) {
            return dataPuller.queryAlbumList(CategoryCode, pageIndex, PageSize, AlbumListCache())
        } else {
            return BesTVResult().successWithObj(result)
        }
    }

    fun getMessages(lastUpdateTime: String): Observable<BesTVResult> {
        return createBesTVResult(lastUpdateTime, dataPuller::queryMessages)
    }

    fun getStartMsg(param: String, upgradeSuccess: Boolean): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.queryStartMsg(param, upgradeSuccess);
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())



    }

    fun getActMsg(param: String): Observable<BesTVResult> {
        return createBesTVResult(param, dataPuller::queryActMsg)
    }

    fun getProgramCategory(itemCode: String): Observable<BesTVResult> {
        return createBesTVResult(itemCode, dataPuller::queryProgramCategory)
    }

    fun queryAPPAddress(address: String, partner: String, authenticator: String, serviceCode: String): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { e ->
            var result = dataPuller.queryAPPAddress(address, partner, authenticator, serviceCode);
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())

    }

    fun queryConfig(moduleName: String, lastVersion: String):Observable<BesTVResult>{
        return createBesTVResult(moduleName, lastVersion, dataPuller::queryConfig)
    }

    /**
     * This overload posts through dataPuller.postQosLog with a log type. The two-string overload
     * further down uses dataPuller.uploadQosLog instead.
     */
    fun uploadQosLog(serverUrl: String, logType: Int, logContent: String):Observable<BesTVResult>{
        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.postQosLog(serverUrl, logType, logContent)
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())
    }

    fun uploadSTBLog(serverUrl: String, logType: Int, logContent: String):Observable<BesTVResult>{
        return Observable.create<BesTVResult> { e ->
            val result = dataPuller.postSTBLog(serverUrl, logType, logContent);
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io())

    }

    fun uploadQosLog(serverUrl: String, logContent: String):Observable<BesTVResult>{
        return createBesTVResult(serverUrl, logContent, dataPuller::uploadQosLog)
    }

    fun uploadDiagnosisLog(serverUrl: String, logFilePath: String):Observable<BesTVResult>{
        return createBesTVResult(serverUrl, logFilePath, dataPuller::uploadDiagnosisLog)
    }

    /**
     * 根据channelCode 获取当前channelCode在当前页面中的位置
     */
    fun getPageIndexInPackage(channelCode: String):Int{

        LogUtils.showLog(TAG,"getPageIndexInPackage,channelCode="+channelCode);
        // Reads only pageIndexForChannelInLauncher. Unlike the Observable overload below, it
        // neither consults pageIndexForAllChannel nor goes to the network.
        val pageIndex = StreamDataCache.pageIndexForChannelInLauncher.get(channelCode)
        LogUtils.showLog(TAG,"getPageIndexInPackage,pageIndex= "+(pageIndex?:-1));

        // -1 stands for a channel with no entry in the launcher map.
        return pageIndex ?: -1;
    }

    fun getPageIndexInPackage(channelCode: String,packageCode: String):Observable<BesTVResult>{

        LogUtils.showLog(TAG,"getPageIndexInPackage,channelCode="+channelCode);

        /**
         * 1.本地缓存有， 返回本地缓存
         * 2.本地缓存没有， 调用epg接口，
         */
        return Observable.create<BesTVResult> { e ->

            var epgResult:BesTVResult;

            var pageIndex:Int?;

            pageIndex = StreamDataCache.pageIndexForChannelInLauncher.get(channelCode)

            LogUtils.showLog(TAG,"getPageIndexInPackage from ChannelInLauncher, pageIndex="+(pageIndex ?: -1));

            if(pageIndex == null){
                // A channel missing from the launcher map is looked up next in the map covering
                // all channels.
                pageIndex = StreamDataCache.pageIndexForAllChannel.get(channelCode)
                LogUtils.showLog(TAG,"getPageIndexInPackage from all Channel, pageIndex="+(pageIndex ?: -1));
            }

            if(pageIndex == null){

                // When both maps miss, the package's pages are fetched with the page list "1,2,3".
                epgResult = dataPuller.queryChannelPages(packageCode,"1,2,3");

                epgResult.resultObj?.let {
                    StreamDataCache.cacheChannelPageList(packageCode,it as DomainChannelPackage)

                    // The pages are cached first, and the channel index is then built from the
                    // same package. The lookup right below can therefore find channels from these
                    // pages.
                    StreamDataCache.cacheChannelPageIndex(it)
                }

                pageIndex = StreamDataCache.pageIndexForAllChannel.get(channelCode)

                // The payload becomes the index, which is still null if the channel was not in the
                // fetched pages. The retCode from the fetch is kept either way.
                epgResult.resultObj = pageIndex;

            }else{
                // A hit in either map is reported as success with the Int index as the payload.
                epgResult = BesTVResult().successWithObj(pageIndex);
            }

            LogUtils.showLog(TAG,"getPageIndexInPackage finally, pageIndex="+(pageIndex ?: -1));
            LogUtils.showLog(TAG,"getPageIndexInPackage  retCode="+epgResult.getRetCode());

            sendResultAndComplete(e,epgResult);

        }.subscribeOn(Schedulers.io())
    }

    fun getSmartFloor():Observable<BesTVResult>{
        LogUtils.showLog(TAG,"querySmartFloor")


        return Observable.create<BesTVResult> { e ->

            var smartFloor = StreamDataCache.getSmartFloorTab()

            LogUtils.showLog(TAG,"querySmartFloor,smartFloor=${smartFloor}")

            var rsp:BesTVResult

            // Both parts of the cached pair must be present; if either is null, the smart floor is
            // fetched and cached again.
            if(smartFloor?.first == null || smartFloor?.second == null){
                LogUtils.showLog(TAG,"querySmartFloor from cache,fail!!!")
                rsp  = dataPuller.querySmartFloor()

                rsp?.resultObj?.let {
                    StreamDataCache.cacheSmartFloor(it as ScreenResponse)
                }

                // The payload is whatever the cache returns after the fetch, which can still be
                // incomplete after a failed fetch. The retCode still reflects the fetch.
                rsp.resultObj = StreamDataCache.getSmartFloorTab()
            }else{
                LogUtils.showLog(TAG,"querySmartFloor from cache,success!!!")

                rsp = BesTVResult().successWithObj(smartFloor)
            }

            LogUtils.showLog(TAG,"querySmartFloor,retCode = ${rsp.retCode}")

            sendResultAndComplete(e,rsp);

        }.subscribeOn(Schedulers.io())

    }

    fun getHomeScreen():Observable<BesTVResult>{
        LogUtils.showLog(TAG,"getHomeScreen")

        return Observable.create<BesTVResult> { e ->

            var rsp:BesTVResult
            var homeScreen = StreamDataCache.getHomeScreen()


            /**
             * 没有缓存的话，才会调用网络请求
             */
            if(homeScreen == null){
                LogUtils.showLog(TAG,"getHomeScreen from cache fail....");
                rsp = dataPuller.queryNormalFloors()

                rsp.resultObj?.let {
                    StreamDataCache.cacheNormalFloors(it as ScreenResponse)
                }

                // The payload is replaced by the cache read. If the fetch failed or stored
                // nothing, the home screen is null while the fetch's retCode is kept.
                rsp.resultObj = StreamDataCache.getHomeScreen()

            }else{
                rsp = BesTVResult().successWithObj(homeScreen)
            }

            sendResultAndComplete(e,rsp);

        }.subscribeOn(Schedulers.io())
    }

    fun getAllChannelPackage():Observable<BesTVResult>{
        LogUtils.showLog(TAG,"getAllChannelPackage")

        return Observable.create<BesTVResult> { e ->

            var packageList = StreamDataCache.getChannelPackages()
            var rsp:BesTVResult

            // A null list and an empty list both count as a miss and trigger a fetch.
            if(packageList.isNullOrEmpty()){
                rsp = dataPuller.queryChannelPackages();

                rsp?.resultObj?.let {
                    StreamDataCache.cacheChannelPackages(it as DomainChannelPackageResponse)
                }

                rsp.resultObj = StreamDataCache.getChannelPackages()

            }else{
                rsp = BesTVResult().successWithObj(packageList)
            }

            LogUtils.showLog(TAG,"getAllChannelPackage,retCode = ${rsp.retCode}")


            sendResultAndComplete(e,rsp);

        }.subscribeOn(Schedulers.io())

    }

    fun getChannelPage(packageCode:String, pageIndex:Int):Observable<BesTVResult>{
        LogUtils.showLog(TAG,"getChannelPage")


        return Observable.create<BesTVResult> { e ->

            var channelPage = StreamDataCache.getChannelPage(packageCode,pageIndex)
            var rsp:BesTVResult

            if(channelPage == null){
                // Only the requested page number is sent, but every page in the returned package
                // is cached, and the requested page is then read back from the cache.
                rsp = dataPuller.queryChannelPages(packageCode,pageIndex.toString());

                rsp?.resultObj?.let {
                    StreamDataCache.cacheChannelPageList(packageCode,it as DomainChannelPackage)
                }

                rsp.resultObj = StreamDataCache.getChannelPage(packageCode,pageIndex)

            }else{
                rsp = BesTVResult().successWithObj(channelPage)
            }

            e.onNext(rsp)

            // Runs after onNext, so the subscriber has the page before neighbor pages are updated.
            // onComplete waits for this call, and an exception here reaches onError after the data
            // was emitted.
            StreamUpdater.updateNeighborChannelPage(rsp.resultObj as ChannelPage?)

            e.onComplete()

        }.subscribeOn(Schedulers.io())
    }

    fun getProgramPage(channelCode:String,pageIndex: Int):Observable<BesTVResult>{
        LogUtils.showLog(TAG,"getProgramPage")

        return Observable.create<BesTVResult> { e ->

            var programPage = StreamDataCache.getProgramPage(channelCode,pageIndex)
            var rsp:BesTVResult

            if(programPage == null){
                // On a miss, the page is requested from the network and stored per channel. The
                // requested page is then read back from the cache, so it can still be null.
                rsp = dataPuller.queryProgramPages(channelCode,pageIndex.toString());

                rsp?.resultObj?.let {
                    StreamDataCache.cacheDomainProgramPage(channelCode,it as DomainChannel)
                }

                rsp.resultObj = StreamDataCache.getProgramPage(channelCode,pageIndex)



            }else{
                rsp = BesTVResult().successWithObj(programPage)
            }


            e.onNext(rsp)

            // Same order as in getChannelPage: emit first, then update neighbor pages, then
            // complete.
            StreamUpdater.updateNeighborProgramPage(rsp.resultObj as ProgramPage?)

            e.onComplete()

        }.subscribeOn(Schedulers.io())

    }

    fun queryProgramDetail(categoryPath: String, programCode:String): Observable<BesTVResult>{
        return createBesTVResult(categoryPath, programCode, dataPuller::queryProgramDetail)

    }

    fun queryRecommendProgram(programCodes:String,contentTypes:String,sceneID:String,recmdMethod:String):Observable<BesTVResult>{

        return Observable.create<BesTVResult> { e ->
            var rsp = dataPuller.queryRecommendProgram(programCodes,contentTypes,sceneID,recmdMethod)
            sendResultAndComplete(e,rsp)
        }.subscribeOn(Schedulers.io())
    }


    /**
     * 智能中心替换精选
     */
    fun replaceHotRecommendWithPosition():Observable<BesTVResult>{

        return Observable.create<BesTVResult> { e ->

            var rsp: BesTVResult

            val positionCode = "BESTV_POSITION_LAUNCHER_SS"
            val formatter = SimpleDateFormat("yyyyMMddHHmmss")
            // The position is requested with the current local time as a 14-digit yyyyMMddHHmmss
            // string.
            val time = formatter.format(Date())


            // getPositionData may return a cached Position, and in that case the time is not used.
            rsp = getPositionData(positionCode,time);

            // Converted only on success. A failed result keeps whatever payload the lookup set.
            if(rsp.isSuccessed){
                val recommendProgram = convertPositionToRecommend(rsp)
                rsp.resultObj = recommendProgram
            }


            e.onNext(rsp);
            e.onComplete();

        }.subscribeOn(Schedulers.io())

    }

    /**
     * The payload must be a Position. Each position item maps through convertFromPositionItem in
     * order.
     */
    private fun convertPositionToRecommend(besTVResult: BesTVResult): RecommendProgram {
        val positionResult = besTVResult.resultObj as Position
        val positionItems = positionResult.getPositionItems()

        val recommendProgramItems = positionItems.map {
            convertFromPositionItem(it)
        }
        return RecommendProgram(recommendProgramItems)

    }



    /**
     * Cache lookup keys on positionCode alone. On a miss or expiry, time and the shared dataCache
     * are passed to dataPuller.queryPosition.
     */
    private fun getPositionData(positionCode: String, time: String): BesTVResult {
        LogUtils.debug(TAG,"getPositionData")
        var positionResult = DataCacheUtils.getInstance().getUnitContentFromCache(positionCode) as Position?
        if (positionResult == null || positionResult.isCacheExpired) {
            return dataPuller.queryPosition(positionCode, time, dataCache)
        }else {
            return BesTVResult().successWithObj(positionResult)
        }
    }

    /**
     * Public and synchronous, and also used by queryProgramme. An unexpired ItemResult for this
     * category, page and page size is returned as success; otherwise dataPuller fetches with a new
     * ProgrammeCache.
     */
    fun getProgrammeData(categoryCode: String, pageIndex: Int, PageSize: Int): BesTVResult {
        LogUtils.debug(TAG,"getProgrammeData")
        val programmeResult = DataCacheUtils.getInstance().getPageUnitDataFromCache(categoryCode, pageIndex, PageSize) as ItemResult?

        if (programmeResult == null || programmeResult.isCacheExpired) {
            return dataPuller.queryProgramme(categoryCode, pageIndex, PageSize, ProgrammeCache())
        } else {
            return BesTVResult().successWithObj(programmeResult)
        }
    }


    /**
     * 先按栏目从缓存中读取，读取不到，从网络中获取
     */
    private fun getProgrammeData(CategoryCode: String, programNames: String ,pageIndex: Int, PageSize: Int): BesTVResult {
        LogUtils.debug(TAG,"getProgrammeData")
        val programmeResult = DataCacheUtils.getInstance().getPageUnitDataFromCache(CategoryCode+programNames, pageIndex, PageSize) as ItemResult?

        if (programmeResult == null || programmeResult.isCacheExpired) {
            return dataPuller.querySelectedProgramme(CategoryCode, programNames,pageIndex, PageSize, ProgrammeCache())
        } else {
            return BesTVResult().successWithObj(programmeResult)
        }
    }




    /**
     * The cache key is param.paramKey with the page index and size. On a miss or expiry, a new
     * SearchResultCache goes to the fetch.
     */
    private fun queryProgrammeSearchResult(param: SearchKeyParams): BesTVResult {
        LogUtils.debug(TAG,"queryProgrammeSearchResult")

        val result = DataCacheUtils.getInstance().getPageUnitDataFromCache(param.paramKey, param.pageIndex, param.pageSize) as SearchResult?

        if (result == null || result.isCacheExpired) {
            return dataPuller.searchProgramme(param, SearchResultCache())
        } else {
            return BesTVResult().successWithObj(result)
        }
    }

    /**
     * Unlike queryCategory, the payload here is the whole CategoryItem. A cache miss returns the
     * fetch result as is, and expiry is not checked.
     */
    private fun queryCategoryItem(categoryCode: String): BesTVResult {
        LogUtils.debug(TAG,"queryCategoryItem")

        val categoryItem = DataCacheUtils.getInstance().getCategoryItemFromCache(categoryCode)
        if (categoryItem == null) {
            return dataPuller.fetchCategory(categoryCode)
        } else {
            return BesTVResult().successWithObj(categoryItem)
        }
    }

    fun auth(categoryCode: String, itemCode: String, clipCode: String, serviceCode: String, itemType: Int, episodeCode: String): Observable<BesTVResult> = Observable.create<BesTVResult> { e ->

        val result = getPlayUrlByAuth(categoryCode, itemCode, clipCode, serviceCode, itemType, episodeCode)

        // A null auth result becomes a NullPointerException, which Observable.create delivers to
        // the subscriber as onError.
        e.onNext(result!!)
        e.onComplete()

    }.subscribeOn(Schedulers.io())


    fun getPlayUrl(categoryCode: String, itemCodes: List<String>, itemType: Int): Observable<BesTVResult> = Observable.create<BesTVResult> { e ->

        val result = queryMultiPlayUrl(categoryCode, itemCodes, itemType)

        e.onNext(result)
        e.onComplete()
    }.subscribeOn(Schedulers.io())

    /**
     * Programme codes are set on top of the base settings from buildBasicAuthParam. Whatever
     * authRe returns is passed back, null included.
     */
    private fun getPlayUrlByAuth(programCategoryCode: String, programItemCode: String, programClipCode: String, programServiceCode: String, programItemType: Int, programEpisodeCode: String): BesTVResult? {

        val authParam = buildBasicAuthParam()
        with(authParam) {
            setCategoryCode(programCategoryCode)
            setClipCode(programClipCode)
            setItemCode(programItemCode)
            setItemType(programItemType)
            setServiceCodes(programServiceCode)
            setEpisodeCode(programEpisodeCode)
        }
        var result: BesTVResult? = null
        // Any Throwable is printed and rethrown, so it reaches the subscriber through onError
        // with its original cause.
        try {
            result = AuthenProxy.getInstance().authRe(authParam, 30000)
        } catch (e: Throwable) {
            e.printStackTrace()
            throw e
        }

        return result
    }

    /**
     * Multi-item form: item codes are set as a list, no clip, service or episode codes are set,
     * and AuthenProxy is asked for an M3U play list.
     */
    private fun queryMultiPlayUrl(cgCode: String, itemCodeList: List<String>, programItemType: Int): BesTVResult {

        val authParam = buildBasicAuthParam()
        with(authParam) {
            setCategoryCode(cgCode)
            setItemCodes(itemCodeList)
            setItemType(programItemType)
        }

        return AuthenProxy.getInstance().getM3UPlayListRe(authParam, 30000)

    }

    /**
     * Each call makes a new AuthParam with the same fixed base settings, so fields that one
     * request sets do not carry over to another.
     */
    private fun buildBasicAuthParam(): AuthParam {
        val authParam = AuthParam()
        with(authParam) {
            setAppPlayProfile("111111")
            setSupportHLS(1)
            setIncludeExpireOrder(0)
            setBizType(1)
            setServiceType(1)
            setAuthType(0)
        }
        return authParam
    }

    /**
     * A null order result reaches the subscriber as onError, through the !! in
     * sendResultAndComplete.
     */
    fun order(param: OrderParam): Observable<BesTVResult> = Observable.create<BesTVResult> {e ->

        sendResultAndComplete(e, orderProduct(param))

    }.subscribeOn(Schedulers.io())

    private fun orderProduct(orderParam: OrderParam): BesTVResult? {

        val authParam = buildBasicAuthParam()
        with(authParam) {
            setCategoryCode(orderParam.categoryCode)
            setClipCode(orderParam.clipCode)
            setItemName(orderParam.itemName)
            setItemCode(orderParam.itemCode)
            setItemType(orderParam.type)
            setActorName(orderParam.actorName)
            setDirectorName(orderParam.directorName)
            setProgrammeDesc(orderParam.programmeDesc)
            // The product list is serialized to JSON only when present. The product code is
            // likewise set only when it is non-null.
            orderParam.productList?.let {
                setProductListStr(JsonUtils.ObjToJson(orderParam.productList))
            }
            orderParam.productCode?.let{setProductCode(orderParam.productCode)}
        }

        var result: BesTVResult? = null
        // As with getPlayUrlByAuth, failures are printed and rethrown.
        try {
            result = AuthenProxy.getInstance().orderRe(authParam, 30000)
        } catch (e: Throwable) {
            e.printStackTrace()
            throw e
        }

        return result

    }

    /**
     * 获取江西全量电视频道和剧集的排期、信息。
     */
    @JvmOverloads
    fun getJxChannelMap(channelCodes: List<String>, useCache:Boolean = true): Observable<BesTVResult> {
        return Observable.create<BesTVResult> { e ->
            LogUtils.debug(TAG,"==> getJxChannelMap .useCache = $useCache .");
            var result = BesTVResult();
            // With useCache false the cache read is skipped, but the fetched map is still stored
            // in JxOttCache afterwards.
            if(useCache){
                LogUtils.debug(TAG,"getJxChannelMap. useCache.");
                val combined: JxChannelMap? = JxOttCache.getChannelCache(channelCodes);
                // A null combined map leaves result unsuccessful, so control falls through to the
                // network fetch below.
                if(combined != null) {
                    LogUtils.debug(TAG,"getJxChannelMap.cache is not null.");
                    result.setSuccessReturn();
                    result.setResultObj(combined);
                }
            }
            if(!result.isSuccessed){
                LogUtils.showLog(TAG,"getJxChannelMap. cache is invalid. fetch data by net.");
                result = dataPuller.fetchJxChannelSchedules(channelCodes);
                // Only a successful result carrying a JxChannelSvrModel is transformed. Any other
                // result passes through unchanged.
                if(result.isSuccessed && result.resultObj != null && result.resultObj is JxChannelSvrModel){
                    val channelSvrModel: JxChannelSvrModel = result.resultObj as JxChannelSvrModel;
                    val channelMap: JxChannelMap? = channelSvrModel.transform();
                    if(channelMap != null){
                        result.resultObj = channelMap;
                        // The cache is written after the payload is swapped, so the subscriber and
                        // JxOttCache hold the same JxChannelMap.
                        JxOttCache.cacheChannel(channelMap);
                    } else {
                        // A null transform turns a successful fetch into a failed result, and
                        // nothing is cached.
                        result.setFailedReturn();
                    }

                }
            }
            LogUtils.debug(TAG,"<== getJxChannelMap. ");
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io());

    }

    /**
     * Java callers also get an overload without useCache, which defaults to true. The flow matches
     * getJxChannelMap: optional cache read, network fallback, transform, then cache.
     */
    @JvmOverloads
    fun getJxCategoryMap(categoryCodes: List<String>, useCache:Boolean = true): Observable<BesTVResult> {
        return Observable.create<BesTVResult> {e ->
            LogUtils.debug(TAG,"==> getJxCategoryMap .useCache = $useCache .");
            var result: BesTVResult = BesTVResult();
            if(useCache){
                LogUtils.debug(TAG,"getJxCategoryMap. useCache.");
                val combined: JxCategoryMap? = JxOttCache.getCategoryCache(categoryCodes);
                if(combined != null) {
                    LogUtils.debug(TAG,"getJxCategoryMap. cache is not null.");
                    result.setSuccessReturn();
                    result.setResultObj(combined);
                }
            }
            if(!result.isSuccessed){
                LogUtils.showLog(TAG,"getJxCategoryMap. cache is invalid. fetch data by net.");
                result = dataPuller.fetchJxCategorySchedules(categoryCodes);
                if(result.isSuccessed && result.resultObj != null && result.resultObj is JxCategorySvrModel){
                    val jxCategorySvrModel: JxCategorySvrModel = result.resultObj as JxCategorySvrModel;
                    val jxCategoryMap: JxCategoryMap? = jxCategorySvrModel.transform();
                    if(jxCategoryMap != null){
                        result.setResultObj(jxCategoryMap);
                        JxOttCache.cacheCategory(jxCategoryMap);
                    } else {
                        // A null transform marks the result failed and skips caching.
                        result.setFailedReturn();
                    }
                }
            }
            LogUtils.debug(TAG,"<== getJxCategoryMap.");
            sendResultAndComplete(e,result);

        }.subscribeOn(Schedulers.io());
    }

}
