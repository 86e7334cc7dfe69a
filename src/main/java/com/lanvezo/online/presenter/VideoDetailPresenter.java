/*
 * Runs a video detail screen through a chain of asynchronous steps: it reads the category and item
 * codes, queries the item detail, then the favourite and history status, then authorization, and
 * then recommendations and a preload of the stream. Each step is started from the previous step's
 * callback or handler message, and all of them share one VideoDetailModel that holds codes,
 * bookmark, order status and play URLs. The data callbacks and the feedback handler do no view
 * work once the view has gone inactive or been detached. Pre-roll ads load in parallel into
 * adResourceList, which the preload step reads.
 */
package com.lanvezo.online.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.AdapterView;

import com.lanvezo.baseplayer.PlayEngine;
import com.lanvezo.online.R;
import com.lanvezo.online.model.DetailVideoConstantDef;
import com.lanvezo.online.model.VideoDetailModel;
import com.lanvezo.online.model.VideoDetailPlayRetBean;
import com.lanvezo.online.model.VideoDetailRecommendBean;
import com.lanvezo.online.mvp.contract.VideoDetailContract;
import com.lanvezo.online.utils.IntentKeyUtils;
import com.lanvezo.ott.multiscreen.utils.StringUtils;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.tools.AdTools;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.hisfav.History;
import com.lanvezo.ott.data.entity.hisfav.StatusResult;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.Spotlight;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.InteRecommendParamForDetail;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.qos.logs.FavoriteClickQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.utils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.switcher.hisfav.HisFavSwitchHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The presenter does nothing until start() is called. cancelContract() detaches the view, after
 * which the query callbacks and the feedback handler skip their work.
 */
public class VideoDetailPresenter implements VideoDetailContract.Presenter {
    private static final String TAG = "VideoDetailPresenter";

    private VideoDetailContract.View mView;
    private Context mAppContext;
    private Intent mIntent;

    private VideoDetailModel mVideoDetailModel;

    /**
     * Set when a detail load begins and passed with the detail result to the detail log report.
     */
    private long mEpgDetailStartTime = 0;
    /**
     * Regenerated on every load by resetUELogParam; it stays empty when the view was inactive at
     * load time.
     */
    private String mTaskIdInfo = ""; //用于日志
    /**
     * Set when a load begins and read by reportCurProgrammeVisitedLog when leaving this item.
     */
    private long mCurProgrammeEnterTime = 0;
    /**
     * Taken just before the auth request and sent with the auth log once auth succeeds.
     */
    private long mPsAuthStartTime = 0;

    /**
     * Once true, clearPrePlay and the non-preloaded branch of playIndexVideo skip stopping the
     * shared PlayEngine again. It goes back to false only in resetData or when launching a play
     * page throws.
     */
    private boolean mStopPlayEngine = false;
    /**
     * Becomes true after a successful auth response and is reset by resetData.
     */
    private boolean mIsInitCompleted = false;

    /**
     * Built during field initialisation with the no-argument Handler constructor, so its messages
     * are handled on the Looper of the thread that constructs the presenter.
     */
    private FeedbackHandler mFeedbackHandler = new FeedbackHandler(this);

    /**
     * Only wires the view to this presenter; no data is requested until start().
     */
    public VideoDetailPresenter(Intent intent, Context context, VideoDetailContract.View view) {
        this.mIntent = intent;
        this.mAppContext = context;
        this.mView = view;
        mView.setPresenter(this);
    }

    /**
     * initData must run first because loadData reads the category and item codes from the model it
     * creates.
     */
    public void start() {
        initData();

        initQosProxy();

        loadData(null);
    }

    /**
     * Creates a fresh model each time, so a restart discards the detail, bookmark and
     * recommendations of any earlier load.
     */
    private void initData() {
        mVideoDetailModel = new VideoDetailModel();

        // 页面参数 categoryCode, itemCode, autoplay参数
        mVideoDetailModel.setCategoryCode(mIntent.getStringExtra("CategoryCode"));
        mVideoDetailModel.setItemCode(mIntent.getStringExtra("ItemCode"));
        LogUtils.debug(TAG, "Category Code=" + mVideoDetailModel.getCategoryCode() + " Item code=" + mVideoDetailModel.getItemCode());

        // If either extra is empty, both codes are taken from DetailPersenterUtil together, so the
        // pair always comes from one source. If that source is also empty, the view is asked to
        // exit and the autoplay extras are never read.
        if (TextUtils.isEmpty(mVideoDetailModel.getCategoryCode()) || TextUtils.isEmpty(mVideoDetailModel.getItemCode())) {
            String code = DetailPersenterUtil.getInstance().getCurCategoryCode();
            String itemCode = DetailPersenterUtil.getInstance().getCurItemCode();
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(itemCode)) {
                mView.exit();
                return;
            } else {
                mVideoDetailModel.setCategoryCode(code);
                mVideoDetailModel.setItemCode(itemCode);
            }
        }

        LogUtils.debug(TAG, "categoryCode =" + mVideoDetailModel.getCategoryCode() + " itemCode = " + mVideoDetailModel.getItemCode());

        initAutoPlayParam();
    }

    /**
     * The defaults are autoplay off, index -1 and seek -1. The value -1 means "not given":
     * onReceiveFavHistoryResult tests for index <= 0 and seek < 0, and preLoad skips the seek when
     * it is -1.
     */
    private void initAutoPlayParam() {
        mVideoDetailModel.setAutoPlay(mIntent.getBooleanExtra("autoPlay", false));
        mVideoDetailModel.setAutoPlayIndex(mIntent.getIntExtra("autoPlayIndex", -1));
        mVideoDetailModel.setAutoPlaySeekTime(mIntent.getIntExtra("autoPlaySeekTime", -1));

        LogUtils.debug(TAG, "autoPlay = " + mVideoDetailModel.isAutoPlay() + ", autoPlayIndex = " + mVideoDetailModel.getAutoPlayIndex()
                + ", autoPlaySeekTime = " + mVideoDetailModel.getAutoPlaySeekTime());
    }

    /**
     * QoS is initialised only while the view is active, with the context given to the constructor.
     */
    private void initQosProxy() {
        if (isViewActive()) {
            QosProxy.getInstance().init(mAppContext);
        }
    }

    /**
     * param is null on the first load. clear2AnotherVideo passes the recommend context of the
     * clicked item.
     */
    private void loadData(InteRecommendParamForDetail param) {
        LogUtils.showLog(TAG, "loadData,-->loadADResource");
        // The ad request is issued before the view check, so ads load even when the detail query
        // is skipped.
        loadADResource();
        if (mView.isActive()) {
            mView.showProgressDialog();
            resetUELogParam();
            // The reply arrives in mDetailCallBack, which starts the rest of the chain.
            OttDataManager.INSTANCE.queryDetail(mVideoDetailModel.getCategoryCode(), mVideoDetailModel.getItemCode(),
                    param, mDetailCallBack);
            MarketDataCache.INSTANCE.tryUpdateMarketRules();
        }
    }

    private void loadADResource() {
        LogUtils.showLog(TAG, "loadADResource");
        // The ad list arrives later in adLoadListener. preLoad reads whatever list is there at
        // that moment, so ads delivered after the preload are not part of that preload.
        AdProxy.INSTANCE.loadAdContent(ADTYPE.VIDEO_PRE, adLoadListener, mVideoDetailModel.getCategoryCode(), mVideoDetailModel.getItemCode());
    }

    private void resetUELogParam() {
        // Both timestamps and a new task id are refreshed on each load, so the logs for a second
        // item do not reuse the first item's values.
        if (isViewActive()) {
            updateEpgDetailStartTime();
            mTaskIdInfo = utils.generalTaskID(mAppContext, "Detail");
            updateEnterCurProgrammeTime();
        }
    }

    private void updateEpgDetailStartTime() {
        mEpgDetailStartTime = System.currentTimeMillis();
    }

    private void updateEnterCurProgrammeTime() {
        mCurProgrammeEnterTime = System.currentTimeMillis();
    }

    /* 给EPG上报一些日志用的 */
    private void reportEpgDetailLog(BesTVResult result) {
        // The Wi-Fi SSID is read when the report is made. It is sent with the start time and the
        // task id set in resetUELogParam.
        if (isViewActive()) {
            String ssid = DetailVideoReportWrapper.getWifiSSID(mAppContext);
            DetailVideoReportWrapper.reportEpgDetailLog(result, mEpgDetailStartTime, ssid, mTaskIdInfo);
        }
    }

    private void reportPsAuthLog(BesTVResult result) {
        // Uses the auth start time taken in authProgramme and the same task id as the detail log.
        if (isViewActive()) {
            String ssid = DetailVideoReportWrapper.getWifiSSID(mAppContext);
            DetailVideoReportWrapper.reportPsAuthLog(result, mPsAuthStartTime, ssid, mTaskIdInfo);
        }
    }

    private void queryFavHistory() {
        LogUtils.debug(TAG, "into QueryFavHistory");
        // The query needs the item detail stored by mDetailCallBack. Its result comes back as a
        // Message to mFeedbackHandler, which calls onReceiveFavHistoryResult for both the success
        // code and the failure codes.
        ItemDetail detailDto = mVideoDetailModel.getItemDetail();
        if (detailDto != null && mFeedbackHandler != null) {
            HisFavSwitchHelper.getInstance().onlineQueryHisFav(0, mVideoDetailModel.getCategoryCode(), detailDto.getCode(), detailDto.getType(),
                    mFeedbackHandler);
        }
    }

    /**
     * 收藏历史回调
     * 设置collect，bookMark等信息
     *
     * @param result
     */
    private void onReceiveFavHistoryResult(StatusResult.Status result) {
        LogUtils.debug(TAG, "==> onReceiveFavHistoryResult: " + result);

        // The handler passes null for every failure code. The model is then reset to not
        // collected, no bookmark, not recorded, time 0 and episode 1.
        if (result == null) {
            LogUtils.debug(TAG, "");
            mVideoDetailModel.setCollect(false);
            mVideoDetailModel.setBookmark(null);
            mVideoDetailModel.setRecorded(false);
            mVideoDetailModel.setRecordTime(0);
            mVideoDetailModel.setRecordEpisodeIndex(1);
        } else {
            mVideoDetailModel.setCollect(result.isFavorited());

            //设置书签offset
            if (result.getOffset() > 0) { //当检查为collect_record时，可能会出现书签无效，需校验。
                // The bookmark and the record are built only for a positive offset. The offset is
                // cast to int to become the record time.
                History history = new History();
                history.setOffset(result.getOffset());
                history.setItem_index(result.getItemIndex());
                mVideoDetailModel.setBookmark(history);

                mVideoDetailModel.setRecorded(true);
                mVideoDetailModel.setRecordTime((int) result.getOffset());
                mVideoDetailModel.setRecordEpisodeIndex(result.getItemIndex());

                // For items whose type is not 1, the recorded episode is forced to 1. An offset
                // equal to the item length also clears the recorded flag. Example: length 5400 and
                // offset 5400 gives recorded false; offset 3000 keeps it true.
                ItemDetail itemDetail = mVideoDetailModel.getItemDetail();
                if (itemDetail.getType() != 1) {
                    if (history.getOffset() > 0 && history.getOffset() == itemDetail.getLength()) {
                        mVideoDetailModel.setRecorded(false);
                    }
                    mVideoDetailModel.setRecordEpisodeIndex(1);
                }
            } else {
                mVideoDetailModel.setBookmark(null);
                mVideoDetailModel.setRecorded(false);
                mVideoDetailModel.setRecordTime(0);
                mVideoDetailModel.setRecordEpisodeIndex(1);
            }
        }

        if (mVideoDetailModel.isAutoPlay()) { // 如果是autoplay 设置autoplayIndex 和 autoplaySeekTime，以免之后需要使用（record）
            // Without a usable index, autoplay takes both episode and time from the record.
            // Example: record episode 3 at 120 plays episode 3 from 120.
            if (mVideoDetailModel.getAutoPlayIndex() <= 0) {
                mVideoDetailModel.setAutoPlayIndex(mVideoDetailModel.getRecordEpisodeIndex());
                mVideoDetailModel.setAutoPlaySeekTime(mVideoDetailModel.getRecordTime());

            } else if (mVideoDetailModel.getAutoPlaySeekTime() < 0) { // 只指定了autoplayIndex，但是没有指定autoplaySeektime
                // Example with record episode 3 at 120: an autoplay index of 3 seeks to 120, while
                // index 5 starts at 0. When both index and seek were given, neither is changed.
                if (mVideoDetailModel.getAutoPlayIndex() == mVideoDetailModel.getRecordEpisodeIndex()) { // 如果播放的index和记录的index相同 时间就用记录的time
                    mVideoDetailModel.setAutoPlaySeekTime(mVideoDetailModel.getRecordTime());
                } else {
                    mVideoDetailModel.setAutoPlaySeekTime(0);  //不同则从头播
                }
            }
        }

        //收藏历史查询完成后，开始鉴权
        authProgramme(mVideoDetailModel.getItemDetail(), mVideoDetailModel.getCategoryCode());
    }

    /**
     * 设置剧集index，clipIndex
     * 鉴权请求
     * @param itemDetail
     * @param categoryCode
     */
    private void authProgramme(ItemDetail itemDetail, String categoryCode) {
        // Auth is skipped when the view is gone. The episode and clip are chosen here, and the
        // reply goes to mAuthCallback.
        if (isViewActive()) {
            int episodeIndex = getRecordOrDefaultEpisodeIndex();
            // Gives an empty clip code when no clip has that episode index; the auth request is
            // still sent.
            String clipCode = getClipCodeByEpisodeIndex(episodeIndex);

            LogUtils.debug(TAG, "==>authProgramme. episodeIndex = " + episodeIndex + " clipCode = " + clipCode);

            // Taken right before the request so the auth log reported on success measures from
            // this point.
            updateAuthStartTime();
            OttDataManager.INSTANCE.auth(categoryCode, itemDetail.getCode(), clipCode, itemDetail.getServiceCodes(),
                    itemDetail.getType(), String.valueOf(episodeIndex), mAuthCallback);
        }
    }

    /**
     * 根据detaiBean中的variety type，order/auto等，计算出实际要播放的剧集index
     * @return
     */
    private int getRecordOrDefaultEpisodeIndex() {
        // The precedence is: autoplay index, then the bookmark's record episode, then for a series
        // the first or last clip's episode depending on display order, else 1.
        int episodeIndex;
        if (mVideoDetailModel.isAutoPlay()) {
            episodeIndex = mVideoDetailModel.getAutoPlayIndex();
        } else {
            History bookmark = mVideoDetailModel.getBookmark();
            if (bookmark != null) {
                episodeIndex = mVideoDetailModel.getRecordEpisodeIndex();
            } else {
                // Unlike getRecordEpisodeIndex, an ascending series uses the first clip's own
                // index rather than 1. With clips numbered 2 to 10 and no bookmark, this returns 2
                // while getRecordEpisodeIndex returns 1.
                List<VideoClip> videoClipList = mVideoDetailModel.getVideoClip();
                if (mVideoDetailModel.isSeveral()) {
                    if (mVideoDetailModel.isEpisodeDisplayAsc()) {
                        episodeIndex = videoClipList.get(0).getEpisodeIndex();
                    } else {
                        episodeIndex = videoClipList.get(videoClipList.size() - 1).getEpisodeIndex();
                    }
                } else {
                    episodeIndex = 1;
                }
            }
        }
        return episodeIndex;
    }

    /**
     * Linear search that returns the code of the first clip whose episode index matches. It
     * returns "" when the list is null or has no match.
     */
    private String getClipCodeByEpisodeIndex(int episodeIndex) {
        String clipCode = "";
        List<VideoClip> videoClipList = mVideoDetailModel.getVideoClip();
        if (videoClipList != null) {
            for (VideoClip videoClip : videoClipList) {
                if (videoClip.getEpisodeIndex() == episodeIndex) {
                    clipCode = videoClip.getVideoCode();
                    break;
                }
            }
        }

        return clipCode;
    }

    private void updateAuthStartTime() {
        mPsAuthStartTime = System.currentTimeMillis();
    }

    /**
     * 根据鉴权信息更新model：更新orderStatus，订购按钮等
     * @param authResult
     * @param updateView 是否更新view上的订购按钮等信息
     */
    @Override
    public void updateAuthResultInfo(AuthResult authResult, boolean updateView) {
        // Called with updateView false from the auth callback, which refreshes its own views, and
        // with true after an order. The order status is computed first because the product and
        // description branches depend on it.
        LogUtils.debug(TAG, "enter updateAuthResultInfo");

        //试看时间
        mVideoDetailModel.setTrySeeTime(authResult.getTrySeeTime());

        // 收费类型
        mVideoDetailModel.setChargeType(authResult.getChargeType());

        // 鉴权状态
        updateOrderStatus(authResult.getReturnCode(), authResult.getChargeType());
        // Status 1 stores the product list and picks a PPV product. Status 2 stores validity info.
        // Status 0 changes neither.
        if (mVideoDetailModel.getOrderStatus() == 1) {
            mVideoDetailModel.setProductList(authResult.getOrderProduct());
            selectProductForDisplay(authResult.getOrderProduct());
        }else if (mVideoDetailModel.getOrderStatus() == 2) {
            updateOrderDescription(authResult);
        }

        // 计费类型
        mVideoDetailModel.setProductCodeForQos(IntentKeyUtils.getProductCodeForQos(authResult));

        // Button, fee and focus updates happen only when the caller asks for them and the view is
        // still active.
        if (updateView && isViewActive()) {
            mView.updateFeeView();
            mView.updatePlayBtn();
            mView.updateOrderBtn();
            mView.updateEpisodeTrailerBtn();
            mView.operationRequestFocus();
        }
    }

    /**
     * Maps the auth return code and charge type to the order status: return code 0 gives 1; 1 or 2
     * with charge type 1 gives 2; every other combination gives 0. Example: return code 2 with
     * charge type 3 gives 0.
     */
    private void updateOrderStatus(int returnCode, int chargeType) {
        int orderStatus;
        if (returnCode == 0) {
            orderStatus = 1;
        } else if (returnCode == 1 || returnCode == 2) {
            if(chargeType == 1) {
                orderStatus = 2;
            } else if (chargeType == 0){
                orderStatus = 0;
            } else {
                orderStatus = 0;
            }
        } else {
            orderStatus = 0;
        }

        mVideoDetailModel.setOrderStatus(orderStatus);
    }

    /**
     * Skips null entries and keeps the first product whose type is exactly "PPV". When none
     * matches, the video product already in the model stays as it was.
     */
    private void selectProductForDisplay(List<Product> productList) {
        LogUtils.debug(TAG, "selectProductForDisplay. product List=" + productList);

        Product product = null;
        for(Product temp : productList) {
            if(temp == null) {
                continue;
            }
            LogUtils.debug(TAG,"productType = " + temp.getType() + " productName = " + temp.getName());
            if("PPV".equals(temp.getType())){
                product = temp;
                break;
            }
        }
        if(product != null) {
            mVideoDetailModel.setVideoProduct(product);
        }
    }

    private void updateOrderDescription(AuthResult authResult) {
        // A non-empty text description wins. Otherwise the raw valid and expire times are stored,
        // and the fields of the other branch are left untouched.
        if(!TextUtils.isEmpty(authResult.getValidTimeDesc())){
            mVideoDetailModel.setValidTimeDesc(authResult.getValidTimeDesc());
        } else {
            mVideoDetailModel.setOrderedValidTime(authResult.getOrderedValidTime());
            mVideoDetailModel.setOrderedExpireTime(authResult.getOrderedExpireTime());
        }
    }

    private void loadRecommend() {
        // The reply is observed on the main thread. A successful value goes to mRecommendCallback,
        // and an error passes null there, which falls back to the category listing.
        if(isViewActive()) {
            OttDataManager.INSTANCE.getRecommendProgram(mVideoDetailModel.getCategoryCode(), mVideoDetailModel.getItemCode(), mVideoDetailModel.getItemType(), mVideoDetailModel.getItemDetail().getContentType(), "1")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BesTVResult>() {
                        @Override
                        public void accept(BesTVResult besTVResult) throws Exception {
                            // process onNext
                            mRecommendCallback.onReceiveEpgData(besTVResult);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // process onError
                            mRecommendCallback.onReceiveEpgData(null);
                        }
                    });
        }
    }

    private void getCategoryRecommendItems() {
        // Requests page 1 of the current category's programme list; the reply goes to
        // mCategoryPageCallback.
        OttDataManager.INSTANCE.queryProgramme(mVideoDetailModel.getCategoryCode(), 1, mCategoryPageCallback);
    }

    private void addCategoryRecommendItems(String curItemCode, List<Item> list) {
        // A HashSet is used, so items equal under Item's equals collapse into one entry. The final
        // list follows the set's iteration order, not the order of the source list.
        Set<Item> itemSet = new HashSet<>();

        List<Item> recommendList = mVideoDetailModel.getRecommendList();

        recommendList.clear();

        int videoSize = list.size();
        // Example: with RECOMMEND_MAX_COUNT at 6 and 10 items that include the current one, the
        // first 6 other items are taken. With only 4 items including the current one, the limit is
        // 4, but the loop ends after 3.
        int minVideoSize = Math.min(videoSize, DetailVideoConstantDef.RECOMMEND_MAX_COUNT);

        int i = 0;
        for (Item item : list) {
            // Compares codes case-insensitively, so the item being shown is never recommended to
            // itself.
            if (!curItemCode.equalsIgnoreCase(item.getCode())) {

                itemSet.add(item);

                i++;

                if (i >= minVideoSize) {
                    break;
                }
            }
        }

        recommendList.addAll(itemSet);
    }

    /**
     * Returns null for a null list; any non-null list, even an empty one, yields a bean.
     */
    private VideoDetailRecommendBean transferRecommendItems(List<Item> list) {
        VideoDetailRecommendBean videoDetailRecommendBean = null;

        if (list == null) {
            videoDetailRecommendBean = null;
        } else {
            int itemSize = list.size();
            LogUtils.debug(TAG, "==> transferRecommendItems. size = " + itemSize);
            for (int i = 0; i < itemSize; i++) {
                LogUtils.debug(TAG, "==> transferRecommendItems. title = " + list.get(i).getTitle());
                LogUtils.debug(TAG, "==> transferRecommendItems. ratingLevel = " + list.get(i).getRatinglevel());
            }

            videoDetailRecommendBean = new VideoDetailRecommendBean();

            // subList returns a view backed by the given list, not a copy. Example: with 10 items
            // and a maximum of 6, items 0 to 5 become the posters.
            List<Item> currentPageList = list.subList(0, Math.min(DetailVideoConstantDef.RECOMMEND_MAX_COUNT, itemSize));

            videoDetailRecommendBean.setShowTitle(true);

            videoDetailRecommendBean.setPosterItems(currentPageList);
        }

        return videoDetailRecommendBean;
    }

    /**
     * Preloading runs on a new thread. Autoplay waits until preLoad has returned and is then
     * posted to the main thread, and the autoplay flag is cleared afterwards so it fires once.
     */
    private void preLoadVideo(final String url) {
        // The preload runs off the main thread so the engine setup does not block the UI.
        LogUtils.debug(TAG, "preLoadVideo playUrl = " + url);
        new Thread(new Runnable() {
            public void run() {
                preLoad(url);
                // The worker thread has no Looper of its own, so the Handler is bound to the main
                // Looper explicitly. The view and autoplay checks run there after preLoad has
                // returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (isViewActive() && mVideoDetailModel.isAutoPlay()) {
                            autoPlay();
                            mVideoDetailModel.setAutoPlay(false);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     *  开始预缓存
     * @param url
     */
    protected void preLoad(String url) {
        // An inactive view, an empty URL or a missing detail clears the limited-free flag and
        // leaves prePlay unchanged.
        if (!isViewActive() || TextUtils.isEmpty(url)) {
            mVideoDetailModel.setPreLoadLimitedFree(false);
            return;
        }

        ItemDetail itemDetail = mVideoDetailModel.getItemDetail();

        if (itemDetail == null) {
            mVideoDetailModel.setPreLoadLimitedFree(false);
            return;
        }
        // The engine comes from getInstance and is shared, so it is stopped and closed before
        // being set up for this URL.
        PlayEngine preloadPlayer = PlayEngine.getInstance(mAppContext);
        if (preloadPlayer != null) {
            preloadPlayer.stop();
            preloadPlayer.close();

            // The record time is used only when the item is recorded and the time is at least 10,
            // and it is multiplied by 1000. Example: 125 becomes 125000.
            if (mVideoDetailModel.isRecorded() && 10 <= mVideoDetailModel.getRecordTime()) {
                preloadPlayer.setBookmark(mVideoDetailModel.getRecordTime() * 1000);
            }

            // This call comes after the record bookmark, so when both apply the autoplay seek time
            // is set last. Example: a seek of 0 for a different episode passes 0.
            if (mVideoDetailModel.getAutoPlaySeekTime() != -1) { //设置播放的时间点
                preloadPlayer.setBookmark(mVideoDetailModel.getAutoPlaySeekTime() * 1000);
            }
            // With ads present and an order status other than 2, an M3U list is built from the ads
            // followed by the stream URL and passed through the two-argument setPlayUrl.
            if (adResourceList.isEmpty() || mVideoDetailModel.getOrderStatus() == 2) {//广告未缓存或已经订购,原流预缓存
                preloadPlayer.setPlayUrl(url);
            } else {//拼接广告资源-预缓存
                preloadPlayer.setPlayUrl(AdTools.INSTANCE.buildM3UListWithAD(adResourceList, url), null);
            }
            // The play log info always carries the plain stream URL, even when an ad playlist was
            // set. The clip code is looked up through getRecordEpisodeIndex.
            IOTVMediaPlayer.VideoPlayLogItemInfo info = new IOTVMediaPlayer.VideoPlayLogItemInfo();
            info.playUrl = url;
            info.itemCode = itemDetail.getCode();
            info.videoClipCode = getClipCodeByEpisodeIndex(getRecordEpisodeIndex());
            info.categroyCode = mVideoDetailModel.getCategoryCode();
            info.recommendID = mVideoDetailModel.getRecommendRecId();
            preloadPlayer.setPlayLogInfo(info);
            preloadPlayer.preLoad();
            // playIndexVideo hands this preloaded stream to the player only for the episode that
            // getRecordEpisodeIndex returns.
            mVideoDetailModel.setPrePlay(true);
        }
    }

    private void autoPlay() {
        // Autoplay starts only for order status 2 or 0. For status 1, nothing is played.
        if (mVideoDetailModel.getOrderStatus() == 2 || mVideoDetailModel.getOrderStatus() == 0) {
            playIndexVideo(mVideoDetailModel.getAutoPlayIndex());
        }
    }

    /**
     * 播放已经记录的剧集
     */
    @Override
    public void playVideo() {
        // Plays the recorded episode, or the default episode for the display order when nothing is
        // recorded.
        playIndexVideo(getRecordEpisodeIndex());
    }

    /**
     * Recorded items use the record episode. An ascending series starts at 1, a descending series
     * at the last clip's episode index, and a single item at 1. mDetailCallBack stores only
     * details with at least one clip, so the last-clip lookup has an element.
     */
    private int getRecordEpisodeIndex() {
        int episodeIndex;
        if (mVideoDetailModel.isRecorded()) {
            episodeIndex = mVideoDetailModel.getRecordEpisodeIndex();
        } else {
            List<VideoClip> videoClipList = mVideoDetailModel.getVideoClip();
            int videoClipSize = videoClipList.size();
            if (mVideoDetailModel.isSeveral()) { //如果是连续剧
                if (mVideoDetailModel.isEpisodeDisplayAsc()) { //按升序排列（即剧集1~N）时，index都是从1开始
                    episodeIndex = 1;
                } else {
                    episodeIndex = videoClipList.get(videoClipSize - 1).getEpisodeIndex(); //按降序排列（即剧集N~1）时，index从size处开始
                }
            } else {
                episodeIndex = 1;
            }
        }
        return episodeIndex;
    }

    @Override
    public void order() {
        // Orders using the first clip's code and the product list saved by the last auth; the
        // reply goes to mOrderCallback.
        ItemDetail itemDetail = getItemDetail();
        if (itemDetail != null) {
            VideoClip videoClip = itemDetail.getVideoClip().get(0);
            String clipCode = videoClip.getVideoCode();

            OrderParam param = new OrderParam();
            param.setCategoryCode(mVideoDetailModel.getCategoryCode()).setItemCode(mVideoDetailModel.getItemCode()).
                    setItemName(itemDetail.getName()).setClipCode(clipCode).setType(itemDetail.getType()).
                    setProductList(mVideoDetailModel.getProductList()).setActor(itemDetail.getActor()).
                    setDirector(itemDetail.getDirector()).setDesc(itemDetail.getDesc());

            OttDataManager.INSTANCE.order(param, mOrderCallback);
        }
    }

    /**
     * 播放指定的已经更新的剧集
     * @param episodeIndex
     */
    @Override
    public void playIndexVideo(int episodeIndex) {
        Intent intent = new Intent();
        // The intent is filled before the record episode is read. processPlayIntent may clear the
        // autoplay flag, but getRecordEpisodeIndex does not read that flag.
        processPlayIntent(intent, episodeIndex);

        int recordEpisodeIndex = getRecordEpisodeIndex();
        // 如果播放的是预缓存的那集
        if (episodeIndex == recordEpisodeIndex && isPrePlay()) {
            LogUtils.debug(TAG, "==> playVideo. OnlineDetail havePrePlay...");

            // The play type is 1001 only when an order is needed and the preload is not
            // limited-free; otherwise it is 1002.
            int playType;
            if (mVideoDetailModel.isNeedOrder()) {
                if (mVideoDetailModel.isPreLoadLimitedFree()) {
                    playType = 1002;
                } else {
                    playType = 1001;
                }
            } else {
                playType = 1002;
            }

            intent.putExtra("PlayType", playType);
            intent.putExtra("havePrePlay", true);
            intent.putExtra("playURL", mVideoDetailModel.getPlayURL());

            // putStringArrayListExtra requires an ArrayList, so the model's URL list is copied
            // into one.
            ArrayList<String > playURLList = new ArrayList<String >();

            List<String > tempPlayURLList = mVideoDetailModel.getPlayURLList();
            for(String str : tempPlayURLList) {
                playURLList.add(str);
            }

            intent.putStringArrayListExtra("playURLList", playURLList);
        } else {
            // When the preload cannot be reused, the shared engine is stopped once, guarded by
            // mStopPlayEngine.
            if (!mStopPlayEngine) {
                mStopPlayEngine = true;
                PlayEngine preloadPlayer = PlayEngine.getInstance(mAppContext);
                if (preloadPlayer != null) {
                    preloadPlayer.stop();
                    preloadPlayer.close();
                }
            }
        }

        // These flags are cleared after every play request, so a second request does not hand over
        // the same preload again.
        mVideoDetailModel.setPrePlay(false);
        mVideoDetailModel.setPreLoadLimitedFree(false);

        intent.putExtra("programme_charge_type", mVideoDetailModel.getChargeType());
        intent.putExtra("product_code_list_for_qos", mVideoDetailModel.getProductCodeForQos());

        LogUtils.debug(TAG, "ready to play.");

        try {
            // The flag is set before launching the page and reset if no activity handles the
            // intent, so the engine can still be stopped later. The request code is 2001 when an
            // order is needed and 2002 otherwise.
            mStopPlayEngine = true;
            if (mVideoDetailModel.isNeedOrder()) {
                mView.showPlayPage(intent, 2001);
            } else {
                mView.showPlayPage(intent, 2002);
            }

        } catch (ActivityNotFoundException e) {
            mStopPlayEngine = false;
        }
    }

    @Override
    public VoiceExecuteResult playIndexVideoByVoice(int episodeIndex) {

        VoiceExecuteResult voiceExecuteResult;

        // Non-series items and negative indexes return the default result without playing
        // anything.
        if (!mVideoDetailModel.isSeveral()) {
            voiceExecuteResult = VoiceExecuteResult.create();
        } else if (episodeIndex < 0) {
            voiceExecuteResult = VoiceExecuteResult.create();
        } else {
            // The highest allowed index is the last clip's episode index. With a null clip list,
            // it stays 0, so any positive index is rejected. Example: last index 30 rejects 31 and
            // plays 30; 0 passes both checks.
            int maxEpisodeIndex = 0;
            List<VideoClip> clips = mVideoDetailModel.getVideoClip();
            if (clips != null) {
                int size = clips.size();
                maxEpisodeIndex = clips.get(size - 1).getEpisodeIndex();
            }

            if (episodeIndex > maxEpisodeIndex) {
                voiceExecuteResult = VoiceExecuteResult.create(false, R.string.voice_epi_gtt);
            } else {
                playIndexVideo(episodeIndex);

                // The success text is built from the voice repository context's resources,
                // formatted with the requested index.
                String text = VoiceTagRepository.getInstance().getContext().getResources().getString(R.string.voice_command_format_epi);
                voiceExecuteResult = VoiceExecuteResult.create(true, String.format(text, episodeIndex));
            }
        }

        return voiceExecuteResult;
    }

    @Override
    public void playSpotLight(Spotlight spotlight) {
        try {
            // The preload is stopped first because the spotlight plays different content from the
            // prepared stream.
            clearPrePlay();

            mStopPlayEngine = true;

            Intent spotLightIntent = getSpotLightIntent(spotlight);

            mView.showPlayPage(spotLightIntent, 2002);
        } catch (Exception e) {
            // Any exception while building or launching resets the flag, so the preload engine can
            // still be stopped later.
            mStopPlayEngine = false;
            LogUtils.showLog(TAG, "exception when play SpotLight. exception = " + e.getMessage());
        }

    }

    private void clearPrePlay() {
        // Stops and closes the shared engine only on the first call after a reset.
        if (!mStopPlayEngine) {
            mStopPlayEngine = true;
            PlayEngine preloadPlayer = PlayEngine.getInstance(mAppContext);
            if (preloadPlayer != null) {
                preloadPlayer.stop();
                preloadPlayer.close();
            }
        }
    }

    private Intent getSpotLightIntent(Spotlight spotlight) {
        // Uses the spotlight's own category path and code. The detail sent is a new ItemDetail of
        // type 0 that carries only the title, with play type 1005 and the current recommend id.
        Intent intent = new Intent();
        intent.putExtra("CategoryCode", spotlight.getCategoryPath());
        intent.putExtra("ItemCode", spotlight.getCode());
        intent.putExtra("fromDetail", true);
        ItemDetail detail = new ItemDetail();
        detail.setType(0);
        detail.setName(spotlight.getTitle());
        intent.putExtra("detail", detail);
        intent.putExtra("PlayType", 1005);
        intent.putExtra("RecID", mVideoDetailModel.getRecommendRecId());
        intent.putExtra("PlayType", 1005);
        LogUtils.debug(TAG, "ready to play.");
        return intent;
    }

    /**
     * Fills the shared extras for every episode play: codes, episode index, full detail, display
     * template (1 for number style, 2 otherwise), order and try-see data only when an order is
     * needed, the recommend id and the bookmark as JSON.
     */
    private void processPlayIntent(Intent intent, int episideIndex) {
        if (intent != null) {
            intent.putExtra("CategoryCode", mVideoDetailModel.getCategoryCode());
            intent.putExtra("ItemCode", mVideoDetailModel.getItemCode());
            intent.putExtra("fromDetail", true);
            intent.putExtra("episodeIndex", episideIndex);
            intent.putExtra("detail", mVideoDetailModel.getItemDetail());

            if (mVideoDetailModel.isEpisodeDisplayNumStyle()) {
                intent.putExtra("item_display_template", 1);
            } else {
                intent.putExtra("item_display_template", 2);
            }

            if (mVideoDetailModel.isEpisodeDisplayAsc()) {
                intent.putExtra("item_display_asc", true);
            } else {
                intent.putExtra("item_display_asc", false);
            }

            if (mVideoDetailModel.isNeedOrder()) {
                intent.putExtra("video_need_order", true);
                intent.putExtra("productList", JsonUtils.ObjToJson(mVideoDetailModel.getProductList()));
                intent.putExtra("trySeeTime", mVideoDetailModel.getTrySeeTime());
            }

            intent.putExtra("RecID", mVideoDetailModel.getRecommendRecId());

            if (mVideoDetailModel.getBookmark() != null) {
                intent.putExtra("bookMark", JsonUtils.ObjToJson(mVideoDetailModel.getBookmark()));
            }

            if (mVideoDetailModel.isAutoPlay()) { //就是用加工好的bookmark 顶替掉了收藏（记录）的历史 bookmark 然后替换了播放，实现autoplay
                mVideoDetailModel.setAutoPlay(false);
                // This bookmark overwrites the one put above under the same "bookMark" key.
                // Example: autoplay index 4 with seek 60 sends item index 4 and offset 60.
                History history = new History();
                history.setItem_index(mVideoDetailModel.getAutoPlayIndex());
                history.setOffset(mVideoDetailModel.getAutoPlaySeekTime());
                intent.putExtra("bookMark", JsonUtils.ObjToJson(history));
            }
        }
    }

    private boolean isPrePlay() {
        // Returns false before a model exists.
        return mVideoDetailModel != null ? mVideoDetailModel.isPrePlay() : false;
    }

    @Override
    public void operateFavorite() {
        ItemDetail detailDto = mVideoDetailModel.getItemDetail();
        if (detailDto != null) {
            // The toggle is optimistic: the model flag and the button change right away, and the
            // handler only logs the add or delete success codes.
            boolean isCollectedBefore = mVideoDetailModel.isCollect();

            LogUtils.debug(TAG, "==> operateFavorite. isFavorite = " + isCollectedBefore);

            String videoClipUri = "";
            List<VideoClip> videoClipList = detailDto.getVideoClip();
            // The first clip's URI is sent when there is one; otherwise "" is used.
            if (videoClipList != null && videoClipList.size() > 0) { //有的片子的videoclip就是空的
                VideoClip videoClip = videoClipList.get(0);
                if (videoClip != null) {
                    videoClipUri = videoClip.getUri();
                }
            }

            if (!isCollectedBefore) {
                HisFavSwitchHelper.getInstance().onlineAddFavorite(detailDto.getCode(),
                        mVideoDetailModel.getCategoryCode(), videoClipUri, detailDto.getType(),
                        StringUtils.getValidImageUrl(detailDto.getPoster()), detailDto.getName(), mFeedbackHandler);

                mVideoDetailModel.setCollect(true);
            } else {
                HisFavSwitchHelper.getInstance().onlineDeleteFavorite(detailDto.getCode(),
                        mVideoDetailModel.getCategoryCode(), detailDto.getName(), detailDto.getType(),
                        mFeedbackHandler);

                mVideoDetailModel.setCollect(false);
            }

            mView.updateCollectBtn();

            // Receives the state from before the toggle, so the log records which operation was
            // performed.
            sendFavoriteClickQosLog(isCollectedBefore);
        }
    }

    private void sendFavoriteClickQosLog(boolean isCollectedBefore) {
        LogUtils.debug("Qos:" +TAG,"sendFavoriteClickQosLog");
        int FAVORITE_OPERATION_TYPE_CANCEL = 0;
        int FAVORITE_OPERATION_TYPE_COLLECT = 1;

        FavoriteClickQosLog favoriteQosLog = new FavoriteClickQosLog();
        favoriteQosLog.setCollectTime(System.currentTimeMillis());

        // A favourite that was already collected logs 0; otherwise it logs 1.
        int operationType = isCollectedBefore ? FAVORITE_OPERATION_TYPE_CANCEL : FAVORITE_OPERATION_TYPE_COLLECT;
        favoriteQosLog.setFavoriteStatus(operationType);

        // Category, content code and name are set only when non-empty. The favourite type is fixed
        // at 1, and the app code and rec id are empty strings.
        if (mVideoDetailModel != null) {
            String categoryCode = mVideoDetailModel.getCategoryCode();
            if (!TextUtils.isEmpty(categoryCode)) {
                favoriteQosLog.setCategoryCode(categoryCode);
            }

            String itemCode = mVideoDetailModel.getItemCode();
            if (!TextUtils.isEmpty(itemCode)) {
                favoriteQosLog.setContentCode(itemCode);
            }

            ItemDetail itemDetail = mVideoDetailModel.getItemDetail();
            if (itemDetail != null) {
                String favoriteName = itemDetail.getName();
                if (!TextUtils.isEmpty(favoriteName)) {
                    favoriteQosLog.setContentName(favoriteName);
                }
            }
        }
        favoriteQosLog.setFavoriteType(1);
        favoriteQosLog.setAppCode("");
        favoriteQosLog.setRecId("");

        IQosManagerProxy qos = AdapterManager.getInstance().getQosManagerProxy();
        qos.send(favoriteQosLog);
    }

    @Override
    public void updateInfoFromPlayer(Intent intent) {
        // getPlayRet never returns null, so this block always runs for a returned intent.
        VideoDetailPlayRetBean data = getPlayRet(intent);

        if (data != null) {
            // For a series, the episode the player reports becomes the record. A single item stays
            // recorded only when the player reported it can continue.
            if (mVideoDetailModel.isSeveral()) {
                if (data.getCurEpisode() >= 0) {
                    mVideoDetailModel.setRecordEpisodeIndex(data.getCurEpisode());
                    mVideoDetailModel.setRecorded(true);
                } else {
                    mVideoDetailModel.setRecorded(false);
                }
            } else {
                mVideoDetailModel.setRecorded(!data.isPlayOver());
            }

            // The bookmark is replaced, or set to null when the player returned no "bookMark"
            // extra.
            String history = intent.getStringExtra("bookMark");
            History record = null;
            if (history != null) {
                record = JsonUtils.ObjFromJson(history, History.class);
            }
            mVideoDetailModel.setBookmark(record);

            if (isViewActive()) {
                mView.updatePlayBtn();
            }
        }
    }

    /**
     * Missing extras give playOver true and episode 1. A negative episode is clamped to 0.
     * Example: crtEpisode -3 gives 0, so a series is then recorded at episode 0.
     */
    private VideoDetailPlayRetBean getPlayRet(Intent intent) {
        VideoDetailPlayRetBean data = new VideoDetailPlayRetBean();
        boolean continuePlay = intent.getBooleanExtra("isContinuePlay", false);
        int curEpisodeIndex = intent.getIntExtra("crtEpisode", 1); //实际可以播放的那集
        LogUtils.debug(TAG, "==> getPlayRet. isContinuePlay = " + continuePlay + " curEpisodeIndex = " + curEpisodeIndex);
        data.setPlayOver(!continuePlay);
        data.setCurEpisode(curEpisodeIndex >= 0 ? curEpisodeIndex : 0);

        return data;
    }

    private ItemDetail getItemDetail() {
        // Returns null before a model exists.
        return mVideoDetailModel != null ? mVideoDetailModel.getItemDetail() : null;
    }

    // 回到Detail时需要要重置数据用的
    private void resetData() {
        // mEpgDetailStartTime is not reset here; loadData sets it again on the next load.
        mVideoDetailModel = new VideoDetailModel();

        mTaskIdInfo = "";
        mCurProgrammeEnterTime = 0;
        mPsAuthStartTime = 0;

        mStopPlayEngine = false;
        mIsInitCompleted = false;
    }

    /**
     * 跳转到另外一个剧集
     */
    @Override
    public void clear2AnotherVideo(Item item) {
        // The visit is reported before the reset, because the reset discards the detail that the
        // report reads.
        reportCurProgrammeVisitedLog();

        if (isViewActive()) {
            mView.innerReset();
        }

        resetData();
        // Switching items never autoplays, whatever extras started the screen.
        mVideoDetailModel.setAutoPlay(false);

        mVideoDetailModel.setCategoryCode(item.getParentCode());
        mVideoDetailModel.setItemCode(item.getCode());

        LogUtils.debug(TAG, "clear2AnotherVideo. itemCategoryCode = " + item.getParentCode() + " itemCode =" + item.getCode());

        // The recommend id is read after resetData, so it comes from the new model rather than the
        // previous item.
        InteRecommendParamForDetail param = new InteRecommendParamForDetail(mVideoDetailModel.getRecommendRecId(), item.getModuleId(), mVideoDetailModel.getItemCode());
        loadData(param);
    }

    public void reportCurProgrammeVisitedLog() {
        if (isViewActive()) {
            // Nothing is reported until a detail has been loaded.
            ItemDetail detailDto = mVideoDetailModel.getItemDetail();
            if (detailDto != null) {
                String activityName = mView.getActivityName();

                DetailVideoReportWrapper.reportCurPageVisitedLog(activityName, mCurProgrammeEnterTime,
                        mVideoDetailModel.getCategoryCode(), detailDto.getCode(), detailDto.getName());
            }
        }
    }

    /**
     * 激活选集页面
     */
    @Override
    public void activateEpisodeSelect(AdapterView.OnItemClickListener onItemClickListener,
            EpisodeSelectionDialog.OnCancelListener onCancelListener) {
        // The last watched episode is computed before checking whether clips exist.
        int lastWatchEpisode = getRecordEpisodeIndex();

        LogUtils.debug(TAG, "==> onSelectEpisode. episodeIndex = " + lastWatchEpisode
                + " update = " + mVideoDetailModel.getUpdateEpisode() + " total = " + mVideoDetailModel.getTotalEpisode());

        // With no clips, an error dialog is shown instead of the selector.
        if (mVideoDetailModel.getVideoClip() != null && mVideoDetailModel.getVideoClip().size() > 0) {
            EpisodeSelectionDialog.Builder builder = new EpisodeSelectionDialog.Builder()
                    .setUpdateEpisodeNum(mVideoDetailModel.getUpdateEpisode())
                    .setUpdateEpisodeTitle(mVideoDetailModel.getUpdateEpisodeTitle())
                    .setTotalEpisode(mVideoDetailModel.getTotalEpisode())
                    .setLastWatchEpisode(lastWatchEpisode)
                    .setOnItemClickListener(onItemClickListener)
                    .setVideoClips(mVideoDetailModel.getVideoClip())
                    .setEpisodeMarks(mVideoDetailModel.getEpisodeMarks())
                    .setDisplayCustoms(mVideoDetailModel.isEpisodeDisplayNumStyle(),
                            mVideoDetailModel.isEpisodeDisplayUpdateNum(),
                            mVideoDetailModel.isEpisodeDisplayAsc())
                    .setOnCancelListener(onCancelListener);

            if (isViewActive()) {
                mView.showEpisodeDialog(builder);
            }
        } else {
            if (isViewActive()) {
                mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_VIDEOCLIP_EMPTY);
            }
        }
    }

    /**
     * 激活剧情简介页面
     */
    @Override
    public void activateDesc() {
        // Shows the full name and description only once a detail has loaded.
        if (mVideoDetailModel != null && mVideoDetailModel.getItemDetail() != null) {
            ItemDetail itemDetail = mVideoDetailModel.getItemDetail();

            if (isViewActive()) {
                mView.showMoreDesc(itemDetail.getName(), itemDetail.getDesc());
            }
        }
    }

    private boolean isViewActive() {
        // Every view access in the callbacks relies on this check, which is false after
        // cancelContract.
        return mView != null && mView.isActive();
    }

    @Override
    public void cancelContract() {
        // Detaches in both directions so the view drops its reference to this presenter.
        if (mView != null) {
            mView.setPresenter(null);
        }

        mView = null;
    }

    private EpgDataCallBack mDetailCallBack = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            // The detail log is sent before any checks, for success and for failure.
            reportEpgDetailLog(result);
            if (isViewActive()) {
                String tips = result.getResultMsg();
                if (tips == null) {
                    tips = "";
                }
                int errorCode = result.getResultCode();
                if (result != null && result.isSuccessed()) {
                    ItemDetail itemDetail = (ItemDetail) result.getResultObj();

                    // A detail is stored only when it has at least one clip. Later episode lookups
                    // rely on this, and the fav/history query then continues the chain.
                    if (itemDetail.getVideoClip() != null && itemDetail.getVideoClip().size() > 0) {
                        mVideoDetailModel.setItemDetail(itemDetail);

                        mView.bindVoiceIndexPlay();
                        mView.updatePosterView(mVideoDetailModel.getPosterBean());
                        queryFavHistory(); // 查询播放记录和收藏状况的接口
                    } else {
                        // The progress dialog is dismissed later by the auth callback on success;
                        // these error paths only show a dialog.
                        mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_VIDEOCLIP_EMPTY, errorCode, tips);
                    }
                } else {
                    mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL, errorCode, tips);
                }
            }
        }
    };

    private EpgDataCallBack mAuthCallback = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isViewActive()) {
                String tips = result.getResultMsg();
                if (tips == null) {
                    tips = "";
                }

                int errorCode = result.getResultCode();
                // Return code -1 maps to the timeout error. Code 4 maps to the PS error when
                // |errorCode| > 1000 and to the generic error otherwise. Code 10 maps to the
                // op-auth error with code 0. Codes above 5 map to the generic error, and all other
                // codes take the success path. Example: code 4 with errorCode -1200 gives the PS
                // error.
                AuthResult authResult = (AuthResult)result.getResultObj();
                if (authResult == null) {
                    LogUtils.debug(TAG, "authResult is null");
                    mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, errorCode, tips);
                } else {
                    int returnCode = authResult.getReturnCode();

                    LogUtils.debug(TAG, "authResult returnCode = " + returnCode);
                    if (returnCode == -1) {
                        mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT, errorCode, tips);
                    } else if (returnCode == 4) {
                        if (Math.abs(errorCode) > 1000) {
                            mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, errorCode, tips);
                        } else {
                            mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, errorCode, tips);
                        }
                    } else if (authResult.getReturnCode() == 10) {
                        LogUtils.debug(TAG, "onOrderCallBack, AUTH_RESULT_OPERAUTH_FIALED, resultMsg = " + tips);
                        mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL, 0, tips);
                    } else if (returnCode > 5) {
                        mView.showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, errorCode, tips);
                    } else {
                        // The primary URL is the first multi-CDN URL, or the single play URL when
                        // the list is empty.
                        mVideoDetailModel.setPlayURLList(authResult.getPlayURLMultyCDN());
                        boolean isMultyCDNUrlEmpty = authResult.getPlayURLMultyCDN().isEmpty();
                        if(isMultyCDNUrlEmpty) {
                            mVideoDetailModel.setPlayURL(authResult.getPlayURL());
                        } else {
                            mVideoDetailModel.setPlayURL(authResult.getPlayURLMultyCDN().get(0));
                        }
                        boolean isPreLoadLimitedFree = authResult.isLimitedFree();
                        LogUtils.debug(TAG, "==> onReceiveEpgData.mAuthCallback isPreLoadLimitedFree = " + isPreLoadLimitedFree);

                        mVideoDetailModel.setPreLoadLimitedFree(isPreLoadLimitedFree);

                        // 根据鉴权返回数据更新订购相关信息
                        updateAuthResultInfo(authResult, false);

                        mView.updateDescriptionView(mVideoDetailModel.getDescBean());
                        mView.updateSpotlightAndDelayStarView(mVideoDetailModel.getSpotLights(), mVideoDetailModel.getStars());

                        LogUtils.debug(TAG, "PlayURL = " + authResult.getPlayURL());

                        mView.cancelProgressDialog();

                        mIsInitCompleted = true;

                        reportPsAuthLog(result);

                        // Recommendations and the preload are started only after auth succeeds,
                        // because both need the detail and the auth data.
                        loadRecommend();

                        // Uses the same URL choice as the model's primary URL above.
                        String playUrl = isMultyCDNUrlEmpty ? authResult.getPlayURL() : authResult.getPlayURLMultyCDN().get(0);
                        preLoadVideo(playUrl);  // 开始预缓存
                    }
                }
            }
        }
    };

    private EpgDataCallBack mOrderCallback = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isViewActive()) {
                AuthResult authResult = (AuthResult) result.getResultObj();
                if (authResult != null) {
                    LogUtils.debug(TAG, "==> orderCallback. auth result code = " + authResult.getReturnCode());
                    // Only return code 2 acts: it stores the new URLs, refreshes the order views
                    // and plays. Any other code does nothing.
                    if (authResult.getReturnCode() == 2) {
                        mVideoDetailModel.setPlayURLList(authResult.getPlayURLMultyCDN());
                        boolean isUrlEmpty = authResult.getPlayURLMultyCDN().isEmpty();
                        if (isUrlEmpty) {
                            mVideoDetailModel.setPlayURL(authResult.getPlayURL());
                        } else {
                            mVideoDetailModel.setPlayURL(authResult.getPlayURLMultyCDN().get(0));
                        }

                        //订购后 更新价格
                        updateAuthResultInfo(authResult, true);

                        mView.operationRequestFocus();
                        // playVideo may reuse a preload that is still flagged, handing its stored
                        // URL to the player.
                        playVideo();
                    }
                }
            }
        }
    };

    private EpgDataCallBack mRecommendCallback = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(final BesTVResult result) {
            if (isViewActive()) {
                if (result != null && result.isSuccessed() && result.getResultObj() != null &&
                        result.getResultObj() instanceof RecommendProgram) {
                    RecommendProgram recommendItem = (RecommendProgram) result.getResultObj();

                    // An empty, failed or unexpected reply falls back to the category listing.
                    if (recommendItem.getPrograms() != null && recommendItem.getPrograms().size() > 0) {
                        List<Item> list = new ArrayList<>();
                        int videoSize = recommendItem.getPrograms().size();
                        // Example: with a maximum of 6 and 10 programs, only the first 6 are
                        // converted. Any that convert to null are dropped, so 2 nulls leave 4
                        // items.
                        int minVideoSize = Math.min(DetailVideoConstantDef.RECOMMEND_MAX_COUNT, videoSize);

                        for (int i = 0; i < minVideoSize; i++) {
                            Item item = Item.buildFromProgram(recommendItem.getPrograms().get(i));
                            if (item != null) {
                                list.add(item);
                            }
                        }

                        // The model's list is replaced in place. The bean wraps a subList view of
                        // the local list, not of the model's list.
                        mVideoDetailModel.getRecommendList().clear();
                        mVideoDetailModel.getRecommendList().addAll(list);
                        VideoDetailRecommendBean bean = transferRecommendItems(list);
                        mView.updateRecommendView(bean);
                    } else {
                        getCategoryRecommendItems();
                    }
                } else {
                    getCategoryRecommendItems();
                }
            }
        }
    };

    private EpgDataCallBack mCategoryPageCallback = new EpgDataCallBack() {
        @Override
        public void onReceiveEpgData(BesTVResult result) {
            if (isViewActive()) {
                if (result != null && result.isSuccessed()) {
                    // The bean starts empty, so the view still gets a bean when the items or the
                    // detail are missing.
                    ItemResult itemResult = (ItemResult) result.getResultObj();
                    VideoDetailRecommendBean bean = new VideoDetailRecommendBean();

                    if (itemResult != null && itemResult.getItems() != null &&
                            mVideoDetailModel.getItemDetail() != null) {
                        addCategoryRecommendItems(mVideoDetailModel.getItemDetail().getCode(), itemResult.getItems());
                        bean = transferRecommendItems(mVideoDetailModel.getRecommendList());
                    }

                    if (isViewActive()) {
                        mView.updateRecommendView(bean);
                    }
                } else {
                    // A failed category query only dismisses the progress dialog and leaves the
                    // recommend view unchanged.
                    mView.cancelProgressDialog();
                }
            }
        }
    };

    /**
     * Routes fav/history results to the presenter, and ignores messages when the presenter is gone
     * or its view is inactive.
     */
    public class FeedbackHandler extends Handler {

        WeakReference<VideoDetailPresenter> presenterRef;

        public FeedbackHandler(VideoDetailPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (presenterRef.get() == null) {
                return;
            }

            if (!presenterRef.get().isViewActive()) {
                return;
            }

            // 11101 delivers the status object. 11102, 11103 and 10000 are treated as failure and
            // pass null. 10001 and 10007 are only logged, and other codes are ignored.
            switch (msg.what) {
                case 11101:
                    LogUtils.debug(TAG, "into QUERY_STATUS_SUCCESS");
                    StatusResult.Status result = (StatusResult.Status) msg.obj;
                    presenterRef.get().onReceiveFavHistoryResult(result);
                    break;
                case 11103:
                case 11102:
                case 10000:
                    LogUtils.debug(TAG, "into QUERY_STATUS_FAIL");
                    presenterRef.get().onReceiveFavHistoryResult(null);
                    break;
                case 10001:
                    LogUtils.debug(TAG, "ADD_FAVORITE_SUCCESS");
                    break;
                case 10007:
                    LogUtils.debug(TAG, "DELETE_FAVORITE_SUCCESS");
                    break;
            }
            
        }
    }

    /**
     * Returns the live model. resetData replaces it, so a reference taken before
     * clear2AnotherVideo points at the old item.
     */
    public VideoDetailModel getVideoDetailModel() {
        return mVideoDetailModel;
    }

    /**
     * preLoad reads this list: an empty list means the plain stream is preloaded. It is not reset
     * when switching items, and the next loadData overwrites it.
     */
    List<Advertising> adResourceList = new ArrayList<>();//保存广告资源对象
    /**
     * Unlike the data callbacks, this listener does not check whether the view is active.
     */
    AdLoadListener adLoadListener = new AdLoadListener() {
        @Override
        public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> adList) {
            LogUtils.showLog(TAG, "adLoadListener,onLoadAdSuccess");
            // The list reference from the listener replaces the field outright.
            adResourceList = adList;
        }

        @Override
        public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
            LogUtils.showLog(TAG, "adLoadListener,onLoadAdFail");
            // On failure the current list is emptied in place, so preLoad falls back to the plain
            // stream URL.
            if (adResourceList != null) {
                adResourceList.clear();
            }
        }
    };

}
