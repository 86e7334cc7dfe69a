/*
 * Loads one page of channels for a package code, or of programs for a channel code, from
 * OttDataManager as an RxJava stream. A non-empty page goes to a callback on the Android main
 * thread. Each kind tracks the code and page of its latest request and ignores an identical call
 * until that request succeeds or fails and the pair is reset. Unsuccessful results, results of
 * another type and empty lists are not delivered, and errors are only logged, so the callback
 * hears only of success.
 */
package com.lanvezo.ott.launcher.videostream;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.List;

public class LoadingpagePresenter {

    /**
     * Initial value for both trackers; calls with an empty code or a page below 1 return early, so
     * no real request equals it.
     */
    private final Pair<String,Integer> PAGE_INIT_LOADING_INFO = new Pair<>("", -1);
    private Pair<String,Integer> mLoadingProgramPage = PAGE_INIT_LOADING_INFO;
    private Pair<String,Integer> mLoadingChannelPage = PAGE_INIT_LOADING_INFO;

    public void loadPageChannels(String packageCode, int pageIndex, ChannelLoadCallback callback) {
        LogUtils.debug("LoadingpagePresenter","getMoreChannels, packageCode : " + packageCode + ", pageIndex : " + pageIndex);
        if (TextUtils.isEmpty(packageCode) || pageIndex < 1) {
            LogUtils.debug("LoadingpagePresenter", "loadPageChannels params error. return");
            return;
        }

        // Held weakly, so a pending load does not keep the caller reachable; a callback collected
        // before delivery means the page is dropped.
        WeakReference<ChannelLoadCallback> weakReference = new WeakReference<>(callback);

        // Only a call identical to the latest request is dropped; a different code or page starts
        // another load and replaces the pair, and whichever load finishes first resets it.
        if (mLoadingChannelPage.first.equals(packageCode) && mLoadingChannelPage.second == pageIndex) {
            return;
        }
        mLoadingChannelPage = new Pair<>(packageCode, pageIndex);

        // map extracts the ChannelPage only from a successful result that holds one.
        OttDataManager.INSTANCE.getChannelPage(packageCode, pageIndex).map(new Function<BesTVResult, ChannelPage>() {
            @Override
            public ChannelPage apply(BesTVResult besTVResult) throws Exception {
                if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ChannelPage) {
                    return (ChannelPage) besTVResult.getResultObj();
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ChannelPage>() {
            @Override
            public void accept(ChannelPage channelPage) throws Exception {
                // Reset before any early return, so the same page can be requested again after
                // every outcome, including an empty one.
                mLoadingChannelPage = PAGE_INIT_LOADING_INFO;
                if (channelPage == null) {
                    LogUtils.error("LoadingpagePresenter", "[updateChannels] 频道数据为空");
                    return;
                }
                List<Channel> tList = channelPage.getChannels();
                if (tList == null || tList.size() == 0) {
                    LogUtils.error("LoadingpagePresenter", "[updateChannels] 频道列表为空");
                    return;
                }
                ChannelLoadCallback channelLoadCallback = weakReference.get();
                if (channelLoadCallback != null) {
                    channelLoadCallback.onLoadSuccess(channelPage);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.showLog("LoadingpagePresenter", throwable.toString());
                // Resetting here too lets a failed page be retried with the same arguments.
                mLoadingChannelPage = PAGE_INIT_LOADING_INFO;
            }
        });
    }

    /**
     * Same flow as loadPageChannels, with its own tracker so channel and program loads never block
     * each other.
     */
    public void loadPagePrograms(String channelCode, int pageIndex, ProgramLoadCallback callback) {
        Log.d("LoadingpagePresenter","loadPagePrograms() called with: pageIndex = [" + pageIndex + "], callback = [" + callback + "]");

        if (TextUtils.isEmpty(channelCode) || pageIndex < 1) {
            LogUtils.debug("LoadingpagePresenter", "loadPagePrograms params error. return");
            return;
        }

        WeakReference<ProgramLoadCallback> weakReference = new WeakReference<>(callback);

        if (mLoadingProgramPage.first.equals(channelCode) && mLoadingProgramPage.second == pageIndex) {
            return;
        }
        mLoadingProgramPage = new Pair<>(channelCode, pageIndex);

        OttDataManager.INSTANCE.getProgramPage(channelCode, pageIndex).map(new Function<BesTVResult, ProgramPage>() {
            @Override
            public ProgramPage apply(BesTVResult besTVResult) throws Exception {
                if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ProgramPage) {
                    return (ProgramPage) besTVResult.getResultObj();
                }
                return null;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ProgramPage>() {
            @Override
            public void accept(ProgramPage programPage) throws Exception {
                mLoadingProgramPage = PAGE_INIT_LOADING_INFO;
                if (programPage == null) {
                    LogUtils.error("LoadingpagePresenter", "[updatePrograms] 节目数据为空");
                    return;
                }
                List<Program> tList = programPage.getPrograms();
                if (tList == null || tList.size() == 0) {
                    LogUtils.error("LoadingpagePresenter", "[updatePrograms] 节目列表为空");
                    return;
                }
                ProgramLoadCallback programLoadCallback = weakReference.get();
                if (programLoadCallback != null) {
                    programLoadCallback.onLoadSuccess(programPage);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                mLoadingProgramPage = PAGE_INIT_LOADING_INFO;
                Log.d("LoadingpagePresenter","==>onError. accept ==> " + throwable.toString());
            }
        });
    }

    public interface ChannelLoadCallback {
        void onLoadSuccess(ChannelPage channelPage);
    }

    public interface ProgramLoadCallback {
        void onLoadSuccess(ProgramPage programPage);
    }
}
