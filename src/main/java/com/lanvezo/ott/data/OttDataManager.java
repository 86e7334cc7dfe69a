/*
 * OttDataManager is a single shared entry point that turns caller requests for catalogue,
 * playback, ordering, advertising, messaging, recommendation and log-upload data into calls on one
 * OttDataWorker. Each request method logs its name, takes an Observable<BesTVResult> from the
 * worker and does one of three things with it. It may wrap the caller's callback in an
 * OttDataObserver and subscribe through subscribeData, which delivers on the Android main thread.
 * It may subscribe the observer directly, leaving delivery on the worker's scheduler. Or it may
 * return the Observable for the caller to subscribe to. Convenience overloads fill in default
 * arguments and forward to a fuller overload, and the clear methods delegate to the data and
 * stream caches.
 */
package com.lanvezo.ott.data;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.cache.DataCacheUtils;
import com.lanvezo.ott.data.cache.StreamDataCache;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;
import com.lanvezo.ott.data.entity.param.InteRecommendParamForDetail;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.param.RetrieveRequest;
import com.lanvezo.ott.data.entity.param.SearchKeyParams;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.data.observer.OttDataObserver;
import com.lanvezo.ott.data.utils.StreamUpdater;
import com.lanvezo.ott.utils.BuildSwitch;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * As a single-constant enum, the JVM creates INSTANCE once when the enum class initializes, so the
 * constructor, the worker creation and the repeating container refresh each happen once per class
 * loader.
 */
public enum OttDataManager {
    INSTANCE;
    private static OttDataManager ourInstance = null;
    /**
     * Assigned once in init() and shared by every request method and by the timer callback, which
     * reads it from an io thread every 20 minutes.
     */
    private OttDataWorker dataWorker = null;


    /**
     * Runs during enum class initialization, so the first access to INSTANCE also starts the
     * periodic refresh.
     */
    OttDataManager() {
        init();
    }

    /**
     * The order is required. The worker must exist before updateContainerRes starts the timer,
     * because the interval's first tick has a zero delay and its onNext dereferences dataWorker.
     * If the two lines were swapped, that tick could meet a null field, throw NullPointerException
     * inside the try block, and skip the first refresh.
     */
    private void init() {
        LogUtils.showLog(OttDataManager.class.getSimpleName(), "init");
        dataWorker = new OttDataWorker();
        updateContainerRes();
    }


    /**
     * Delegates straight to StreamDataCache with no observable or callback, so it finishes on the
     * calling thread.
     */
    public void initLocalStream(){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"initLocalStream");
        StreamDataCache.INSTANCE.initLocalStream();
    }

    /**
     * Runs three calls in a fixed order on the caller's thread. First the local cache size check,
     * then the smart floor update, then the home screen update.
     */
    public void updateStreamData() {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"updateStreamData");
        StreamDataCache.INSTANCE.checkLocalCacheSize();
        StreamUpdater.INSTANCE.updateSmartFloor();
        StreamUpdater.INSTANCE.updateHomeScreen();
    }



    /**
     * getCategory method can get children categories from father category.
     * The category code is passed back to the callback as original param.
     */
    public void getCategory(String categoryCode, EpgDataCallBackWithParam epgDataCallBackWithParam) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getCategory");
        // The category code is stored on the observer as the original parameter, so a callback
        // shared by several concurrent getCategory calls can tell which request each result
        // belongs to.
        subscribeData(new OttDataObserver(epgDataCallBackWithParam, categoryCode),
                dataWorker.getCategory(categoryCode));
    }

    /**
     * Returned without observeOn, so emissions arrive on whatever scheduler the worker's
     * Observable uses. The caller must subscribe and pick a thread itself.
     */
    public Observable<BesTVResult> getCategory(String categoryCode){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getCategory");
        return dataWorker.getCategory(categoryCode);
    }


    /**
     * getCategoryItem method can get program items from category.
     */
    public void getCategoryItem(String extendParam, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getCategoryItem");
        // subscribeData moves the callback onto the main thread, unlike getLauncherUiLayout and
        // similar methods that subscribe directly.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.getCategoryItem(extendParam));
    }

    /**
     * getLauncherUiLayout method can get launcher ui layout info.
     */
    public void getLauncherUiLayout(String tabType, long lastUpdateTime, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getLauncherUiLayout, with tabType");
        // Subscribed directly, not through subscribeData. The callback therefore runs on the
        // scheduler the worker's Observable emits on, which may not be the main thread, so UI work
        // in the callback needs its own thread switch.
        dataWorker.getLauncherUiLayout(tabType, lastUpdateTime)
                .subscribe(new OttDataObserver(epgDataCallBack));
    }

    /**
     * 查询launcher页面数据hash.
     */
    public void getPageDataHash(String pageInfo, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getPageDataHash");
        // Same direct subscription as getLauncherUiLayout: there is no main-thread hop, so
        // delivery happens on the worker's scheduler.
        dataWorker.getPageDataHash(pageInfo)
                .subscribe(new OttDataObserver(epgDataCallBack));
    }

    /**
     * 查询launcher大页面信息.
     */
    public void getLauncherPagesData(String pageCodes, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getLauncherPagesData");
        // Direct subscription again. A callback that updates views must post to the main thread
        // itself.
        dataWorker.getLauncherPagesData(pageCodes)
                .subscribe(new OttDataObserver(epgDataCallBack));
    }

    /**
     * getLoopProgramsForLauncher method can get loop program infos for launcher.
     */
    public void getLoopProgramsForLauncher(String categoryCodes, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getLoopProgramsForLauncher");
        // The category codes are passed to the worker as one string, so the caller is responsible
        // for any joining of multiple codes.
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.getLoopItemsForLauncher(categoryCodes));
    }

    /**
     * auth方法作为获取播放地址的方法
     */
    public void auth(String extendParam, String extendParamB, String extendParamC,
                     String extendParamD, int contentType, String cpCode, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"auth with all auth param");
        // All six auth fields go to the worker unchanged. The shorter overloads reach this one
        // with empty strings and a content type of 0.
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.auth(extendParam, extendParamB, extendParamC, extendParamD, contentType, cpCode));
    }

    /**
     * Fills extendParamC, extendParamD and cpCode with "" and contentType with 0. For example,
     * auth("c1", "i1", cb) becomes auth("c1", "i1", "", "", 0, "", cb).
     */
    public void auth(String extendParam, String extendParamB, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"auth with only categoryCode and itemCode");
        auth(extendParam, extendParamB, "", "", 0, "", epgDataCallBack);
    }

    public void auth(String extendParam, String extendParamB, String extendParamC,
                     String extendParamD, int contentType, String cpCode, EpgDataCallBackWithParam epgDataCallBackWithParam) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"auth with all auth param,callback with original param");
        // Both leading parameters are kept on the observer, the first as the original parameter
        // and the second as the other one, so the callback receives the pair it asked about.
        OttDataObserver observer = new OttDataObserver(epgDataCallBackWithParam, extendParam);
        observer.setAnotherOriginalParam(extendParamB);
        subscribeData(observer,
                dataWorker.auth(extendParam, extendParamB, extendParamC, extendParamD, contentType, cpCode));
    }

    /**
     * Same defaults as the plain two-argument auth, but the call resolves to the overload that
     * returns both original parameters to the callback.
     */
    public void auth(String extendParam, String extendParamB, EpgDataCallBackWithParam epgDataCallBackWithParam) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"auth with only categoryCode and itemCode,callback with original param");
        auth(extendParam, extendParamB, "", "", 0, "", epgDataCallBackWithParam);
    }



    /**
     * getPlayUrl for getting shortcut aka real single program play url.
     *
     * @param categoryCode The category code of play asset.
     * @param itemCode The item code of play asset.
     * @param epgDataCallBack The callback to handle play asset.
     */
    public void getPlayUrl(String categoryCode, String itemCode, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getPlayUrl with item single code, callback without original param");
        // A build-wide flag picks the route. When it is true, the request becomes a two-argument
        // auth with empty extra fields. When it is false, the item code is wrapped in a
        // one-element list and sent through the list overload, whose worker call passes 0 as its
        // third argument.
        if(EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH){
            auth(categoryCode,itemCode,epgDataCallBack);
        }else{
            // A fresh one-element list is built for each call, so the list overload never receives
            // the caller's string directly.
            List<String> list = new ArrayList<>();
            list.add(itemCode);
            getPlayUrl(categoryCode, list, epgDataCallBack);
        }

    }

    public void getPlayUrl(String categoryCode, String itemCode, EpgDataCallBackWithParam epgDataCallBackWithParam) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getPlayUrl with item single code, callback with original param");
        // As in the plain-callback version, the flag decides between auth and getPlayUrl. Both
        // branches return categoryCode and itemCode to the callback as original parameters.
        if(EpgDataParamConstants.GET_SINGLE_SHORT_URL_BY_AUTH){
            auth(categoryCode,itemCode,epgDataCallBackWithParam);
        }else{
            // This branch builds its own observer and calls the worker directly instead of the
            // list overload. That overload creates a plain observer, and the category and item
            // codes would not reach the callback.
            OttDataObserver observer = new OttDataObserver(epgDataCallBackWithParam, categoryCode);
            observer.setAnotherOriginalParam(itemCode);
            List<String> itemCodes = new ArrayList<>();
            itemCodes.add(itemCode);
            subscribeData(observer, dataWorker.getPlayUrl(categoryCode, itemCodes, 0));
        }
    }

    /**
     * getPlayUrl method can get play url by item code and category code.
     */
    public void getPlayUrl(String categoryCode, List<String> itemCode, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getPlayUrl with item code list");
        // The caller's list is passed to the worker as is, with 0 as the third argument, the same
        // value the single-item overloads use.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.getPlayUrl(categoryCode, itemCode, 0));
    }


    /**
     * order method can make product order.
     */
    public void order(OrderParam orderParam, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"order with orderparam");
        // Every order request, including those from the field-by-field overload, passes through
        // here and is delivered on the main thread.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.order(orderParam));
    }

    /**
     * Copies each argument into a new OrderParam, with chargeQuoteInfoType becoming its type, and
     * then forwards. This overload does not log itself, because the delegated order call logs.
     */
    public void order(String categoryCode, String itemName, String itemCode, String clipCode, String productCode, int chargeQuoteInfoType, EpgDataCallBack epgDataCallBack) {
        OrderParam orderParam = new OrderParam();
        orderParam.setCategoryCode(categoryCode);
        orderParam.setItemCode(itemCode);
        orderParam.setItemName(itemName);
        orderParam.setClipCode(clipCode);
        orderParam.setProductCode(productCode);
        orderParam.setType(chargeQuoteInfoType);
        order(orderParam, epgDataCallBack);
    }



    /**
     * search programme from search keyword
     */
    public void searchProgramme(SearchKeyParams searchKeyParams, EpgDataCallBackWithParam epgDataCallBack){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"searchProgramme");
        // The whole SearchKeyParams object is the original parameter, so the callback can match
        // results to the query that produced them.
        subscribeData(new OttDataObserver(epgDataCallBack, searchKeyParams),
                dataWorker.searchProgramme(searchKeyParams));
    }

    /**
     * Returns the worker's result directly on the caller's thread instead of through an observer,
     * so no scheduler switch applies here.
     */
    public BesTVResult searchProgramme(SearchKeyParams searchKeyParams){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"searchProgramme");
        return dataWorker.searchProgrammeSync(searchKeyParams);
    }



    /**
     * queryProgramme with the default page size of 10.
     * @param callBack For get the result.
     */
    public void queryProgramme(String categoryCode, int pageIndex, EpgDataCallBack callBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryProgramme without page size");
        // Supplies a page size of 10. For example, queryProgramme("c1", 2, cb) becomes
        // queryProgramme("c1", 2, 10, cb).
        queryProgramme(categoryCode,pageIndex,10,callBack);
    }

    /**
     * queryProgramme with a given page size.
     * @param callBack For get the result.
     */

    public void queryProgramme(String categoryCode, int pageIndex, int pageSize, EpgDataCallBack callBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryProgramme with page size");
        // The page index and page size go to the worker unchanged. This method does not check or
        // clamp them.
        subscribeData(new OttDataObserver(callBack), dataWorker.queryProgramme(categoryCode,pageIndex,pageSize));
    }


    /**
     * Queries selected programmes with the default page size of 10.
     * @param categoryCode The category code of specified programmes.
     * @param callBack For get the result.
     */
    public void queryProgramme(String categoryCode, String status, int pageIndex, EpgDataCallBack callBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"querySelectedProgramme without page size");
        // Same default page size of 10 as the overload without status. The status string is
        // forwarded to the five-argument version.
        queryProgramme(categoryCode,status,pageIndex,10,callBack);
    }

    public void queryProgramme(String categoryCode, String status, int pageIndex, int pageSize, EpgDataCallBack callBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"querySelectedProgramme with page size");
        // The status string is passed through untouched, so the worker and the service decide
        // which values are valid.
        subscribeData(new OttDataObserver(callBack), dataWorker.queryProgramme(categoryCode,status,pageIndex,pageSize));
    }

    /**
     * queryPosition method can get data by position code.
     *
     * @param callBack For get the result.
     */
    public void queryPosition(String categoryCode, EpgDataCallBack callBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryPosition");
        // time defaults to an empty string.
        queryPosition(categoryCode,"", callBack);
    }

    /**
     * @param callBack For get the result.
     */
    public void queryPosition(String categoryCode, String time,EpgDataCallBack callBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryPosition");
        // The time string, empty when the shorter overload is used, is forwarded with the category
        // code. The observer carries no original parameter.
        subscribeData(new OttDataObserver(callBack), dataWorker.queryPosition(categoryCode,time));
    }

    /**
     * queryDetail method can get item details.
     * A null recommend param is replaced by an empty one.
     */
    public void queryDetail(String extendParam, String extendParamB, InteRecommendParamForDetail interRecommendParamForDetail, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryDetail");
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.queryDetail(extendParam, extendParamB,
                        null == interRecommendParamForDetail? new InteRecommendParamForDetail(): interRecommendParamForDetail));
    }

    /**
     * queryCategoryProgram method can get programs in given category.
     */
    public void queryCategoryProgram(List retrieveValues, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryCategoryProgram");
        // Takes a raw List and forwards it unchanged, so the compiler does not check its element
        // types at this point.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.queryCategoryPrograms(retrieveValues));
    }

    /**
     * getCategoryTitle method can get category title by categoryCode param.
     *
     * @param categoryCode the categoryCode of category item.
     */
    public String getCategoryTitle(String categoryCode) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getCategoryTitle");
        // A synchronous lookup that returns the worker's String directly. It is not routed through
        // any observer or scheduler.
        return dataWorker.getCategoryTitle(categoryCode);
    }

    /**
     * getCategoryEntries returns the category entries.
     */
    public List<CategoryEntry> getCategoryEntries() {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getCategoryEntries");
        // A synchronous pass-through that returns the worker's list to the caller.
        return dataWorker.getCategoryEntries();
    }

    public void getInteRecommends(String categoryCode, String itemCode, int itemType, EpgDataCallBack epgDataCallBack){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryInteRecommends");
        // The callback version of getInteRecommends. Its results are delivered on the main thread.
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.getInteRecommends(categoryCode,itemCode,itemType));
    }

    public Observable<BesTVResult> getInteRecommends(String categoryCode, String itemCode, int itemType){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryInteRecommends");
        // The Observable version with the same arguments, returned without observeOn for the
        // caller to schedule.
        return dataWorker.getInteRecommends(categoryCode,itemCode,itemType);
    }

    /**
     * getRetrieveConditions returns retrieve conditions of the category.
     */
    public void getRetrieveConditions(String extendParam, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryRetrieveConditions");
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.getRetrieveConditions(extendParam));
    }

    /**
     * getShortcutPages.
     * Gain shortcut pages.
     */
    public void getShortcutPages(EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getShortcutContent");
        // No arguments are sent. The worker decides what set of shortcut pages to fetch.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.getShortcutPages());
    }

    /**
     * getShortcutPage.
     * Gain specific shortcut page.
     *
     * @param categoryType The category type.
     */
    public void getShortcutPage(int categoryType, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getShortcutPage");
        // The integer category type is forwarded unchanged to select a single shortcut page.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.getShortcutPage(categoryType));
    }

    /**
     * retrieveProgramme method can retrieve programmes by the request.
     */
    public void retrieveProgramme(RetrieveRequest retrieveRequest, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"retrieveProgramme");
        // The whole RetrieveRequest is handed to the worker. This method builds no request fields
        // of its own.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.retrieveProgramme(retrieveRequest));
    }

    /**
     * getPauseAdServer returns ad server for player pause ad.
     */
    public void getPauseAdServer(EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getPauseAdServer");
        // Takes no parameters and delivers the worker's result for the pause advertisement on the
        // main thread.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.getPauseAdServer());
    }

    /**
     * getServerByModule method can get server by module
     */
    public void getServerByModule(String extendParam, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getServerByModule");
        // Note the naming mismatch: this public method calls the worker's getModuleServer.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.getModuleServer(extendParam));
    }

    /**
     * getAdContent method can get ad content.
     */
    public void getAdContent(String extendParam, String extendParamB, String extendParamC, String extendParamD, String extendParamE, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getAdContent");
        // The five string parameters are passed in order to the worker. Reordering them here would
        // change what the worker receives for each.
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.getAdContent(extendParam, extendParamB, extendParamC, extendParamD, extendParamE));
    }

    /**
     * getMarketRule method can get market rule.
     */
    public void getMarketRule(String extendParam, String extendParamB, String extendParamC, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getMarketRule");
        // The three parameters keep their order on the way to the worker.
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.getMarketRule(extendParam, extendParamB, extendParamC));
    }

    /**
     * getMarketRecommend method can get market recommend.
     */
    public void getMarketRecommend(String extendParam, String extendParamB, String extendParamC, String extendParamD, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getMarketRecommend");
        // The four parameters are passed in the same order to the worker.
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.getMarketRecommend(extendParam, extendParamB, extendParamC, extendParamD));
    }

    /**
     * getScreenSaverInfo.
     */
    public void getScreenSaverInfo(String extendParam, String extendParamB, String extendParamC, EpgDataCallBack epgDataCallback) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getScreenSaverInfo");
        // The three parameters go to the worker, and the result is delivered on the main thread
        // through subscribeData.
        subscribeData(new OttDataObserver(epgDataCallback), dataWorker.getScreenSaverInfo(extendParam, extendParamB, extendParamC));
    }

    /**
     * getPowerOnAdInfo, delivered on the io scheduler.
     */
    public void getPowerOnAdInfo(String extendParam, String extendParamB, String extendParamC, EpgDataCallBack epgDataCallback) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getPowerOnAdInfo");
        // Deliberately does not use subscribeData. observeOn(Schedulers.io()) delivers the
        // callback on an io thread, so the callback must not touch Android views directly.
        dataWorker.getPowerOnAdInfo(extendParam, extendParamB, extendParamC)
                .observeOn(Schedulers.io())
                .subscribe(new OttDataObserver(epgDataCallback));
    }

    /**
     * queryAlbumCategory method can get album category.
     */
    public void queryAlbumCategory(String categoryCode, EpgDataCallBack epgDataCallBack) {
        // This is the short overload; the comment below names its default paging.
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryAlbumCategory");
        // The defaults passed are pageIndex 1 and pageSize 100.
        queryAlbumCategory(categoryCode, 1, 100, epgDataCallBack);
    }

    public void queryAlbumCategory(String categoryCode, int pageIndex, int pageSize, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryAlbumCategory");
        // The page index and page size go to the worker unchanged. The short overload passes page
        // 1 and size 100.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.queryAlbumCategory(categoryCode, pageIndex, pageSize));
    }

    /**
     * queryAlbumList method can get album list of the category.
     */
    public void queryAlbumList(String categoryCode, int extendParamB, int extendParamC, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryAlbumList");
        // The two integer parameters are forwarded in order with the category code.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.queryAlbumList(categoryCode, extendParamB, extendParamC));
    }

    /**
     * queryAlbumProgramme method can get album programme info.
     */
    public void queryAlbumProgramme(String albumCode, int extendParamB, int extendParamC, int extendParamD, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryAlbumProgramme");
        // The album code and three integers are forwarded in order, and the result is delivered on
        // the main thread.
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.queryAlbumProgramme(albumCode, extendParamB, extendParamC, extendParamD));
    }

    /**
     * queryMessages method can get messages.
     *
     * @param lastUpdateTime The last message update time.
     */
    public void getMessages(String lastUpdateTime, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryMessages");
        // Subscribes without subscribeData, so the message callback runs on the worker's scheduler
        // rather than the main thread.
        OttDataObserver messageObserver = new OttDataObserver(epgDataCallBack);
        Observable<BesTVResult> dataObserverAble = dataWorker.getMessages(lastUpdateTime);
        dataObserverAble.subscribe(messageObserver);
    }

    /**
     * getStartMsg returns start app message.
     */
    public void getStartMsg(String extendParam, boolean extendParamB, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryStartMsg");
        // The boolean flag is forwarded alongside the string, and the result arrives on the main
        // thread.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.getStartMsg(extendParam, extendParamB));
    }

    /**
     * getActMsg returns activity message.
     */
    public void getActMsg(String extendParam, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryActMsg");
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.getActMsg(extendParam));
    }

    /**
     * getProgramCategory returns program category of the item.
     */
    public void getProgramCategory(String extendParam, EpgDataCallBackWithParam epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryProgramCategory");
        // The same extendParam that is sent to the worker is also stored as the observer's
        // original parameter for the callback.
        subscribeData(new OttDataObserver(epgDataCallBack, extendParam), dataWorker.getProgramCategory(extendParam));
    }

    /**
     * queryAPPAddress gets app address.
     */
    public void queryAPPAddress(String extendParam, String extendParamB, String extendParamC, String extendParamD, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryAPPAddress");
        // The four string parameters are forwarded in order, with delivery on the main thread.
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.queryAPPAddress(extendParam, extendParamB, extendParamC, extendParamD));
    }

    /**
     * getPageIndexInPackage get page index by channel code.
     *
     * @param extendParam channel code
     * @return page index
     */
    public int getPageIndexInPackage(String extendParam) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getPageIndexInPackage");
        // A synchronous lookup that returns the worker's int directly.
        return dataWorker.getPageIndexInPackage(extendParam);
    }

    public Observable<BesTVResult> getPageIndexInPackage(String channelCode, String packageCode){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getPageIndexInPackage, channelCode=%s,packageCode=%s", channelCode, packageCode);
        // This overload differs from the one-argument version. It is asynchronous and returns an
        // Observable for the caller to subscribe to and schedule.
        return dataWorker.getPageIndexInPackage(channelCode, packageCode);
    }

    public Observable<BesTVResult> getSmartFloor() {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"querySmartFloor");
        // Returned unscheduled. The caller controls threading by subscribing.
        return dataWorker.getSmartFloor();
    }

    public Observable<BesTVResult> getHomeScreen() {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getHomeScreen");
        // A raw Observable. Nothing in this method switches threads.
        return dataWorker.getHomeScreen();
    }


    public Observable<BesTVResult> getAllChannelPackage(){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getAllChannelPackage");
        // A raw Observable, passed straight through from the worker.
        return dataWorker.getAllChannelPackage();
    }

    public Observable<BesTVResult> getChannelPage(String packageCode, int page){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getChannelPage");
        // The package code and page number are forwarded unchanged, and the Observable is returned
        // for the caller to subscribe to.
        return dataWorker.getChannelPage(packageCode, page);
    }

    public Observable<BesTVResult> getProgramPage(String channelCode, int page){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getProgramPage");
        // The channel code and page number are forwarded unchanged, returning the worker's
        // Observable.
        return dataWorker.getProgramPage(channelCode, page);
    }

    public Observable<BesTVResult> getProgramDetail(String categoryPath, String itemCode){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"queryProgramDetail");
        // Note the naming mismatch: this public method calls the worker's queryProgramDetail.
        return dataWorker.queryProgramDetail(categoryPath, itemCode);
    }

    public Observable<BesTVResult> getRecommendProgram(String programCodes, String contentTypes, String sceneID){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getRecommendProgram");
        // Here programCodes fills the first argument of queryRecommendProgram, the slot the
        // five-argument overload fills with itemCode; "cf" is passed as the last argument.
        return dataWorker.queryRecommendProgram(programCodes, contentTypes, sceneID, "cf");
    }

    public Observable<BesTVResult> getRecommendProgram(String categoryCode, String itemCode, int type, String contentTypes, String sceneID){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getRecommendProgram");
        // In brick builds, categoryCode, itemCode and type are used and contentTypes and sceneID are
        // ignored. In other builds, categoryCode and type are ignored and itemCode goes in the first
        // argument of queryRecommendProgram.
        return BuildSwitch.INSTANCE.isBrick()?
                dataWorker.replaceRecommends(categoryCode, itemCode, type) :
                dataWorker.queryRecommendProgram(itemCode, contentTypes, sceneID, "cf");
    }

    /**
     * In brick builds, contentTypes and sceneID are ignored and the position-based hot replacement
     * is used. In other builds, the worker is given an empty program-code string with the last
     * argument "hot_play", compared with "cf" in getRecommendProgram.
     */
    public Observable<BesTVResult> getHotRecommend(String contentTypes, String sceneID){
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"getHotRecommend");
        return BuildSwitch.INSTANCE.isBrick()?
                dataWorker.replaceHotRecommendWithPosition() :
                dataWorker.queryRecommendProgram("", contentTypes, sceneID, "hot_play");
    }

    /**
     * Queries the config of a module by its last known version.
     */
    public Observable<BesTVResult> queryConfig(String moduleName,String resVersion){
        LogUtils.showLog(OttDataManager.class.getSimpleName(), "queryConfig");
        // Forwards the module name and resource version as given and returns the worker's
        // Observable.
        return dataWorker.queryConfig(moduleName, resVersion);
    }


    /**
     * uploadQosLogByPost method can upload Qos log by HTTP POST method.
     */
    public void uploadQosLogByPost(String extendParam, int extendParamB, String extendParamC, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"uploadQosLogByPost");
        // Uses the worker's three-argument uploadQosLog, the POST form according to the method
        // comment. The two-argument overload in uploadQosLogByGet is the GET form.
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.uploadQosLog(extendParam, extendParamB, extendParamC));
    }

    /**
     * 上传机顶盒日志
     */
    public void uploadSTBLog(String extendParam, int extendParamB, String extendParamC, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"uploadSTBLog");
        // Same argument shape as the POST QoS upload, but routed to the worker's uploadSTBLog.
        subscribeData(new OttDataObserver(epgDataCallBack),
                dataWorker.uploadSTBLog(extendParam, extendParamB, extendParamC));
    }

    /**
     * uploadQosLogByGet method can upload Qos log by HTTP GET method.
     */
    public void uploadQosLogByGet(String extendParam, String extendParamB, EpgDataCallBack epgDataCallBack) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"uploadQosLogByGet");
        // Resolves to the worker's two-string uploadQosLog overload, which differs from the
        // three-argument form used by uploadQosLogByPost.
        subscribeData(new OttDataObserver(epgDataCallBack), dataWorker.uploadQosLog(extendParam, extendParamB));
    }

    /**
     * uploadDiagnosisLog method can upload diagnosis log file.
     */
    public Observable<BesTVResult> uploadDiagnosisLog(String serverUrl, String logFilePath) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"uploadDiagnosisLog");
        // Returns the worker's Observable for the caller to subscribe to. The server URL and file
        // path are forwarded unchanged.
        return dataWorker.uploadDiagnosisLog(serverUrl, logFilePath);
    }



    /**
     * observeOn(mainThread) makes every OttDataObserver callback sent through here run on the
     * Android main thread. The thread the request itself runs on is left to the worker's
     * Observable. No Disposable is kept, so callers cannot cancel a request made this way.
     */
    private void subscribeData(OttDataObserver observer, Observable<BesTVResult> observable) {
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * interval(0, 20, MINUTES) emits its first tick right away and then one every 20 minutes.
     * Values 0, 1 and 2 arrive at about 0, 20 and 40 minutes. Both subscription and delivery use
     * the io scheduler, so updateContainer never runs on the main thread.
     */
    private void updateContainerRes() {
        LogUtils.showLog(OttDataManager.class.getSimpleName(),"updateContainerRes");
        //定时任务,每20分钟执行一次
        Observable.interval(0, 20, TimeUnit.MINUTES)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<Long>() {
                        // The Disposable is not stored, so nothing in this class can stop the
                        // timer. The interval does not complete on its own.
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Long value) {
                            LogUtils.showLog(OttDataManager.class.getSimpleName(), "updateContainerRes,on Next,value=" + value);
                            // An exception from one refresh is printed and swallowed here. It
                            // never reaches the interval stream, so the next tick still calls
                            // updateContainer.
                            try{
                                dataWorker.updateContainer();
                            }catch(Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only logs. Under the Rx contract no further ticks follow an error,
                            // so container refreshes would stop for the rest of the process.
                            LogUtils.showLog(OttDataManager.class.getSimpleName(), "updateContainerRes,fail. error = " + e.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }


    /**
     * Clears the general data cache first, then the in-memory stream cache, then deletes the
     * stream cache file. This removes both cache layers in one call.
     */
    public void clearAllCacheData(){
        DataCacheUtils.getInstance().clearAllData();
        StreamDataCache.INSTANCE.clearStreamCache();
        StreamDataCache.INSTANCE.deleteStreamCacheFile();
    }

    public void clearProgrammeCache(){
        // Narrower than clearAllCacheData: only the programme part of the general cache is
        // cleared, and the stream cache is left alone.
        DataCacheUtils.getInstance().clearProgrammeCache();
    }

    public void clearCategoryCache(){
        // Clears only the category part of the general cache. Programme, position and stream data
        // are kept.
        DataCacheUtils.getInstance().clearCategoryCache();
    }

    public void clearPositionCache(){
        // Clears only the position part of the general cache.
        DataCacheUtils.getInstance().clearPositionCache();
    }

    /**
     * 提供jx频道数据映射数据查询接口.
     */
    public Observable<BesTVResult> getJxChannelMap(String xChannelCode) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(), "getJxChannelMap. channelCode = " + xChannelCode);
        // Arrays.asList gives a fixed-size one-element list. A null code becomes a list containing
        // one null rather than an empty list.
        List<String> list = Arrays.asList(xChannelCode);
        return getJxChannelMap(list);
    }

    /**
     * 提供jx频道数据映射数据查询接口.
     */
    public Observable<BesTVResult> getJxChannelMap(List<String> xChannelCodes) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(), "getJxChannelMap. channelCodes = " + xChannelCodes);
        // The list is forwarded as is, and the Observable is returned for the caller to subscribe
        // to.
        return dataWorker.getJxChannelMap(xChannelCodes);
    }

    /**
     * 提供jx栏目数据映射数据查询接口.
     */
    public Observable<BesTVResult> getJxCategoryMap(String xCategoryCode) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(), "getJxCategoryMap. categoryCode = " + xCategoryCode);
        // Wraps the single code in a fixed-size one-element list and reuses the list overload. A
        // null code becomes a list holding one null.
        List<String> list = Arrays.asList(xCategoryCode);
        return getJxCategoryMap(list);
    }

    /**
     * 提供jx栏目数据映射数据查询接口.
     */
    public Observable<BesTVResult> getJxCategoryMap(List<String> xCategoryCodes) {
        LogUtils.showLog(OttDataManager.class.getSimpleName(), "getJxCategoryMap. categoryCodes = " + xCategoryCodes);
        // Forwards the list unchanged to the worker and returns its Observable without any
        // scheduler.
        return dataWorker.getJxCategoryMap(xCategoryCodes);
    }
}
