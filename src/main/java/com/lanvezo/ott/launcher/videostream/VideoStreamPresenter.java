/*
 * Drives a three-level browser of channel packages, channels and programs for the video stream
 * screen, and starts playback of the item the user has focused. showUI picks a starting layer and
 * focus bean. queryAndRefreshView loads the package list, and updateUIDatas then hands off to
 * updatePackages, updateChannels or updatePrograms. Each of these fetches one page from
 * OttDataManager, locates the focused entry and pushes it to IVideoStreamView. selectChannelIndex
 * keeps mCrtPlayItemBean and the package, channel and program indexes in step with focus moves,
 * and realPlay turns that bean into a SmartPresenter.play call. Every Rx subscription is observed
 * on the Android main thread, and calls into mVideoStreamView sit behind isViewRemoved, so
 * destoryView can run while requests are still pending.
 */
package com.lanvezo.ott.launcher.videostream;

import android.app.Fragment;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramKt;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.bean.ChPlayRecord;
import com.lanvezo.ott.launcher.bean.ChannelFloatBean;
import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.bean.ProgramFloatBean;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.presenter.PlayDataManager;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.videostream.iml.LoadingDiaogListener;
import com.lanvezo.ott.launcher.view.FloatFocusView;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Random;

public class VideoStreamPresenter {
    private final String TAG = "VideoStreamPresenter";

    //一页展示的频道条数
    private final int CHANNEL_NUM_PER_PAGE = 20;
    //一页展示的节目或片花条数
    private final int PROGRAM_NUM_PER_PAGE = 10;
    //随机数范围0~10以内
    private final int MAX_RANDOM_VALUE = 10;
    /**
     * Set to null by destoryView; isViewRemoved treats null as removed, so asynchronous callbacks
     * that arrive later skip their view updates instead of dereferencing it.
     */
    private IVideoStreamView mVideoStreamView;
    /**
     * The focused selection (package, channel page, channel, program page, program), which is not
     * necessarily what is playing; realPlay compares it with the SmartPresenter's bean before
     * starting playback. Most update paths replace it with a new bean instead of editing it, but
     * channel name and template code are written in place when the same channel is refocused.
     */
    private SmartPlayItemBean mCrtPlayItemBean;
    /**
     * Index of the focused package in mAllChannelPackage, taken from RealSelectInfo.realPos or
     * from the package code lookup in updatePackages.
     */
    private int mCrtPackageIndex;
    /**
     * Position of the focused channel across the whole channel list of the package, not within one
     * page; updateChannels rebuilds it from the page index and the in-page position.
     */
    private int mCrtChannelIndex;
    /**
     * Position of the focused program across the channel's whole program list.
     * isProgramLayerTopEdge compares it with 0, and the play and float paths turn it back into an
     * in-page position with PROGRAM_NUM_PER_PAGE.
     */
    private int mCrtProgramIndex;
    /**
     * Starts at PACKAGE_LAYER but is changed only through setCurrentUiLayer. refreshLayerUI sets
     * it before a fetch, and the update callbacks set it again once their data is shown.
     */
    private VideoStreamUiLayer mCurrentUiLayer = VideoStreamUiLayer.PACKAGE_LAYER;
    private DialogMediator mDialogMediator;
    private List<ChannelPackage> mAllChannelPackage;
    /**
     * Set true by the two onError...PlayerDataError handlers when a play attempt for the
     * still-focused item fails. The next non-smart showUI then reopens on CHANNEL_LAYER instead of
     * the remembered layer, and clears the flag.
     */
    private boolean mIsPrePlayDataError = false;
    /**
     * Last focus reported through selectChannelIndex, whatever its layer; the float bindings read
     * it to build program floats and to detect that focus has moved off a channel.
     */
    private RealSelectInfo mCrtSelectItemDataInfo;

    /**
     * Returns the shared list itself; it stays null until queryAndRefreshView or updatePackages
     * receives a non-empty package list, and an empty reply later never clears it.
     */
    public List<ChannelPackage> getmAllChannelPackage() {
        return mAllChannelPackage;
    }

    /**
     * Starts with an empty SmartPlayItemBean so the update paths can read its codes before any
     * selection or player bean has been applied.
     */
    public VideoStreamPresenter(IVideoStreamView videoStreamView) {
        mVideoStreamView = videoStreamView;
        mCrtPlayItemBean = new SmartPlayItemBean();
        mDialogMediator = new DialogMediator();
    }
    /**
     * 展示视频流UI
     * @param launcherPresenter
     * @param loadingDiaogListener
     * @param isPlayChange
     * @param position
     * @param programCode
     */
    public void showUI(SmartPresenter launcherPresenter, LoadingDiaogListener loadingDiaogListener, boolean isPlayChange, String position, String programCode) {
        // CHANNEL_LAYER is the default; the smart-position path always opens on it once its async
        // lookup succeeds.
        VideoStreamUiLayer showLayer = VideoStreamUiLayer.CHANNEL_LAYER;
        // A smart position carries its own package and channel codes, so the player's current bean
        // is ignored and the channel page is looked up from those codes instead.
        if (RecommendViewJumpUtil.isSmartPosition(position)) {
            mIsPrePlayDataError = false;
            queryPostionUriPlayItemBean(launcherPresenter,position,loadingDiaogListener,programCode);
        } else {
            // With no player bean, mCrtPlayItemBean and the indexes are left as they were, and the
            // refresh below works from the previous focus.
            if (launcherPresenter.getCrtPlayItemBean() != null) {
                resetChannelIndex();
                // A play change or a previous data error keeps the CHANNEL_LAYER default; only an
                // unchanged, error-free player reopens on the layer that was showing before.
                if (isPlayChange || mIsPrePlayDataError) {
                } else {
                    showLayer = getCurrentUiLayer();
                }
                mIsPrePlayDataError = false;
                // Focus is reset to whatever the player is playing, so the reopened list centres
                // on the current program rather than on the last browse position.
                mCrtPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(launcherPresenter.getCrtPlayItemBean());
                LogUtils.debug(TAG, "showUI " + "showLayer:" + showLayer + ",mCrtPlayItemBean str:" + mCrtPlayItemBean.myInfoStr());
            }
            // Runs in both branches above; refreshLayerUI does nothing once the view is gone, so
            // no request is made for a removed screen.
            refreshLayerUI(launcherPresenter, loadingDiaogListener, showLayer, mCrtPlayItemBean);
        }
    }
    /**
     * 根据位置解析出的频道包和频道编码，异步查询频道所在页并刷新频道层
     * @param launcherPresenter
     * @param position
     * @param loadingDiaogListener
     * @param programCode
     */
    private void queryPostionUriPlayItemBean(final SmartPresenter launcherPresenter, String position, final LoadingDiaogListener loadingDiaogListener,String programCode) {
        // Indexes are cleared before the lookup, so updateChannels recomputes mCrtChannelIndex
        // from the page it receives.
        resetChannelIndex();
        // A null result means the position could not be split into codes; element 0 is used as the
        // package code and element 1 as the channel code.
        String[] codes = RecommendViewJumpUtil.getChannelCode(position);
        if(codes == null) {
            showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR);
        }else{
            final SmartPlayItemBean itemBean = new SmartPlayItemBean();
            itemBean.channelPackageCode = codes[0];
            itemBean.channelCode = codes[1];
            // The program is built from the given code only; updateChannels and the later play
            // paths locate it by that code.
            itemBean.program = ProgramKt.buildProgram(programCode);
            LogUtils.debug(TAG, "queryPostionUriPlayItemBean " + " :" + itemBean.myInfoStr());
            // Asks which page of the package holds the channel; updateChannels rejects a page
            // index below 1, so only a usable index gets past that step.
            OttDataManager.INSTANCE
                    .getPageIndexInPackage(itemBean.channelCode,itemBean.channelPackageCode)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
                        @Override
                        public void accept(BesTVResult besTVResult) throws Exception {
                            // Only an Integer result is accepted as the page index; a successful
                            // reply of any other type is treated as a channel data failure.
                            if (besTVResult.isSuccessed() ) {
                                if(besTVResult.getResultObj() instanceof  Integer) {
                                    itemBean.channelPageIndex = (Integer) besTVResult.getResultObj();
                                    LogUtils.debug(TAG, "queryPostionUriPlayItemBean " +
                                            "channelPageIndex:" + itemBean.channelPageIndex);
                                    // mCrtPlayItemBean is replaced only after the page index is
                                    // known; on any failure the previous focus bean stays in
                                    // place.
                                    mCrtPlayItemBean = itemBean;
                                    refreshLayerUI(launcherPresenter, loadingDiaogListener,VideoStreamUiLayer.CHANNEL_LAYER,mCrtPlayItemBean);
                                } else {
                                    showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                                }
                            }else {
                                // A failed reply shows the server's error text converted by
                                // EpgErrorCode next to the generic channel-data error.
                                showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL,EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg()));
                            }
                        }
                    },new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Stream errors only log and show the dialog; the focus bean and layer
                            // are left unchanged.
                            if (throwable != null) {
                                LogUtils.showLog(TAG, "queryPostionPlayIntemBean:" + throwable.toString());
                                throwable.printStackTrace();
                            }
                            showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                        }
                    });
        }
    }
    /**
     * Ignores null, so a missing player bean never wipes the current focus.
     */
    @SuppressWarnings("unused")
    public void setCrtPlayItemBean(SmartPlayItemBean playItemBean) {
        if (playItemBean != null) {
            mCrtPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(playItemBean);
        }
    }
    /**UI是否需要刷新
     * @param launcherPresenter 播控模块
     * @param isPlayChange
     * @return
     */
    public boolean isNeedRefreshByPlayer(SmartPresenter launcherPresenter, boolean isPlayChange) {
        // Defaults to true: when either bean is missing the caller always refreshes.
        boolean isRefresh = true;
        if (mCrtPlayItemBean != null && launcherPresenter.getCrtPlayItemBean() != null) {
            SmartPlayItemBean nPlayItemBean = launcherPresenter.getCrtPlayItemBean();
            LogUtils.debug(TAG, "isPlayerChangeUIlayer mCrtPlayItemBean:" + mCrtPlayItemBean.myInfoStr());
            LogUtils.debug(TAG, "isPlayerChangeUIlayer nPlayItemBean:" + nPlayItemBean.myInfoStr());
            // From here on, only a program-code change (or a play change on a channel with no
            // program) triggers a refresh; PACKAGE_LAYER never does.
            isRefresh = false;
            switch (getCurrentUiLayer()) {
                case CHANNEL_LAYER:
                    // With no focused program code there is nothing to compare, so the caller's
                    // isPlayChange flag decides; otherwise a different program code on the player
                    // means the channel list must move.
                    if(TextUtils.isEmpty(mCrtPlayItemBean.program.getCode())) {
                        isRefresh = isPlayChange;
                    }else{
                        if (!TextUtils.equals(mCrtPlayItemBean.program.getCode(), nPlayItemBean.program.getCode())) {
                            isRefresh = true;
                        }
                    }
                    break;
                case PROGRAM_LAYER:
                    // In the program list, a different playing program code forces a refresh, for
                    // example focus on code A while the player moved to B.
                    if (!TextUtils.equals(mCrtPlayItemBean.program.getCode(), nPlayItemBean.program.getCode())) {
                        isRefresh = true;
                    }
                    break;
                default:
                    break;
            }
        }
        return isRefresh;
    }

    /**
     * 重置频道包、频道、节目索引
     */
    private void resetChannelIndex() {
        // Called before any new focus bean is applied, so stale positions from another package
        // never combine with new codes.
        LogUtils.debug(TAG, "resetChannelIndex");
        mCrtPackageIndex = 0;
        mCrtChannelIndex = 0;
        mCrtProgramIndex = 0;
    }

    public VideoStreamUiLayer getCurrentUiLayer() {
        return mCurrentUiLayer;
    }

    /**
     * The single write point for the layer; the view switches happen separately in refreshUIViews.
     */
    public void setCurrentUiLayer(VideoStreamUiLayer layer) {
        LogUtils.showLog(TAG, "setCurrentUiLayer layer:" + layer);
        this.mCurrentUiLayer = layer;
    }

    /**
     * Stores the raw selection first so the float bindings see it, then updates the focus bean for
     * the layer the selection came from. A layer outside the three cases only stores the info and
     * logs.
     */
    public void selectChannelIndex(VideoStreamUiLayer uiLayer, RealSelectInfo info) {
        mCrtSelectItemDataInfo = info;
        switch (uiLayer) {
            case CHANNEL_LAYER:
                updatePlayItemChannelInfo(info);
                break;
            case PROGRAM_LAYER:
                updatePlayItemProgramInfo(info);
                break;
            case PACKAGE_LAYER:
                updatePlayItemChannelPackageInfo(info);
                break;
        }
        LogUtils.debug(TAG, "mCrtPackageIndex=" + mCrtPackageIndex + ",mCrtChannelIndex=" + mCrtChannelIndex + ",mCrtProgramIndex=" + mCrtProgramIndex);
        LogUtils.debug(TAG, "selectChannelIndex:" + mCrtPlayItemBean.myInfoStr() + ",Layer:" + uiLayer);
    }

    /**
     * 刷新包名
     * @param info
     */
    private void updatePlayItemChannelPackageInfo(RealSelectInfo info) {
        // realPos is the item's position in the whole list, not within a page.
        int pos = info.realPos;
        LogUtils.debug(TAG, "updatePlayItemChannelPackageInfo" + ",mCrtPackageIndex:" + mCrtPackageIndex + ",pos：" + pos);
        // A selection of the wrong type is only logged; indexes and bean stay unchanged.
        if (!(info.selectItemData instanceof ChannelPackage)) {
            LogUtils.error(TAG, "updatePlayItemChannelPackageInfo selectInfo.selectItemData is not ChannelPackage");
        } else {
            // Refocusing the same index with a known package code is a no-op; any other move
            // resets the channel and program indexes to the head of the new package.
            if (!(mCrtPackageIndex == pos && !TextUtils.isEmpty(mCrtPlayItemBean.channelPackageCode))) {
                mCrtPackageIndex = pos;
                mCrtChannelIndex = 0;
                mCrtProgramIndex = 0;
                ChannelPackage channelPackage = (ChannelPackage) info.selectItemData;
                // The bean is rebuilt only when the package code really differs
                // (case-insensitive), so returning to the same package keeps its channel and
                // program fields.
                if (!channelPackage.getCode().equalsIgnoreCase(mCrtPlayItemBean.channelPackageCode)) {
                    // A fresh bean drops the previous channel and program, so the channel layer
                    // opening from here has no channel code to locate and starts at index 0.
                    mCrtPlayItemBean = new SmartPlayItemBean();
                    mCrtPlayItemBean.channelPackageCode = channelPackage.getCode();
                    mCrtPlayItemBean.channelPackageName = channelPackage.getName();
                }
            }
        }
    }

    private void updatePlayItemChannelInfo(RealSelectInfo info) {
        int pos = info.realPos;
        LogUtils.debug(TAG, "updatePlayItemChannelInfo" + ",mCrtChannelIndex:" + mCrtChannelIndex + ",pos：" + pos + ",mCrtProgramIndex:" + mCrtProgramIndex);
        if (!(info.selectItemData instanceof Channel)) {
            LogUtils.error(TAG, "updatePlayItemChannelInfo selectInfo.selectItemData is not Channel");
        } else {
            Channel channel = (Channel) info.selectItemData;
            // Same position and a known channel: only display fields are refreshed, keeping the
            // focused program and page.
            if (mCrtChannelIndex == pos && !TextUtils.isEmpty(mCrtPlayItemBean.channelCode)) {
                mCrtPlayItemBean.channelName = channel.getName();
                mCrtPlayItemBean.channelTemplCode = channel.getTemplCode();
            } else {
                // The index moves even when the code matches, because the same channel can sit at
                // a new position after the list changed.
                mCrtChannelIndex = pos;
                // A matching code keeps the program fields and only refreshes the name and
                // template; a different channel builds a new bean with a program picked from play
                // history or at random.
                if (channel.getCode().equalsIgnoreCase(mCrtPlayItemBean.channelCode)) {
                    mCrtPlayItemBean.channelName = channel.getName();
                    mCrtPlayItemBean.channelTemplCode = channel.getTemplCode();
                } else {
                    // Only this path replaces the bean; it reads the old bean only for the package
                    // fields and for whether a channel was focused before.
                    mCrtPlayItemBean = getPgmByRecordOrRandomInCh(mCrtPlayItemBean, pos, channel);
                }
            }
        }
    }

    /**
     * @param crtPlayItemBean
     * @param pos
     * @param tChannel
     * @return 优先按频道的上次播放记录选节目，无记录时随机选取节目。
     */
    SmartPlayItemBean getPgmByRecordOrRandomInCh(SmartPlayItemBean crtPlayItemBean, int pos, Channel tChannel) {
        // Builds a new focus bean for channel tChannel at list position pos. A resumable record
        // restores its program and page; a multi-clip record continues with the next clip; any
        // other record moves to the program after the recorded one; with no record a random index
        // is chosen. The package fields are carried over from crtPlayItemBean.
        LogUtils.debug(TAG, "getPgmByRecordOrRandomInCh " + "crtPlayItemBean:" + crtPlayItemBean.myInfoStr());
        SmartPlayItemBean nCrtPlayItemBean = new SmartPlayItemBean();
        // Reset first so every branch that does not set an index leaves program index 0, the first
        // program.
        mCrtProgramIndex = 0;
        String channelCode = tChannel.getCode();
        ChPlayRecord chPlayRecord = null;
        // An empty channel code skips the history lookup and falls through to the no-record
        // branches.
        if (!TextUtils.isEmpty(channelCode)) {
            chPlayRecord = PlayDataManager.getInstance().getChPlayRecord(tChannel.getCode());
        }
        if (chPlayRecord != null) {
            // The record says playback can resume, so the same program code and program page are
            // restored and mCrtProgramIndex stays 0.
            if (chPlayRecord.shouldGoOnPlay()) {
                Program program = ProgramKt.buildProgram(chPlayRecord.programCode);
                nCrtPlayItemBean.program = program;
                nCrtPlayItemBean.programPageIndex = chPlayRecord.programPageIndex;
            } else if(chPlayRecord.isProgramMultiVod && (chPlayRecord.isProgramMultiVod && !TextUtils.isEmpty(chPlayRecord.nextMultiClipCode))) {
                //多片源节目且存在下一个片源，继续播放下一个片源
                Program program = ProgramKt.buildProgram(chPlayRecord.programCode);
                // The program code and page come from the record, and playVideoClipCode points to
                // the record's next clip.
                nCrtPlayItemBean.program = program;
                nCrtPlayItemBean.programPageIndex = chPlayRecord.programPageIndex;
                nCrtPlayItemBean.playVideoClipCode = chPlayRecord.nextMultiClipCode;
            }  else {
                //播放完毕或者最后一集片源已经播放，就从下一个节目开始，到末尾后回到第一个
                mCrtProgramIndex = getNextProgramIndexByRecord(chPlayRecord.programListIndexInPage, tChannel);
                // The program page is derived from the overall index chosen from the record, so
                // the page fetch and the in-page index below agree.
                nCrtPlayItemBean.programPageIndex = PagePosIndexUtil.findPageIndexInOneList(mCrtProgramIndex, PROGRAM_NUM_PER_PAGE);
            }
        } else if (!TextUtils.isEmpty(crtPlayItemBean.channelCode)) {
            // No history: a random start index is chosen, but only when a channel was already
            // focused before; otherwise the index stays 0.
            mCrtProgramIndex = getNextPlayProgramIndex(tChannel);
            LogUtils.debug(TAG, "updatePlayItemChannelInfo" + ",randomValue:" + mCrtProgramIndex);
        }
        nCrtPlayItemBean.channelPackageName = crtPlayItemBean.channelPackageName;
        nCrtPlayItemBean.channelPackageCode = crtPlayItemBean.channelPackageCode;
        // The channel page is derived from the overall position with 20 channels per page,
        // matching the paging updateChannels requests.
        nCrtPlayItemBean.channelPageIndex = PagePosIndexUtil.findPageIndexInOneList(pos, CHANNEL_NUM_PER_PAGE);
        nCrtPlayItemBean.channelName = tChannel.getName();
        nCrtPlayItemBean.channelCode = channelCode;
        nCrtPlayItemBean.channelTemplCode = tChannel.getTemplCode();
        // Derived from mCrtProgramIndex as set by the branch above, so the resume and multi-clip
        // branches always store in-page position for index 0.
        nCrtPlayItemBean.programListIndexInPage = PagePosIndexUtil.findPosInInPageList(mCrtProgramIndex, PROGRAM_NUM_PER_PAGE);
        return nCrtPlayItemBean;
    }

     /**
      * Wraps to the start after the last program. With a count of 5, a last index of 2 gives 3 and
      * a last index of 4 gives 0. A count of 0 or less makes every non-negative index return 0.
      */
     int getNextProgramIndexByRecord(int lastProgramInde, Channel tChannel) {
        return lastProgramInde >= tChannel.getCount() - 1 ? 0 : lastProgramInde + 1;
    }

    /**
     * 随机获取频道里节目单的下一个节目索引
     *
     * @param channel
     * @return
     */
    private int getNextPlayProgramIndex(Channel channel) {
        // Picks a random start among the first few programs. With a count of 3, Random.nextInt(3)
        // yields 0 to 2; with a count of 25 the bound is capped at MAX_RANDOM_VALUE, giving 0 to
        // 9. A count of zero or less returns 0, which also keeps nextInt from receiving a
        // non-positive bound.
        int index = 0;
        if (channel.getCount() <= 0) {
            index = 0;
        } else {
            index = new Random().nextInt(Math.min(MAX_RANDOM_VALUE, channel.getCount()));
            LogUtils.debug(TAG, "getNextPlayProgramIndex" + ":" + channel.getCount() + ",index:" + index);
        }
        return index;
    }

    private void updatePlayItemProgramInfo(RealSelectInfo info) {
        // A selection of the wrong type is only logged, and mCrtProgramIndex is not touched.
        if (!(info.selectItemData instanceof Program)) {
            LogUtils.error(TAG, "updatePlayItemProgramInfo selectInfo.selectItemData is not Program");
        } else {
            Program program = (Program) info.selectItemData;
            // Refocusing the same program code only swaps in the new Program object; index, page
            // and clip codes stay as they were.
            if (TextUtils.equals(mCrtPlayItemBean.program.getCode(), program.getCode())) {
                LogUtils.debug(TAG, "==> updatePlayItemProgramInfo: the same program return.");
                mCrtPlayItemBean.program = program;
            } else {
                int pos = info.realPos;
                LogUtils.debug(TAG, "updatePlayItemProgramInfo" + ",mCrtProgramIndex:" + mCrtProgramIndex + ",pos：" + pos);
                mCrtProgramIndex = pos;
                // A derived bean replaces the focus bean, so a bean already handed to an async
                // request keeps its own program and page fields.
                SmartPlayItemBean copyplayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
                // The program page and in-page index both come from realPos with 10 programs per
                // page, so the program layer and the play paths locate the same entry.
                copyplayItemBean.programPageIndex = PagePosIndexUtil.findPageIndexInOneList(pos, PROGRAM_NUM_PER_PAGE);
                copyplayItemBean.program = program;
                copyplayItemBean.programListIndexInPage = PagePosIndexUtil.findPosInInPageList(mCrtProgramIndex, PROGRAM_NUM_PER_PAGE);
                // Clip codes are cleared so a new program does not inherit the clip position of
                // the previously focused one.
                copyplayItemBean.playVideoClipCode = "";
                copyplayItemBean.playNextVideoClipCode = "";
                mCrtPlayItemBean = copyplayItemBean;
            }
        }
    }

    /**
     * 获取当前UI层级的下一层
     * @param current
     * @return
     */
    private VideoStreamUiLayer getNextLayer(VideoStreamUiLayer current) {
        // Descends package to channel to program; PROGRAM_LAYER returns itself, which
        // isHaveNextLayer and extendUiLayer read as "no move".
        VideoStreamUiLayer nextLayer = current;
        switch (current) {
            case PACKAGE_LAYER:
                nextLayer = VideoStreamUiLayer.CHANNEL_LAYER;
                break;
            case CHANNEL_LAYER:
                nextLayer = VideoStreamUiLayer.PROGRAM_LAYER;
                break;
            case PROGRAM_LAYER:
                break;
        }
        return nextLayer;
    }

    /**
     * Because mCrtProgramIndex counts across all pages, the top edge is the first program of the
     * whole list, not of the current page.
     */
    public boolean isProgramLayerTopEdge() {
        boolean isEdge = false;
        if (mCurrentUiLayer == VideoStreamUiLayer.PROGRAM_LAYER && mCrtProgramIndex == 0) {
            isEdge = true;
        }
        return isEdge;
    }

    public boolean isProgramLayer() {
        return mCurrentUiLayer == VideoStreamUiLayer.PROGRAM_LAYER;
    }

    public boolean isChannelLayer() {
        return mCurrentUiLayer == VideoStreamUiLayer.CHANNEL_LAYER;
    }
    /**
     * 获取当前UI层级的上一层
     * @param current
     * @return
     */
    private VideoStreamUiLayer getPreLayer(VideoStreamUiLayer current) {
        // Ascends program to channel to package; PACKAGE_LAYER returns itself, so there is no
        // layer above it.
        VideoStreamUiLayer preLayer = current;
        switch (current) {
            case CHANNEL_LAYER:
                preLayer = VideoStreamUiLayer.PACKAGE_LAYER;
                break;
            case PROGRAM_LAYER:
                preLayer = VideoStreamUiLayer.CHANNEL_LAYER;
                break;
            case PACKAGE_LAYER:
                break;
        }
        return preLayer;
    }
    /**
     * 切换到下一层或上一层UI，并刷新该层数据
     *
     * @param isNext
     * @param loadingDiaogListener
     */
    @SuppressWarnings("unused")
    public void extendUiLayer(boolean isNext, final LoadingDiaogListener loadingDiaogListener) {
        // Moves one layer down (isNext true) or up. When there is no layer in that direction
        // nothing is fetched, and mCurrentUiLayer changes only when the target layer's data
        // arrives.
        VideoStreamUiLayer currentLayer = getCurrentUiLayer();
        VideoStreamUiLayer nextLayer = currentLayer;
        if (isNext) {
            nextLayer = getNextLayer(currentLayer);
        } else {
            nextLayer = getPreLayer(currentLayer);
        }
        if (currentLayer != nextLayer) {
            if (mCrtPlayItemBean == null) {
                LogUtils.error(TAG, "extendUiLayer mCrtPlayItemBean = null");
            }
            // The bean passed on comes from getBasicSmartPlayItemBean, so the async update works
            // on that result rather than on mCrtPlayItemBean directly.
            SmartPlayItemBean playItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
            // The current layer becomes preLayer, so refreshUIViews animates a switch between the
            // two lists instead of a fresh display.
            updateUIDatas(currentLayer, nextLayer, playItemBean, loadingDiaogListener);
        }
    }
    /**判断UI层级是否可以切换 向下为true
     * @param isNext
     * @return
     */
    public boolean isHaveNextLayer(boolean isNext) {
        // Uses the same layer mapping as extendUiLayer, so a false result means extendUiLayer
        // would make no request. For example, isNext on PROGRAM_LAYER gives false.
        VideoStreamUiLayer currentLayer = getCurrentUiLayer();
        VideoStreamUiLayer nextLayer = currentLayer;
        if (isNext) {
            nextLayer = getNextLayer(currentLayer);
        } else {
            nextLayer = getPreLayer(currentLayer);
        }
        return currentLayer != nextLayer;
    }

    /**
     * A null preLayer means an initial display (as from queryAndRefreshView) and shows nextLayer
     * directly; otherwise the view switches between the two lists.
     */
    private void refreshUIViews(IVideoStreamView videoStreamView, VideoStreamUiLayer preLayer, VideoStreamUiLayer nextLayer) {
        if (preLayer == null) {
            videoStreamView.displayViewLayer(nextLayer);
        } else {
            videoStreamView.switchRecycleView(preLayer, nextLayer);
        }
        refreshTopContainerView(videoStreamView, nextLayer);
    }

    @SuppressWarnings("unused")
    private void refreshTopContainerView(IVideoStreamView videoStreamView, VideoStreamUiLayer layer) {
        // The title is always empty here; the view receives only the layer to lay out.
        String title = "";
        videoStreamView.refreshTopContainerView(layer, title);
    }

    /**
     * @param launcherPresenter
     * @param loadingDiaogListener
     * @param layerMode
     */
    private void refreshLayerUI(SmartPresenter launcherPresenter, LoadingDiaogListener loadingDiaogListener, VideoStreamUiLayer layerMode, SmartPlayItemBean playItemBean) {
        // The layer is recorded before the fetch so getCurrentUiLayer already reflects the target
        // while data loads; nothing happens once the view is removed.
        if (!isViewRemoved()) {
            setCurrentUiLayer(layerMode);
            queryAndRefreshView(layerMode, loadingDiaogListener,playItemBean);
        }
    }

    private void showErrorMsgDialog(LoadingDiaogListener loadingDiaogListener, ErrorCodeUtils.ErrorType errorType) {
        // Passes a null hint, so the dialog shows only the generic error for errorType.
        showErrorMsgDialog(loadingDiaogListener, errorType, null);
    }

    private void showErrorMsgDialog(LoadingDiaogListener loadingDiaogListener, ErrorCodeUtils.ErrorType errorType, String hintMsg) {
        // A removed view gets no dialog, so late failures after destoryView are dropped silently
        // apart from logs.
        if (!isViewRemoved()) {
            Fragment fragment = mVideoStreamView.getOriginView();
            LogUtils.debug(TAG, "showErrorMsgDialog,msg:" + errorType);
            mDialogMediator.showErrorMsgDialog(fragment, loadingDiaogListener, errorType, hintMsg);
        }
    }
    /**
     * 查询包列表数据，再刷新当前层级的数据
     * @param currentUiLayer
     * @param loadingDiaogListener
     */
    private void queryAndRefreshView(final VideoStreamUiLayer currentUiLayer, final LoadingDiaogListener loadingDiaogListener,final SmartPlayItemBean playItemBean) {
        // The package list is loaded first so mAllChannelPackage exists before any layer is shown;
        // the target layer is then refreshed with a null preLayer, which gives an initial display.
        LogUtils.showLog(TAG, "queryChannelPackageData");
        OttDataManager.INSTANCE.getAllChannelPackage()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
            @Override
            public void accept(BesTVResult besTVResult) throws Exception {
                List<ChannelPackage> allChannelPackage = null;
                if(besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof List) {
                    allChannelPackage = (List<ChannelPackage>) besTVResult.getResultObj();
                }
                // A non-empty reply replaces the cached list; a failed or empty reply keeps the
                // earlier list, so the UI can still open from cached packages.
                if (allChannelPackage != null && allChannelPackage.size() > 0) {
                    mAllChannelPackage = allChannelPackage;
                }
                // The error dialog appears only when neither this reply nor an earlier one
                // produced packages.
                if (mAllChannelPackage != null && mAllChannelPackage.size() != 0) {
                    updateUIDatas(null, currentUiLayer, playItemBean, loadingDiaogListener);
                }else {
                    LogUtils.debug(TAG, "queryAndRefreshView mAllChannelPackage is null");
                    String  hintMsg = "";
                    // The server's converted message is added only for a failed reply; an empty
                    // but successful reply shows the generic error with an empty hint.
                    if (!besTVResult.isSuccessed()) {
                        hintMsg = EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg());
                    }
                    showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL, hintMsg);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (throwable != null) {
                    LogUtils.showLog(TAG, "queryAndRefreshView:" + throwable.toString());
                    throwable.printStackTrace();
                }
                showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL);
            }
        });
    }
    /**
     * 刷新频道包列表
     * @param preLayer
     * @param nextLayer
     */
    private void updatePackages(final VideoStreamUiLayer preLayer, final VideoStreamUiLayer nextLayer, final SmartPlayItemBean playItemBean, final LoadingDiaogListener loadingDiaogListener) {
        // Refetches the package list on each visit, then focuses the package of playItemBean, or
        // keeps a bounded previous index when that package is not found.
        OttDataManager.INSTANCE.getAllChannelPackage()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        // A dismissed loading dialog (isCancel) discards the reply, so a late
                        // response cannot reopen a layer the user left.
                        if (nextLayer == VideoStreamUiLayer.PACKAGE_LAYER && !loadingDiaogListener.isCancel()) {
                            List<ChannelPackage> allChannelPackage = null;
                            if(besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof List) {
                                allChannelPackage = (List<ChannelPackage>) besTVResult.getResultObj();
                            }
                            if (allChannelPackage != null && allChannelPackage.size() > 0) {
                                mAllChannelPackage = allChannelPackage;
                            }
                            if (mAllChannelPackage != null && mAllChannelPackage.size() != 0) {
                                int channelPackageIndex = 0;
                                if (playItemBean != null) {
                                    // findPosInList gives the package's position by code; the
                                    // branch below treats a negative result as not found, and a
                                    // null playItemBean selects package 0.
                                    channelPackageIndex = PagePosIndexUtil.findPosInList(mAllChannelPackage,playItemBean.channelPackageCode);
                                }
                                if (channelPackageIndex >= 0) {
                                    mCrtPackageIndex = channelPackageIndex;
                                } else {
                                    // Not found: the old index is kept but clamped to the list
                                    // end. With 4 packages and an old index of 6 the result is 3;
                                    // an index of 2 stays 2.
                                    mCrtPackageIndex = (mCrtPackageIndex > mAllChannelPackage.size() - 1) ? (mAllChannelPackage.size() - 1) : mCrtPackageIndex;
                                }
                                if (isViewRemoved()) {
                                    LogUtils.error(TAG, "updatePackages " + "FragmentRemoved");
                                }else {
                                    // The layer is set only after the data is ready, just before
                                    // the view receives the list and the selected index.
                                    setCurrentUiLayer(nextLayer);
                                    mVideoStreamView.updatePackages(mAllChannelPackage, mCrtPackageIndex);
                                    refreshUIViews(mVideoStreamView, preLayer, VideoStreamUiLayer.PACKAGE_LAYER);
                                }
                            }else {
                                LogUtils.debug(TAG, "updatePackages mAllChannelPackage is null");
                                String  hintMsg = "";
                                if (!besTVResult.isSuccessed()) {
                                    hintMsg = EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg());
                                }
                                showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL, hintMsg);
                            }
                        }else{
                            LogUtils.error(TAG, "[updatePackages] is not PACKAGE_LAYER return");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            LogUtils.showLog(TAG, "updatePackages:" + throwable.toString());
                            throwable.printStackTrace();
                        }
                        showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL);
                    }
                });
    }
    /**
     * 刷新频道
     * @param preLayer
     * @param nextLayer
     * @param playItemBean
     * @param loadingDiaogListener
     */
    @SuppressWarnings("unused")
    private void updateChannels(final VideoStreamUiLayer preLayer, final VideoStreamUiLayer nextLayer, final SmartPlayItemBean playItemBean, final LoadingDiaogListener loadingDiaogListener) {
        // Loads the channel page recorded in playItemBean and positions focus on
        // playItemBean.channelCode.
        LogUtils.debug(TAG, "updateChannels " + "channelPackageCode : " + playItemBean.channelPackageCode + ", channelPageIndex : " + playItemBean.channelPageIndex + ",channelName:" + playItemBean.channelName);
        // Pages are numbered from 1, so a missing package code or a page index below 1 stops here
        // with a parameter error and no request.
        if (TextUtils.isEmpty(playItemBean.channelPackageCode) || playItemBean.channelPageIndex < 1) {
            LogUtils.debug(TAG, "updateChannels params error. return");
            showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR);
            return;
        }
        OttDataManager.INSTANCE.getChannelPage(playItemBean.channelPackageCode, playItemBean.channelPageIndex)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        // Replies that arrive after the loading dialog was cancelled are dropped
                        // without touching the layer or indexes.
                        if (nextLayer == VideoStreamUiLayer.CHANNEL_LAYER && !loadingDiaogListener.isCancel()) {
                            if (!besTVResult.isSuccessed()) {
                                showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL,EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg()));
                            }else {
                                ChannelPage channelPage = null;
                                // A successful reply that is not a ChannelPage is reported the
                                // same way as an empty page.
                                if(besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ChannelPage) {
                                    channelPage = (ChannelPage) besTVResult.getResultObj();
                                }
                                if (channelPage == null) {
                                    LogUtils.error(TAG, "[updateChannels] 频道数据为空");
                                    showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                                } else {
                                    List<Channel> tList = channelPage.getChannels();
                                    if (tList.size() == 0) {
                                        LogUtils.error(TAG, "[updateChannels] 频道列表为空");
                                        showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                                    } else {
                                        /**根据播放的频道编码进行定位**/
                                        int  channelIndexInThePage = PagePosIndexUtil.findPosInList(tList,playItemBean.channelCode);
                                        // Focus falls back to channel 0 when the focused code is
                                        // not on this page, for example after switching to a new
                                        // package.
                                        if(channelIndexInThePage == -1){
                                            mCrtChannelIndex = 0;
                                        } else {
                                            // Converts the in-page position back to a position
                                            // across all channels, using the requested page and 20
                                            // channels per page, so mCrtChannelIndex matches later
                                            // selections.
                                            mCrtChannelIndex = PagePosIndexUtil.findRealPosInAllList(playItemBean.channelPageIndex,channelIndexInThePage, CHANNEL_NUM_PER_PAGE);
                                        }
                                        LogUtils.debug(TAG, "updateChannels " + "channelIndexInThePage:" + channelIndexInThePage + ",tList.size():" + tList.size() + ",mCrtChannelIndex:" + mCrtChannelIndex + ",playItemBean.channelCode:" + playItemBean.channelCode);
                                        if (isViewRemoved()) {
                                            LogUtils.error(TAG, "updateChannels " + "FragmentRemoved");
                                        }else {
                                            setCurrentUiLayer(nextLayer);
                                            // The view receives the whole page with an empty title
                                            // and the overall channel index to highlight.
                                            mVideoStreamView.updateChannels(channelPage, "", mCrtChannelIndex);
                                            refreshUIViews(mVideoStreamView, preLayer, VideoStreamUiLayer.CHANNEL_LAYER);
                                        }
                                    }
                                }
                            }

                        }else{
                            LogUtils.error(TAG, "[updateChannels] is not channellayer return");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (throwable != null) {
                            LogUtils.showLog(TAG, "updateChannels:" + throwable.toString());
                            throwable.printStackTrace();
                        }
                        showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL);
                    }
                });
    }
    /**给浮层绑定数据
     * @param viewType  类型
     * @param floatFocusView    浮层View
     */
    public void bindFloatViewData(int viewType, FloatFocusView floatFocusView) {
        // viewType 2000 binds channel data and 3000 binds program data; any other value leaves the
        // float view untouched.
        LogUtils.showLog(TAG, "bindFloatViewData" + " viewType:" + viewType);
        switch (viewType){
            case 2000:
                bindChannelFocusData(viewType, floatFocusView);
                break;
            case 3000:
                bindProgramFocusData(viewType, floatFocusView);
                break;
        }
    }

    private void bindProgramFocusData(int viewType, FloatFocusView floatFocusView) {
        // The float is bound even when no Program is focused, in which case it receives a null
        // bean.
        ProgramFloatBean floatBean = null;
        if (mCrtSelectItemDataInfo != null && mCrtSelectItemDataInfo.selectItemData != null) {
            if (mCrtSelectItemDataInfo.selectItemData instanceof Program) {
                floatBean = new ProgramFloatBean(mCrtSelectItemDataInfo.parentCode, (Program)mCrtSelectItemDataInfo.selectItemData);
                // Auth result and play stage are copied only when the focused program is the one
                // PlayDataManager is playing; any other program gets a null auth result and play
                // state 24.
                if (floatBean.getProgram() != null && PlayDataManager.getInstance().getPlayBean() != null) {
                    String curCode = floatBean.getProgram().getCode();
                    SmartPlayItemBean playItemBean = PlayDataManager.getInstance().getPlayBean();
                    if (!TextUtils.isEmpty(curCode) && playItemBean != null && playItemBean.program != null && curCode.equals(playItemBean.program.getCode())) {
                        floatBean.setAuthResult(playItemBean.authResult);
                        floatBean.setPlayState(playItemBean.mPlayStage);
                    }else{
                        floatBean.setAuthResult(null);
                        floatBean.setPlayState(24);
                    }
                }
            }
        }
        floatFocusView.bindData(viewType, floatBean);
    }

    private void bindChannelFocusData(final int viewType, final FloatFocusView floatFocusView) {
        // The focus bean is captured before the request, and the subscriber compares the reply
        // against this snapshot to drop stale pages.
        final SmartPlayItemBean playItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
        if (TextUtils.isEmpty(playItemBean.channelCode)) {
            LogUtils.debug(TAG, "bindChannelFocusData channelCode is null");
        } else {
            // The program index is also captured up front, because mCrtProgramIndex can change
            // while the page is loading.
            final int programindex = getCrtProgramIndex();
            LogUtils.showLog(TAG, "bindChannelFocusData:" + playItemBean.myInfoStr());
            // Requests the program page recorded in the focus bean to find what the channel float
            // should show.
            OttDataManager.INSTANCE.getProgramPage(playItemBean.channelCode, playItemBean.programPageIndex)
                    .map(new Function<BesTVResult, ProgramPage>() {
                        @Override
                        public ProgramPage apply(BesTVResult besTVResult) throws Exception {
                            // Anything other than a successful ProgramPage maps to null.
                            return  (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof  ProgramPage) ? (ProgramPage) besTVResult.getResultObj() : null;
                        }
                    }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ProgramPage>() {
                @Override
                public void accept(ProgramPage programPage) throws Exception {
                    // The float is only relevant in the channel list; a reply that arrives after a
                    // layer change is dropped.
                    if (getCurrentUiLayer() == VideoStreamUiLayer.CHANNEL_LAYER) {
                        if (programPage == null) {
                            LogUtils.error(TAG, "bindChannelFocusData " + "is null");
                        } else if (!programPage.getParentCode().equalsIgnoreCase(playItemBean.channelCode)) {
                            LogUtils.error(TAG, "bindChannelFocusData " + "is not current:" + programPage.getParentCode());
                        } else {
                            List<Program> tList = programPage.getPrograms();
                            if (tList == null || tList.size() == 0) {
                                LogUtils.error(TAG, "bindChannelFocusData [updatePrograms] 节目列表为空");
                            } else {
                                // Prefers the focused program code; a code that is not on this
                                // page falls back to the saved index's in-page position.
                                int index = PagePosIndexUtil.findPosInList(tList, playItemBean.program.getCode());
                                if (index > tList.size() - 1) {//保护出错时，不会崩溃
                                    index = tList.size() - 1;
                                } else if(index <0){//设置为默认播放位置
                                    int indexInPage = PagePosIndexUtil.findPosInInPageList(programindex, PROGRAM_NUM_PER_PAGE);
                                    // An in-page position past the end of a short page falls back
                                    // to 0. For example, position 8 on a 6-item page shows item 0.
                                    index = indexInPage > tList.size() - 1 ? 0 : indexInPage;
                                }
                                LogUtils.showLog(TAG, "bindChannelFocusData mCrtProgramIndex:" + mCrtProgramIndex + ",index:" + index);
                                FloatBean floatBean = new ChannelFloatBean(playItemBean.channelName,tList.get(index));
                                // The float is bound only if focus is still on the snapshot's
                                // channel.
                                if(!isfocusChannelViewChange(playItemBean.channelCode)) {
                                    // The play stage is read from the live focus bean at bind
                                    // time, not from the snapshot.
                                    floatBean.setPlayState(mCrtPlayItemBean.mPlayStage);
                                    floatFocusView.bindData(viewType, floatBean);
                                }
                            }
                        }
                    }else {
                        LogUtils.error(TAG, "bindChannelFocusData " + "ui layer is change"  );
                    }
                }
            }, new Consumer<Throwable>() {
                // Failures, including a null produced by the map step, which RxJava 2 delivers as
                // an error, are only logged; no dialog is shown and the float is not bound.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.showLog(TAG, "bindChannelFocusData:" + throwable.toString());
                }
            });
        }
    }
    /**判断浮层显示焦点是否改变
     * @param channelCode
     * @return true 改变
     */
    private boolean isfocusChannelViewChange(String channelCode) {
        // Reports a change only when the last selection is a Channel whose code differs from
        // channelCode (case-insensitive). An empty code, no selection, or a non-Channel selection
        // counts as unchanged.
        boolean  ischange = false;
        if(!TextUtils.isEmpty(channelCode)) {
            if(mCrtSelectItemDataInfo != null && mCrtSelectItemDataInfo.selectItemData != null) {
                if(mCrtSelectItemDataInfo.selectItemData instanceof Channel) {
                    Channel focusItem = (Channel) mCrtSelectItemDataInfo.selectItemData;
                    if(focusItem == null) {
                        ischange = true;
                        return ischange;
                    }
                    if(!channelCode.equalsIgnoreCase(focusItem.getCode())) {
                        ischange = true;
                        LogUtils.debug(TAG, "isfocusChannelViewChange " + "focus channel:" + focusItem.toString()+",channelCode:"+channelCode);
                    }
                }
            }
        }
        return ischange;
    }

    /**
     * 刷新节目列表
     * @param preLayer
     * @param nextLayer
     * @param playItemBean
     * @param loadingDiaogListener
     */
    private void updatePrograms(final VideoStreamUiLayer preLayer, final VideoStreamUiLayer nextLayer, final SmartPlayItemBean playItemBean, final LoadingDiaogListener loadingDiaogListener) {
        // Loads the program page recorded in playItemBean and positions focus on playItemBean's
        // program code.
        LogUtils.debug(TAG, "updatePrograms channelCode:" + playItemBean.channelCode + ",pageIndex:" + playItemBean.programPageIndex);
        if (playItemBean != null) {
            OttDataManager.INSTANCE.getProgramPage(playItemBean.channelCode, playItemBean.programPageIndex)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
                @Override
                public void accept(BesTVResult besTVResult) throws Exception {
                    // As in the other update paths, a cancelled loading dialog discards the reply,
                    // so the layer and indexes stay unchanged.
                    if (nextLayer == VideoStreamUiLayer.PROGRAM_LAYER && !loadingDiaogListener.isCancel()) {
                        if (!besTVResult.isSuccessed()) {
                            showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL,EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg()));
                        }else {
                            ProgramPage programPage = null;
                            if(besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof  ProgramPage) {
                                programPage = (ProgramPage) besTVResult.getResultObj();
                            }
                            if (programPage == null) {
                                LogUtils.error(TAG, "[updatePrograms] 节目数据为空");
                                showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL);
                            } else {
                                List<Program> tList = programPage.getPrograms();
                                if (tList == null || tList.size() == 0) {
                                    LogUtils.error(TAG, "[updatePrograms] 节目列表为空");
                                    showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL);
                                } else {
                                    // A program code on this page sets the index from it;
                                    // otherwise the existing index is kept if it fits the page.
                                    int indexInThePage = PagePosIndexUtil.findPosInList(tList, playItemBean.program.getCode());
                                    if (indexInThePage == -1) {
                                        // Not found: an index outside the page size is reset. With
                                        // 10 programs, an old index of 12 becomes 0 and 4 stays 4.
                                        mCrtProgramIndex = mCrtProgramIndex > tList.size() - 1 || mCrtProgramIndex < 0 ? 0 : mCrtProgramIndex;
                                    } else {
                                        // Converts the in-page position to the overall program
                                        // index, using the requested page and 10 per page.
                                        mCrtProgramIndex = PagePosIndexUtil.findRealPosInAllList(playItemBean.programPageIndex, indexInThePage, PROGRAM_NUM_PER_PAGE);
                                    }
                                    LogUtils.debug(TAG, "indexInThePage:" + indexInThePage + ",tList.size():" + tList.size() + ",mCrtProgramIndex:" + mCrtProgramIndex);
                                    if (isViewRemoved()) {
                                        LogUtils.error(TAG, "updatePrograms " + "FragmentRemoved");
                                    }else {
                                        setCurrentUiLayer(nextLayer);
                                        // The channel template code travels with the page so the
                                        // view can choose how to lay out the programs.
                                        mVideoStreamView.updatePrograms(programPage, playItemBean.channelTemplCode, mCrtProgramIndex);
                                        refreshUIViews(mVideoStreamView, preLayer, VideoStreamUiLayer.PROGRAM_LAYER);
                                    }

                                }
                            }
                        }
                    }else {
                        LogUtils.error(TAG, "[updatePackages] is not PROGRAM_LAYER return");
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (throwable != null) {
                        LogUtils.showLog(TAG, "updatePrograms:" + throwable.toString());
                        throwable.printStackTrace();
                    }
                    showErrorMsgDialog(loadingDiaogListener, ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL);
                }
            });
        }
    }
    /**
     * 查询并刷新目标层级的UI
     * @param preLayer
     * @param nextLayer
     * @param playItemBean
     * @param loadingDiaogListener
     */
    private void updateUIDatas(VideoStreamUiLayer preLayer, VideoStreamUiLayer nextLayer, SmartPlayItemBean playItemBean, LoadingDiaogListener loadingDiaogListener) {
        // Only the target layer decides which fetch runs; preLayer is passed through to choose
        // between a fresh display and a switch.
        switch (nextLayer) {
            case CHANNEL_LAYER:
                updateChannels(preLayer, nextLayer, playItemBean, loadingDiaogListener);
                break;
            case PACKAGE_LAYER:
                updatePackages(preLayer, nextLayer, playItemBean, loadingDiaogListener);
                break;
            case PROGRAM_LAYER:
                updatePrograms(preLayer, nextLayer, playItemBean, loadingDiaogListener);
                break;
        }
    }

    /**
     * Builds a log-only string of the three focus indexes for startPlayList's trace.
     */
    private String getProgramInfo() {
        StringBuilder info = new StringBuilder();
        info.append("CurrentPackage=").append(mCrtPackageIndex).append("CurrentChannel=").append(mCrtChannelIndex).append("CurrentProgram=").append(mCrtProgramIndex);
        return info.toString();
    }

    /**
     * Chooses how to derive the play bean from the layer that currently has focus.
     */
    public void realPlay(SmartPresenter smartPresenter, boolean isShowUI) {
        VideoStreamUiLayer current = getCurrentUiLayer();
        switch (current) {
            case CHANNEL_LAYER:
                startPlayInChannelLayer(smartPresenter);
                break;
            case PROGRAM_LAYER:
                startPlayInProgramLayer(smartPresenter);
                break;
            case PACKAGE_LAYER:
                startPlayInChannelPackageLayer(smartPresenter);
                break;
        }
    }
    /**
     * 在频道包界面播放频道
     * @param presenter
     */
    private void startPlayInChannelPackageLayer(final SmartPresenter presenter) {
        // Plays only when no bean is playing or the focused package differs from the playing
        // package; refocusing the playing package starts nothing.
        if (mCrtPlayItemBean != null && (presenter.getCrtPlayItemBean() == null || !mCrtPlayItemBean.channelPackageCode.equalsIgnoreCase(presenter.getCrtPlayItemBean().channelPackageCode))) {
            final SmartPlayItemBean playItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
            // Fetches the focused channel page first, then the first program page of that page's
            // first channel.
            OttDataManager.INSTANCE.getChannelPage(playItemBean.channelPackageCode, playItemBean.channelPageIndex)
                    .flatMap(new Function<BesTVResult, Observable<BesTVResult>>() {
                        @Override
                        public Observable<BesTVResult> apply(BesTVResult besTVResult) throws Exception {
                            Observable<BesTVResult> observable = null;
                            // Only a successful ChannelPage redirects the bean to its first
                            // channel and program page 1; any other reply keeps the bean's
                            // existing channel and page for the program query.
                            if(besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof  ChannelPage) {
                                ChannelPage channelPage = (ChannelPage) besTVResult.getResultObj();
                                // Returning null from flatMap makes RxJava 2 signal an error,
                                // which onErrorResumeNext below turns into the package-level error
                                // path.
                                if (channelPage == null) {
                                    return observable;
                                }
                                List<Channel> tList = channelPage.getChannels();
                                if (tList.size() == 0 || tList.get(0) == null) {
                                    return observable;
                                }
                                playItemBean.channelCode = tList.get(0).getCode();
                                playItemBean.channelName = tList.get(0).getName();
                                playItemBean.channelTemplCode = tList.get(0).getTemplCode();
                                playItemBean.programPageIndex = 1;
                            }
                            observable = OttDataManager.INSTANCE.getProgramPage(playItemBean.channelCode, playItemBean.programPageIndex);
                            return observable;
                        }

                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Function<Throwable, Observable<BesTVResult>>() {
                        @Override
                        public Observable<BesTVResult> apply(Throwable throwable) throws Exception {

                            LogUtils.showLog(TAG, "startPlayInChannelPackageLayer:getChannelPage" + throwable.toString());
                            onErrorPackagePlayerDataError(playItemBean);
                            return Observable.empty();
                        }}).subscribe(new Consumer<BesTVResult>() {
                @Override
                public void accept(BesTVResult result) throws Exception {
                    if (result == null) {
                        LogUtils.showLog(TAG, "startPlayInChannelPackageLayer:result == null");
                        onErrorPackagePlayerDataError(playItemBean);
                    }else {
                        // A failed program reply is reported as a channel error with the server's
                        // converted message, and isChannelLayerFocus is false because focus is on
                        // the package list.
                        if (!result.isSuccessed()) {
                            onErrorChannelPlayerDataError(playItemBean, false, EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(), result.getResultMsg()));
                        }else {
                            ProgramPage programPage = null;
                            if(result.isSuccessed() && result.getResultObj() instanceof  ProgramPage) {
                                programPage = (ProgramPage) result.getResultObj();
                            }
                            if (programPage == null) {
                                onErrorChannelPlayerDataError(playItemBean, false);
                            } else {
                                List<Program> tList = programPage.getPrograms();
                                if (tList == null || tList.size() < 1) {
                                    LogUtils.debug(TAG, "startPlayInChannelPackageLayer " + "tList == null || tList.size() < 1");
                                    onErrorChannelPlayerDataError(playItemBean, false);
                                } else {
                                    // Playback starts at the first program on the first page of
                                    // the package's first channel.
                                    Program program = tList.get(0);
                                    SmartPlayItemBean copyplayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(playItemBean);
                                    copyplayItemBean.programListIndexInPage = 0;
                                    copyplayItemBean.program = program;
                                    startPlayList(presenter, copyplayItemBean);
                                }
                            }
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.error(TAG, "startPlayInChannelPackageLayer:getProgramPage" + throwable.toString());
                    onErrorChannelPlayerDataError(playItemBean, false);
                }
            });
        }
    }
    /**
     * 查询频道数据或节目单数据出错
     * @param itemBean
     */
    private void onErrorPackagePlayerDataError(SmartPlayItemBean itemBean) {
        // Reports a package-level play failure only if focus is still on that package. A different
        // package, or a bean without a channel while a channel is now focused, means the user
        // moved on and only a log is written.
        boolean isChangeFocus = false;
        if (!itemBean.channelPackageCode.equalsIgnoreCase(mCrtPlayItemBean.channelPackageCode)) {
            isChangeFocus = true;
        } else {
            if (!TextUtils.isEmpty(mCrtPlayItemBean.channelCode)) {
                if (!TextUtils.isEmpty(itemBean.channelCode)) {
                } else {
                    isChangeFocus = true;
                }
            }
        }
        if (isChangeFocus) {
            LogUtils.debug(TAG, "onErrorPackagePlayerDataError " + "change focusUI " + mCrtPlayItemBean.myInfoStr());
        } else {
            if (!isViewRemoved()) {
                // The view message names the package, using its code when the name is empty.
                String errorMsg = itemBean.channelPackageName;
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = itemBean.channelPackageCode;
                }
                // Marked before notifying the view, so the next showUI opens on CHANNEL_LAYER.
                mIsPrePlayDataError = true;
                LogUtils.debug(TAG, "onErrorPackagePlayerDataError:" + errorMsg);
                mVideoStreamView.onPlayerDataError(ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNELPKG_PLAY_DATA_FAIL,errorMsg,"");
            }
        }
    }

    /**
     * 是否播放相同频道相同节目，并且未停止播放
     * @param curPlayItemben
     * @param focusPlayItemben
     * @return
     */
    private boolean isPlaySameProgramAndNotStopPlay(SmartPlayItemBean curPlayItemben, SmartPlayItemBean focusPlayItemben) {
        // True only when the player's bean is present, matches the focused channel
        // (case-insensitive) and program code, and is not stopped. focusPlayItemben and its
        // channel code must be non-null here.
        boolean isSame = false;
        if (curPlayItemben != null && focusPlayItemben.channelCode.equalsIgnoreCase(curPlayItemben.channelCode)
                && TextUtils.equals(focusPlayItemben.program.getCode(), curPlayItemben.program.getCode()) && !curPlayItemben.isStageStop()) {
            isSame = true;
        }
        return isSame;
    }

    /**
     * 在频道条界面，播放频道
     * @param presenter
     */
    private void startPlayInChannelLayer(final SmartPresenter presenter) {
        // Avoids restarting the same running program; otherwise it loads the recorded program page
        // and picks a program by code or by saved index.
        if (mCrtPlayItemBean == null) {
            LogUtils.debug(TAG, "startPlayInChannelLayer mCrtPlayItemBean == null");
        } else if (isPlaySameProgramAndNotStopPlay(presenter.getCrtPlayItemBean(), mCrtPlayItemBean)) {
            LogUtils.debug(TAG, "ui channelCode:" + mCrtPlayItemBean.channelCode + ",pre channelCode:" + presenter.getCrtPlayItemBean().channelCode);
            LogUtils.debug(TAG, "ui programCode:" + mCrtPlayItemBean.program.getCode() + ",pre programCode:" + presenter.getCrtPlayItemBean().program.getCode());
        } else {
            final SmartPlayItemBean playItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
            // The index is captured before the request so a later focus move does not change which
            // entry is played.
            int programIndex = mCrtProgramIndex;
            LogUtils.debug(TAG, "updatePrograms channelCode:" + playItemBean.channelCode + ",pageIndex:" + playItemBean.programPageIndex + ",programIndex:" + programIndex);
            OttDataManager.INSTANCE.getProgramPage(playItemBean.channelCode, playItemBean.programPageIndex)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
                @Override
                public void accept(BesTVResult besTVResult) throws Exception {
                    if (!besTVResult.isSuccessed()) {
                        onErrorChannelPlayerDataError(playItemBean, true,EpgErrorCode.INSTANCE.convertErrorMsg(besTVResult.getResultCode(), besTVResult.getResultMsg()));
                    }else {
                        ProgramPage programPage = null;
                        if(besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof  ProgramPage) {
                            programPage = (ProgramPage) besTVResult.getResultObj();
                        }
                        if (programPage == null) {
                            onErrorChannelPlayerDataError(playItemBean, true);
                        } else {
                            List<Program> tList = programPage.getPrograms();
                            if (tList == null || tList.size() < 1) {
                                LogUtils.debug(TAG, "startPlayInChannelLayer programIndex:" + programIndex);
                                onErrorChannelPlayerDataError(playItemBean, true);
                            } else {
                                Program program;
                                int tProgramIndexInPage;
                                // The in-page position of the saved overall index is the fallback
                                // when the focus bean has no program code.
                                int listProgramIndex = PagePosIndexUtil.findPosInInPageList(programIndex, PROGRAM_NUM_PER_PAGE);
                                if (!TextUtils.isEmpty(playItemBean.program.getCode())) {
                                    /**根据节目编码来定位**/
                                    int indexInThePage = PagePosIndexUtil.findPosInList(tList, playItemBean.program.getCode());
                                    // A program code missing from the page ends silently without
                                    // playing or reporting an error.
                                    if (indexInThePage == -1) {
                                        LogUtils.debug(TAG, "startPlayInChannelLayer indexInThePage error:" + indexInThePage);
                                        return;
                                    }
                                    program = tList.get(indexInThePage);
                                    tProgramIndexInPage = indexInThePage;
                                } else {
                                    /**根据节目索引来定位**/
                                    if (listProgramIndex >= tList.size()) {
                                        LogUtils.debug(TAG, "startPlayInChannelLayer programIndex error:" + programIndex + ",listProgramIndex:" + listProgramIndex);
                                        return;
                                    }
                                    program = tList.get(listProgramIndex);
                                    tProgramIndexInPage = listProgramIndex;
                                }
                                SmartPlayItemBean copyplayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(playItemBean);
                                copyplayItemBean.programListIndexInPage = tProgramIndexInPage;
                                copyplayItemBean.program = program;
                                // The player's bean is checked again after the async fetch,
                                // because playback may have reached this program in the meantime.
                                final SmartPlayItemBean tCrtPlayItem = presenter.getCrtPlayItemBean();
                                if (tCrtPlayItem != null && isPlaySameProgramAndNotStopPlay(tCrtPlayItem, copyplayItemBean)) {
                                    LogUtils.debug(TAG, "isplaysame:" + copyplayItemBean.program.getName());
                                } else {
                                    startPlayList(presenter, copyplayItemBean);
                                }
                            }
                        }
                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.error(TAG, throwable.toString());
                    onErrorChannelPlayerDataError(playItemBean, true);
                }

            });
        }
    }
    /**
     * 节目查询失败，播放错误
     * @param itemBean
     * @param isChannelLayerFocus
     */
    private void onErrorChannelPlayerDataError(SmartPlayItemBean itemBean, boolean isChannelLayerFocus) {
        // Uses an empty hint, so the view shows only the channel name or code.
        onErrorChannelPlayerDataError(itemBean, isChannelLayerFocus, "");
    }

    private void onErrorChannelPlayerDataError(SmartPlayItemBean itemBean, boolean isChannelLayerFocus, String hintMsg) {
        boolean isChangeFocus = false;
        // Decides whether the failed bean still matches the focus. A package change always counts
        // as a focus change; a channel change counts only when isChannelLayerFocus is true,
        // because the package-layer path plays a channel the user never focused.
        if (!itemBean.channelPackageCode.equalsIgnoreCase(mCrtPlayItemBean.channelPackageCode)) {
            isChangeFocus = true;
        } else {
            if (!itemBean.channelCode.equalsIgnoreCase(mCrtPlayItemBean.channelCode) && isChannelLayerFocus) {
                isChangeFocus = true;
            }
        }
        if (isChangeFocus) {
            LogUtils.debug(TAG, "onErrorChannelPlayerDataError " + "change focusUI " + mCrtPlayItemBean.myInfoStr());
        } else {
            if (!isViewRemoved()) {
                // The view message names the channel, falling back to its code when the name is
                // empty.
                String paramMsg = itemBean.channelName;
                if (TextUtils.isEmpty(paramMsg)) {
                    paramMsg = itemBean.channelCode;
                }
                mIsPrePlayDataError = true;
                LogUtils.debug(TAG, "onErrorChannelPlayerDataError:" + paramMsg);
                mVideoStreamView.onPlayerDataError(ErrorCodeUtils.ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL,paramMsg,hintMsg);
            }
        }
    }

    /**
     * 在节目单界面播放选中节目，相同频道相同节目且未停止时不重复播放
     * @param presenter
     */
    private void startPlayInProgramLayer(SmartPresenter presenter) {
        // No fetch is needed: updatePlayItemProgramInfo already stored the focused program and its
        // page positions in the bean.
        if (mCrtPlayItemBean != null) {
            final SmartPlayItemBean playingItemBean = presenter.getCrtPlayItemBean();
            // The same channel and program still running means no restart; a stopped player is
            // restarted with the same program.
            if (isPlaySameProgramAndNotStopPlay(presenter.getCrtPlayItemBean(), mCrtPlayItemBean)) {
                LogUtils.debug(TAG, "startPlayInProgramLayer " + "channelCode:" + mCrtPlayItemBean.channelCode + ",pre channelCode:" + playingItemBean.channelCode);
                LogUtils.debug(TAG, "startPlayInProgramLayer " + "programCode:" + mCrtPlayItemBean.program.getCode() + ",pre programCode:" + playingItemBean.program.getCode());
            } else {
                SmartPlayItemBean copyplayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mCrtPlayItemBean);
                startPlayList(presenter, copyplayItemBean);
            }
        }
    }

    /**
     * Every play path goes through this method; the index log reflects the focus at the moment the
     * play request is made.
     */
    private void startPlayList(SmartPresenter presenter, SmartPlayItemBean playItemBean) {
        LogUtils.debug(TAG, "startPlayList getProgramInfo:" + getProgramInfo());
        presenter.play(playItemBean,false,false);
    }

    /**
     * A null view after destoryView, or one that reports itself inactive, counts as removed; async
     * callbacks test this before each view call.
     */
    protected boolean isViewRemoved() {
        return mVideoStreamView == null || !mVideoStreamView.isViewActive();
    }

    /**
     * Only drops the view reference; pending requests still complete, and their view calls are
     * skipped through isViewRemoved.
     */
    public void destoryView() {
        mVideoStreamView = null;
    }

    /**
     * Lets callers see whether the last play attempt failed on data for the item that was still
     * focused.
     */
    public boolean getIsQueryPlayDataError() {
        return mIsPrePlayDataError;
    }

    /**
     * 获取当前选中节目在整个节目列表中的位置
     * @return
     */
    private int getCrtProgramIndex() {
        // Overall program index across all pages, not the in-page position.
        return mCrtProgramIndex;
    }
}
