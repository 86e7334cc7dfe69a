/*
 * The presenter keeps its state in fields that are read and written from main-thread callbacks.
 * mQuerying keeps screen queries from overlapping, and the bind and trigger times decide when data
 * counts as stale. queryNormalFloor loads the smart floor and then the home screen one after the
 * other, while tryCheckDataUpdate zips the two loads together. For smart channels, withRotation
 * creates a channel's rotation lazily from the matching smart-floor cell, loads its first program
 * page with loadPage and caches it in mRotations. advance moves the rotation's index, and
 * toPlayItem turns a rotation into a SmartPlayItemBean for playing. createRotation reads
 * mSmartScreen, so rotations made before the smart screen is bound know only their code.
 * setSmartScreen clears every rotation so that each is rebuilt from the new floor.
 */
package com.lanvezo.ott.launcher.presenter.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.SmartRecommendCacheImpl;
import com.lanvezo.ott.data.cache.StreamDataCache;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.Tab;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.fragment.view.RecommendPoolView;
import com.lanvezo.ott.launcher.presenter.LauncherException;
import com.lanvezo.ott.launcher.presenter.RecommendPoolPresenter;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageResult;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.cell.ChannelView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.utils.PatternUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Pair;

/**
 * The home page's data: the smart floor (its first tab and floor) and the normal home screen,
 * both from OttDataManager, the message line, and the smart channels. Each smart cell is a
 * channel: a live one plays live, a stream one rotates through the programs of its channel
 * (one step each time focus leaves the cell, or when a program ends). The data is re-checked
 * once it is older than the update time: a refresh is started on the way home, and the refreshed
 * screens are bound when focus is on the first floor.
 * All view calls are made on the main thread.
 */
public class RecommendPoolPresenterImpl implements RecommendPoolPresenter {
    private static final String TAG = "RecommendPoolPresenter";
    /**
     * Passed to getMessages as the time to fetch messages from.
     */
    private static final String MESSAGE_FROM_TIME = "19700101000000";
    /**
     * Seconds before the bound data counts as stale; also used when setUpdateTime gets zero or
     * less.
     */
    private static final int DEFAULT_UPDATE_TIME_SEC = 300;

    /**
     * Lets getMessage move its result onto the main thread, whatever thread the callback runs on.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Rebuilt from each home screen set, and read by getRecommendProgram.
     */
    private final SmartRecommendCacheImpl mSmartRecommendCache = new SmartRecommendCacheImpl();
    /**
     * Keyed by channel code. Entries are added only once a live rotation is created or a first
     * page has loaded, and all are dropped on a new smart screen.
     */
    private final Map<String, ChannelRotation> mRotations = new HashMap<>();

    private Pair<Tab, Floor> mSmartScreen;
    private HomeScreen mHomeScreen;
    /**
     * The code last passed to switchToChannel. Async callbacks compare against it and drop results
     * for a channel that is no longer playing.
     */
    private String mCurrentPlayChannel;
    private int mUpdateTimeSec = DEFAULT_UPDATE_TIME_SEC;
    /**
     * elapsedRealtime of the last bind or check. 0 means nothing has been bound yet, and both
     * update paths skip in that case.
     */
    private long mLastBindTime;
    /**
     * Starts at 0, so the first triggerUpdate check measures from boot.
     */
    private long mLastTriggerTime;
    /**
     * Set while a screen query is running. It is cleared only in the home-screen callbacks or the
     * zip callbacks, whichever query set it.
     */
    private boolean mQuerying;

    /**
     * The programs of one smart channel and where the rotation stands: the loaded program page
     * and the index in it. A live channel has no programs.
     */
    private static class ChannelRotation {
        String channelCode;
        String channelName = "";
        String packageCode = "";
        String templCode = "";
        boolean live;
        /**
         * Page of the channel in its package. It stays 1 unless the first load finds a positive
         * index.
         */
        int channelPageIndex = 1;
        int programPageIndex = 1;
        /**
         * Taken from the loaded page; a value above 0 means a later program page exists.
         */
        int hasNext;
        int index;
        List<Program> programs = new ArrayList<>();

        Program current() {
            // The index is clamped to the last program, so index 5 on 3 programs gives the third
            // one. Returns null for a live channel or an empty list.
            return programs.isEmpty() ? null : programs.get(Math.min(index, programs.size() - 1));
        }
    }

    // ------------------------------------------------------------ screens

    @Override
    public void queryNormalFloor(final RecommendPoolView recommendPoolView) {
        // A second call while a query is running does nothing.
        if (mQuerying) {
            return;
        }
        mQuerying = true;
        LogUtils.debug(TAG, "[queryNormalFloor]");
        OttDataManager.INSTANCE.getSmartFloor()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) throws Exception {
                        Pair<Tab, Floor> smartScreen = toSmartScreen(result);
                        if (smartScreen != null) {
                            setSmartScreen(smartScreen);
                            recommendPoolView.bindSmartScreen(smartScreen);
                        } else {
                            recommendPoolView.onSmartError(toException(result));
                        }
                        // The home screen is queried on both the success path and the error path,
                        // because only its callbacks clear mQuerying.
                        queryHomeScreen(recommendPoolView);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error(TAG, "[queryNormalFloor] smart floor " + throwable);
                        recommendPoolView.onSmartError(throwable);
                        queryHomeScreen(recommendPoolView);
                    }
                });
    }

    private void queryHomeScreen(final RecommendPoolView recommendPoolView) {
        OttDataManager.INSTANCE.getHomeScreen()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) throws Exception {
                        mQuerying = false;
                        if (result != null && result.isSuccessed() && result.getResultObj() instanceof HomeScreen) {
                            setHomeScreen((HomeScreen) result.getResultObj());
                            recommendPoolView.bindNormalScreen(mHomeScreen);
                            // Default focus is requested only after the normal screen is bound.
                            recommendPoolView.requestDefaultFocus();
                        } else {
                            recommendPoolView.onNormalError(toException(result));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mQuerying = false;
                        LogUtils.error(TAG, "[queryHomeScreen] " + throwable);
                        recommendPoolView.onNormalError(throwable);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private Pair<Tab, Floor> toSmartScreen(BesTVResult result) {
        if (result != null && result.isSuccessed() && result.getResultObj() instanceof Pair) {
            Pair<Tab, Floor> pair = (Pair<Tab, Floor>) result.getResultObj();
            // A pair with both parts null counts as a failure.
            if (pair.getFirst() != null || pair.getSecond() != null) {
                return pair;
            }
        }
        return null;
    }

    private LauncherException toException(BesTVResult result) {
        // A missing result becomes a generic failed code with an empty message.
        return result == null ? new LauncherException(BesTVResult.RESULT_CODE_FAILED, "")
                : new LauncherException(result.getResultCode(), result.getResultMsg() == null ? "" : result.getResultMsg());
    }

    private void setSmartScreen(Pair<Tab, Floor> smartScreen) {
        mSmartScreen = smartScreen;
        // Rotations built from the old floor are dropped here and rebuilt on demand from the new
        // one.
        mRotations.clear();
        mLastBindTime = SystemClock.elapsedRealtime();
    }

    private void setHomeScreen(HomeScreen homeScreen) {
        mHomeScreen = homeScreen;
        mSmartRecommendCache.initSmartRecommendCache(homeScreen);
        mLastBindTime = SystemClock.elapsedRealtime();
    }

    private boolean isUpdateDue(long since) {
        // For example, 300 seconds becomes 300000 ms. Multiplying by 1000L keeps the product in
        // long arithmetic.
        return SystemClock.elapsedRealtime() - since >= mUpdateTimeSec * 1000L;
    }

    @Override
    public void setUpdateTime(int updateTime) {
        // Values of zero or below fall back to the default. The same period is given to the
        // home-screen cache.
        mUpdateTimeSec = updateTime > 0 ? updateTime : DEFAULT_UPDATE_TIME_SEC;
        StreamDataCache.INSTANCE.setHomeScreenCacheInSec(mUpdateTimeSec);
    }

    /**
     * On the way back home: refreshes the cached screens in the background once they are older
     * than the update time, and re-filters the floors in case the child's age changed.
     */
    @Override
    public void triggerUpdate(RecommendPoolView recommendPoolView) {
        // A refresh needs a screen that has been bound and needs both the last trigger and the
        // last bind to be at least one period old. For example, with 300 s and a bind 200 s ago,
        // nothing is started.
        if (mLastBindTime > 0 && isUpdateDue(mLastTriggerTime) && isUpdateDue(mLastBindTime)) {
            LogUtils.debug(TAG, "[triggerUpdate] updateStreamData");
            // The time is stamped before starting, so returning home again within the period
            // starts no second refresh.
            mLastTriggerTime = SystemClock.elapsedRealtime();
            OttDataManager.INSTANCE.updateStreamData();
        }
        // The age check runs whether or not a refresh was started.
        recommendPoolView.tryCheckAgeChanged();
    }

    /**
     * With focus on the first floor and the shown data older than the update time, the screens
     * are read again and bound if they changed.
     */
    @Override
    public void tryCheckDataUpdate(final RecommendPoolView recommendPoolView) {
        // A check needs no query running, data bound at least once, a visible view and stale data.
        if (mQuerying || mLastBindTime == 0 || !recommendPoolView.isVisible() || !isUpdateDue(mLastBindTime)) {
            return;
        }
        mQuerying = true;
        LogUtils.debug(TAG, "[tryCheckDataUpdate]");
        // zip emits only once both loads have emitted; an error from either one goes to the error
        // consumer.
        Observable.zip(OttDataManager.INSTANCE.getSmartFloor(), OttDataManager.INSTANCE.getHomeScreen(),
                new io.reactivex.functions.BiFunction<BesTVResult, BesTVResult, BesTVResult[]>() {
                    @Override
                    public BesTVResult[] apply(BesTVResult smart, BesTVResult normal) throws Exception {
                        return new BesTVResult[]{smart, normal};
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult[]>() {
                    @Override
                    public void accept(BesTVResult[] results) throws Exception {
                        mQuerying = false;
                        // The bind time is stamped even when nothing changed, so the next check
                        // waits another full period.
                        mLastBindTime = SystemClock.elapsedRealtime();
                        Pair<Tab, Floor> smartScreen = toSmartScreen(results[0]);
                        // The smart screen is rebound only when it differs from what the view
                        // shows, because rebinding also clears every rotation.
                        if (smartScreen != null && !smartScreen.equals(recommendPoolView.getSmartScreen())) {
                            setSmartScreen(smartScreen);
                            recommendPoolView.bindSmartScreen(smartScreen);
                        }
                        HomeScreen homeScreen = results[1] != null && results[1].isSuccessed()
                                && results[1].getResultObj() instanceof HomeScreen ? (HomeScreen) results[1].getResultObj() : null;
                        if (homeScreen != null && !homeScreen.equals(recommendPoolView.getNormalScreen())) {
                            setHomeScreen(homeScreen);
                            // mSmartScreen is passed along: the new smart screen if one was just
                            // set, else the earlier one.
                            recommendPoolView.tryRefreshScreen(mSmartScreen, homeScreen);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // mLastBindTime is left unchanged, so the next call retries at once.
                        mQuerying = false;
                        LogUtils.error(TAG, "[tryCheckDataUpdate] " + throwable);
                    }
                });
    }

    // ------------------------------------------------------------ messages

    /**
     * The titles of the published messages go to the message line.
     */
    @Override
    public void getMessage(final RecommendPoolView recommendPoolView) {
        OttDataManager.INSTANCE.getMessages(MESSAGE_FROM_TIME, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (result == null || !result.isSuccessed() || !(result.getResultObj() instanceof MessageResult)) {
                    LogUtils.debug(TAG, "[getMessage] no messages");
                    return;
                }
                List<Message> messages = ((MessageResult) result.getResultObj()).getMessages();
                final List<String> titles = new ArrayList<>();
                if (messages != null) {
                    for (Message message : messages) {
                        // Null messages and empty titles are skipped. An empty list is still bound
                        // when no title is left.
                        if (message != null && !TextUtils.isEmpty(message.getTitle())) {
                            titles.add(message.getTitle());
                        }
                    }
                }
                // The callback thread is not fixed here, so the bind is posted to the main looper.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        recommendPoolView.bindMessage(titles);
                    }
                });
            }
        });
    }

    // ------------------------------------------------------------ smart channels

    @Override
    public Program getRecommendProgram(String key, String aiContentType) {
        return mSmartRecommendCache.getSmartProgram(key, aiContentType);
    }

    /**
     * Tells the consumer the program the channel's rotation stands at (nothing for a live
     * channel), with the channel's name.
     */
    @Override
    public void getProgram(String channelCode, final TypeChangeCellViewGroup.ChannelConsumerInterface channelConsumer) {
        if (TextUtils.isEmpty(channelCode) || channelConsumer == null) {
            return;
        }
        withRotation(channelCode, new RotationAction() {
            @Override
            public void run(ChannelRotation rotation) {
                // For a live or empty rotation the consumer gets a null program.
                channelConsumer.bindProgram(rotation.current(), rotation.channelName);
            }
        });
    }

    @Override
    public String getCurrentPlayChannel() {
        return mCurrentPlayChannel;
    }

    /**
     * Moves the channel's rotation one program on and lets the cell show it.
     */
    @Override
    public void increaseChannelIndex(final ChannelView channelView) {
        if (channelView == null || TextUtils.isEmpty(channelView.getChannelCode())) {
            return;
        }
        // For a channel not yet known, the first page is loaded at index 0 and then stepped to
        // index 1. The first advance therefore shows the second program.
        advance(channelView.getChannelCode(), new RotationAction() {
            @Override
            public void run(ChannelRotation rotation) {
                channelView.notifyProgramChanged();
            }
        });
    }

    /**
     * Points the channel's rotation at the program with this code, when that program is on the
     * loaded page.
     */
    @Override
    public void trySetChannelIndex(String commendChannelId, String commendProgramId) {
        ChannelRotation rotation = mRotations.get(commendChannelId);
        // Only an existing rotation is changed; no page is loaded for an unknown channel.
        if (rotation == null || TextUtils.isEmpty(commendProgramId)) {
            return;
        }
        for (int i = 0; i < rotation.programs.size(); i++) {
            // Only the loaded page is searched. A code that is not found leaves the index as it
            // was.
            if (commendProgramId.equals(rotation.programs.get(i).getCode())) {
                rotation.index = i;
                return;
            }
        }
    }

    @Override
    public void switchToChannel(String channelId, final RecommendPoolView recommendPoolView) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // Set before any async load, so the callback below can tell whether this channel is still
        // the one wanted.
        mCurrentPlayChannel = channelId;
        withRotation(channelId, new RotationAction() {
            @Override
            public void run(ChannelRotation rotation) {
                // When another channel was chosen while the page loaded, this result is dropped.
                if (rotation.channelCode.equals(mCurrentPlayChannel)) {
                    SmartPlayItemBean item = toPlayItem(rotation, rotation.index);
                    if (item != null) {
                        recommendPoolView.playProgram(item);
                    }
                }
            }
        });
    }

    /**
     * After a program of the playing channel ended (or failed): a live channel plays on, a
     * stream channel plays its next program.
     */
    @Override
    public void autoPlayNext(final ChannelView channelView, final RecommendPoolView recommendPoolView) {
        final String channelCode = mCurrentPlayChannel;
        if (TextUtils.isEmpty(channelCode)) {
            return;
        }
        ChannelRotation rotation = mRotations.get(channelCode);
        // A known live rotation replays its channel. An unknown channel goes to advance, which
        // creates the rotation first.
        if (rotation != null && rotation.live) {
            switchToChannel(channelCode, recommendPoolView);
            return;
        }
        advance(channelCode, new RotationAction() {
            @Override
            public void run(ChannelRotation rotation) {
                // Plays only when the channel is still the current one after a possible page load.
                if (channelCode.equals(mCurrentPlayChannel)) {
                    SmartPlayItemBean item = toPlayItem(rotation, rotation.index);
                    if (item != null) {
                        recommendPoolView.playProgram(item);
                    }
                }
                // The cell is refreshed only when it shows this same channel.
                if (channelView != null && channelCode.equals(channelView.getChannelCode())) {
                    channelView.notifyProgramChanged();
                }
            }
        });
    }

    /**
     * The playing channel's items from where its rotation stands to the end of the loaded page;
     * the first is the one playing.
     */
    @Override
    public List<SmartPlayItemBean> getCurrentPlayChannelList() {
        ChannelRotation rotation = mCurrentPlayChannel == null ? null : mRotations.get(mCurrentPlayChannel);
        if (rotation == null) {
            return Collections.emptyList();
        }
        List<SmartPlayItemBean> items = new ArrayList<>();
        if (rotation.live) {
            // A live channel gives a single item with no program.
            items.add(toPlayItem(rotation, 0));
        } else {
            for (int i = rotation.index; i < rotation.programs.size(); i++) {
                items.add(toPlayItem(rotation, i));
            }
        }
        return items;
    }

    private SmartPlayItemBean toPlayItem(ChannelRotation rotation, int index) {
        SmartPlayItemBean item = new SmartPlayItemBean();
        item.channelCode = rotation.channelCode;
        item.channelName = rotation.channelName;
        if (rotation.live) {
            // A live item carries only the channel code, the name and playType 3.
            item.playType = 3;
            return item;
        }
        if (rotation.programs.isEmpty()) {
            // A stream channel with no programs gives no item, and both play paths check for null.
            return null;
        }
        Program program = rotation.programs.get(Math.min(index, rotation.programs.size() - 1));
        item.channelPackageCode = rotation.packageCode;
        item.channelTemplCode = rotation.templCode;
        item.channelPageIndex = rotation.channelPageIndex;
        item.programPageIndex = rotation.programPageIndex;
        item.programListIndexInPage = index;
        item.program = program;
        item.programTitle = program.getName();
        return item;
    }

    private interface RotationAction {
        void run(ChannelRotation rotation);
    }

    /**
     * Runs action on the main thread with the channel's rotation, loading its first program page
     * first when it is not known yet.
     */
    private void withRotation(final String channelCode, final RotationAction action) {
        ChannelRotation rotation = mRotations.get(channelCode);
        if (rotation != null) {
            action.run(rotation);
            return;
        }
        final ChannelRotation newRotation = createRotation(channelCode);
        // A live channel needs no program page, so it is cached and run at once.
        if (newRotation.live) {
            mRotations.put(channelCode, newRotation);
            action.run(newRotation);
            return;
        }
        // The rotation is cached only after a successful load. On failure nothing is stored, the
        // action never runs and the next call loads again.
        loadPage(newRotation, 1, new RotationAction() {
            @Override
            public void run(ChannelRotation loaded) {
                mRotations.put(channelCode, loaded);
                action.run(loaded);
            }
        });
    }

    /**
     * One program on: within the loaded page, or the first of the next page (the first page
     * after the last one).
     */
    private void advance(String channelCode, final RotationAction action) {
        withRotation(channelCode, new RotationAction() {
            @Override
            public void run(ChannelRotation rotation) {
                if (rotation.live) {
                    action.run(rotation);
                } else if (rotation.index + 1 < rotation.programs.size()) {
                    rotation.index++;
                    action.run(rotation);
                } else {
                    // At the end of the loaded page, the next page is used, or page 1 after the
                    // last page.
                    int nextPage = rotation.hasNext > 0 ? rotation.programPageIndex + 1 : 1;
                    // When the only page is page 1, the rotation wraps in place without a reload.
                    // For example, 5 programs at index 4 go back to index 0.
                    if (nextPage == rotation.programPageIndex) {
                        rotation.index = 0;
                        action.run(rotation);
                    } else {
                        loadPage(rotation, nextPage, action);
                    }
                }
            }
        });
    }

    /**
     * The smart cell of the channel tells whether it is live, its title and, from its stream
     * uri, the channel package.
     */
    private ChannelRotation createRotation(String channelCode) {
        ChannelRotation rotation = new ChannelRotation();
        rotation.channelCode = channelCode;
        // The smart floor is the second part of the pair. With no smart screen bound, the cell
        // lookup is skipped.
        Floor smartFloor = mSmartScreen == null ? null : mSmartScreen.getSecond();
        if (smartFloor != null) {
            for (Recommend recommend : smartFloor.getRecmds()) {
                // The cell is matched by the channel code derived from its recommend.
                if (channelCode.equals(TypeChangeCellViewGroup.getChannelCodeFromRecommend(recommend))) {
                    String uri = recommend.getItems().get(0).getUri();
                    rotation.channelName = recommend.getItems().get(0).getTitle();
                    rotation.live = PatternUtils.parseLive(uri);
                    String[] codes = RecommendViewJumpUtil.getChannelCode(uri);
                    if (codes != null) {
                        // The first code parsed from the uri is taken as the package code; this is
                        // what lets loadPage look up the channel's page in its package.
                        rotation.packageCode = codes[0];
                    }
                    break;
                }
            }
        }
        // When no cell marked the channel live, the code itself gets the same parseLive test; this
        // also covers a channel that is not on the smart floor.
        if (!rotation.live && PatternUtils.parseLive(channelCode)) {
            rotation.live = true;
        }
        return rotation;
    }

    /**
     * Loads program page pageIndex of the rotation's channel (and, the first time, the channel's
     * page in its package) on the io scheduler; on success the rotation stands at the page's
     * first program and action runs on the main thread. A failed load leaves the rotation as it
     * was.
     */
    private void loadPage(final ChannelRotation rotation, final int pageIndex, final RotationAction action) {
        Observable.fromCallable(new Callable<ProgramPage>() {
            @Override
            public ProgramPage call() throws Exception {
                // The channel's page in its package is looked up only on the first load of page 1,
                // and only when a package code is known.
                if (pageIndex == 1 && rotation.programs.isEmpty() && !TextUtils.isEmpty(rotation.packageCode)) {
                    BesTVResult indexResult = OttDataManager.INSTANCE
                            .getPageIndexInPackage(rotation.channelCode, rotation.packageCode).blockingFirst();
                    if (indexResult != null && indexResult.isSuccessed() && indexResult.getResultObj() instanceof Integer
                            && (Integer) indexResult.getResultObj() > 0) {
                        rotation.channelPageIndex = (Integer) indexResult.getResultObj();
                    }
                }
                BesTVResult result = OttDataManager.INSTANCE.getProgramPage(rotation.channelCode, pageIndex).blockingFirst();
                if (result == null || !result.isSuccessed() || !(result.getResultObj() instanceof ProgramPage)) {
                    // A failed load goes to the error consumer, which only logs it.
                    throw new IllegalStateException("program page " + rotation.channelCode + "/" + pageIndex
                            + (result == null ? "" : " " + result.getResultCode()));
                }
                return (ProgramPage) result.getResultObj();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProgramPage>() {
                    @Override
                    public void accept(ProgramPage page) throws Exception {
                        // An empty page leaves the rotation unchanged, and the action does not
                        // run.
                        if (page.getPrograms().isEmpty()) {
                            LogUtils.error(TAG, "[loadPage] empty page " + rotation.channelCode + "/" + pageIndex);
                            return;
                        }
                        rotation.programs = page.getPrograms();
                        rotation.programPageIndex = pageIndex;
                        rotation.hasNext = page.getHasNext();
                        // Every loaded page starts the rotation at its first program.
                        rotation.index = 0;
                        rotation.templCode = page.getChannelTemplate();
                        if (!TextUtils.isEmpty(page.getChannelName())) {
                            rotation.channelName = page.getChannelName();
                        }
                        action.run(rotation);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.error(TAG, "[loadPage] " + throwable);
                    }
                });
    }
}
