package com.lanvezo.ott.launcher.presenter;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.launcher.bean.PlayTask;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.contract.StreamContract;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.throttle.ThrottleProxy;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds no play state of its own: the current bean lives in PlayDataManager, so every method
 * re-reads it there instead of caching it. The casts of mPresenter to BasePresenterBridge and
 * LauncherPresenterBridge throw ClassCastException unless the base presenter implements both.
 */
public class SmartPresenter implements StreamContract.SmartChannelPresenter, StreamContract.SmartPresenterBridge {

    private static final String TAG = SmartPresenter.class.getSimpleName();

    /**
     * Assigned only by setView and used without null checks in stopPlayer, startPlayProcess and
     * the play callbacks, so a MediaPlayerView must be registered before any play request.
     */
    private StreamContract.MediaPlayerView mMediaPlayerView;
    /**
     * Assigned only by setView; changePlaySate, onFilmAuthSuccess, onOrderSuccess and onDestroy
     * call it without a null check.
     */
    private StreamContract.VideoStreamView mVideoStreamView;
    /**
     * Receives view switching, toasts and content-change notices; also the source of the current
     * view and view tag that steer several branches below.
     */
    private StreamContract.BasePresenter mPresenter;

    @Override
    public void setBasePresenter(StreamContract.BasePresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The MediaPlayerView test runs first, so a view implementing both interfaces is kept only as
     * the player view; a view of neither type is passed on to the base presenter and nothing more.
     */
    @Override
    public void setView(StreamContract.View view) {
        if(view instanceof StreamContract.MediaPlayerView) {
            mMediaPlayerView = (StreamContract.MediaPlayerView) view;
        } else if(view instanceof StreamContract.VideoStreamView) {
            mVideoStreamView = (StreamContract.VideoStreamView) view;
        }
        // Every view is forwarded, whichever field it filled, so the base presenter can track the
        // current view.
        if(mPresenter != null)
            mPresenter.setView(view);

        LogUtils.debug(TAG, "setView view=" + view + ",mMediaPlayerView=" + mMediaPlayerView);
        LogUtils.debug(TAG, "setView view=" + view + ",mVideoStreamView=" + mVideoStreamView);
    }

    /**
     * Runs when auth succeeds for a queued PlayTask (spotlight or film), via AuthEpgCallback.
     */
    public void onPlayTaskAuthSuccess(PlayTask playTask, AuthResult authResult, List<PlayTask> todoPlayTaskList) {
        LogUtils.debug(TAG, "[onPlayTaskAuthSuccess] mainThrad " + isMainThread() + " " + playTask.getProgramTitle());

        // Passes the task's bean, not the task, so the stricter overload also compares the
        // skip-spot and play-from-0 flags.
        if(!checkPlayBeanNotChangeAndThrot( playTask.mPlayItemBean)) {
            return;
        }

        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();

        // A spotlight stage records which spotlight is playing, so a later resume can restart from
        // it in generateAndExePlayTask. A film or try-see stage keeps the auth result instead.
        if(playTask.mPlayItemBean.isStageSpot()) {
            tCrtPlayItemBean.mPlaySpotLight = playTask.mSpotLight;
        } else if(playTask.mPlayItemBean.isStageFilmOrTrySee()) {
            tCrtPlayItemBean.authResult = authResult;
        }
        // The boolean tells the player whether the full player view is the one currently shown.
        mMediaPlayerView.doPlay(authResult, playTask,
                (((StreamContract.BasePresenterBridge)mPresenter).getCurView()) instanceof StreamContract.MediaPlayerView, todoPlayTaskList);
    }

    /**
     * The branch taken depends on whether the finished task was the film or a spotlight.
     */
    public void onPlayEnd(PlayTask playTask, List<PlayTask> todoPlayTaskList) {
        LogUtils.debug(TAG, "[onPlayEnd] " + isMainThread());

        if(!checkPlayBeanNotChangeAndThrot(playTask)) {
            return;
        }

        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();

        // For a multi-episode program not on its last episode, popping the finished film task
        // leaves the list empty or null. popAndDoNextInTodoList then switches the bean to the next
        // episode and authenticates it.
        if(playTask.isPlayFilmOrTrysee()) {
            if(tCrtPlayItemBean.isMultiVodType()) {
                if(tCrtPlayItemBean.isPlayingLastEp()) {
                    ((StreamContract.BasePresenterBridge)mPresenter).getCurView().onFilmOrTryseePlayEnd();
                } else {
                    popAndDoNextInTodoList(todoPlayTaskList);
                }
            }else {
                ((StreamContract.BasePresenterBridge)mPresenter).getCurView().onFilmOrTryseePlayEnd();
            }
        } else { //spot || startVideo need use curplaybean! not playTask
            // Uses the current bean rather than the task's, then continues with the next queued
            // task, so the spotlight sequence runs on to the film.
            mMediaPlayerView.onSpotPlayEnd(tCrtPlayItemBean);
            popAndDoNextInTodoList(todoPlayTaskList);
        }
    }

    /**
     * Only try-see tasks react here. What happens depends on the current view: the recommend pool
     * view is told playback ended, the stream view gets the not-ordered cover with false, and the
     * player view gets it with true.
     */
    public void onReachTrySeeTime(PlayTask playTask, List<PlayTask> todoPlayTaskList) {
        LogUtils.debug(TAG, "[onReachTrySeeTime] " + isMainThread());

        if(!checkPlayBeanNotChangeAndThrot(playTask)) {
            LogUtils.debug(TAG, "[onReachTrySeeTime] change");
            return;
        } else {
            LogUtils.debug(TAG, "[onReachTrySeeTime] not change");
            if(playTask.isTrySee()) {
                if(((StreamContract.BasePresenterBridge)mPresenter).getCurView() instanceof StreamContract.RecommendPoolView) {
                    SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();
                    ((StreamContract.BasePresenterBridge)mPresenter).getCurView().onFilmOrTryseePlayEnd();
                } else if(((StreamContract.BasePresenterBridge)mPresenter).getCurView() instanceof StreamContract.VideoStreamView) {
                    mMediaPlayerView.showNotOrderCoverView(false);
                } else if(((StreamContract.BasePresenterBridge)mPresenter).getCurView() instanceof StreamContract.MediaPlayerView) {
                    mMediaPlayerView.showNotOrderCoverView(true);
                }
            }
        }
    }

    public void onPlayError(PlayTask playTask, List<PlayTask> todoList, int errorType, String errorMsg) {
        LogUtils.debug(TAG, "[onPlayError] mainThrad " + isMainThread());

        if(!checkPlayBeanNotChangeAndThrot(playTask)) {
            return;
        }

        if(playTask.isPlayFilmOrTrysee()) {
            SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();
            notifyPlayError(tCrtPlayItemBean, errorType, errorMsg);
        } else {
            popAndDoNextInTodoList(todoList);
        }
    }

    /**
     * Playback is stopped before ordering. Only retCode 0 with an AuthResult return code of 2
     * counts as success; every other response goes to onOrderFail, which restarts the current
     * bean. A null result returns with the player still stopped.
     */
    public void order(final String programCode, final OrderParam orderParam) {
        LogUtils.debug(TAG, "[order]");
        stopPlayer();
        OttDataManager.INSTANCE.order(orderParam, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                Log.d(TAG, "==> order callback . onReceiveEpgData: " + result);
                if (result == null) {
                    return;
                }
                Log.d(TAG, "==> order callback . onReceiveEpgData: retCode =" + result.getRetCode());
                if (result.getRetCode() == 0) {
                    AuthResult authResult = (AuthResult) result.getResultObj();
                    if (authResult != null) {
                        Log.d(TAG, "==> order callback . onReceiveEpgData: authResultCode = " + authResult.getReturnCode());
                        switch (authResult.getReturnCode()) {
                            case 2:
                                onOrderSuccess(programCode, authResult);
                                break;
                            default:
                                onOrderFail(result.getResultCode(), result.getResultMsg());
                        }
                    } else {
                        onOrderFail(result.getResultCode(), result.getResultMsg());
                    }
                } else {
                    onOrderFail(result.getResultCode(), result.getResultMsg());
                }
            }
        });
    }

    /**
     * The cover is hidden and the auth result applied only when the ordered program code equals
     * the current bean's. The stream view is notified in every case, even with a null or different
     * bean.
     */
    public void onOrderSuccess(String programCode, AuthResult authResult) {
        LogUtils.debug(TAG, "==> onOrderSuccess() called with:" +
                "programCode = [" + programCode + "], authResult = [" + authResult + "]");
        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();
        if(tCrtPlayItemBean != null && TextUtils.equals(programCode, tCrtPlayItemBean.program.getCode())) {
            mMediaPlayerView.hideNotOrderCoverView(true);
            tCrtPlayItemBean.authResult = authResult;

            // A try-see bean is moved to stage 27 before resumePlay rebuilds it from the current
            // bean.
            if(tCrtPlayItemBean.isStageTrySee()) {
                changePlaySate(27);
            }
            resumePlay();
        }

        //need notify to cuffentView, not just fragment
        ((StreamContract.VideoStreamView) mVideoStreamView).onFilmAuthSuccess(tCrtPlayItemBean, authResult);
    }

    /**
     * The error code and message are not used; the order only restarts the current bean, undoing
     * the stopPlayer call made in order.
     */
    public void onOrderFail(int errorCode, String errorMsg) {
        Log.d(TAG, "==> onOrderFail: ");
        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();
        if(tCrtPlayItemBean != null) {
            resumePlay();
        }
    }

    /**
     * Forwards to the stream view only; the player view is not told.
     */
    public void onFavStateChange(SmartPlayItemBean playItemBean, boolean changeToFaved) {
        mVideoStreamView.onFavStateChange(playItemBean, changeToFaved);
    }

    /**
     * @param skipSpot:是否跳过贴片，否代表可以播贴片且贴片一定优先于正片
     * @param playFrom0:是否从0开始播
     */
    @Override
    public void play(SmartPlayItemBean toSmartPlayItemBean, boolean skipSpot, boolean playFrom0) {
        LogUtils.debug(TAG, "[play] mainThrad " + isMainThread() + " skipSpot " + skipSpot);
        // A fresh request, so the resume flag is false. The current view tag is passed as the
        // origin, and tag 3 marks the change as made inside the play view.
        startPlayProcess(toSmartPlayItemBean, false, skipSpot, playFrom0, ((StreamContract.BasePresenterBridge)mPresenter).getCurViewTag());
    }

    @Override
    public void resumePlay() {
        // Uses the base presenter's current view tag as the origin, as play does.
        resumePlay(((StreamContract.BasePresenterBridge)mPresenter).getCurViewTag());
    }

    @Override
    public boolean isPlayerStartPlay() {
        SmartPlayItemBean playItemBean = PlayDataManager.getInstance().getPlayBean();
        if(mMediaPlayerView != null && playItemBean != null) {
            // Stages 24 and 28 read as not started regardless of the player. startPlayProcess sets
            // 24 on each new bean, so a just-requested play reports false until auth moves the
            // stage on.
            return playItemBean.mPlayStage == 24 || playItemBean.mPlayStage == 28 ? false : mMediaPlayerView.isPlayerStartPlay();
        } else {
            return false;
        }
    }

    /**
     * Marks the stored bean idle, then replays a state copy with resume true and both skip-spot
     * and play-from-0 false. With resume set, generateAndExePlayTask restarts from the recorded
     * spotlight or goes straight to the film.
     */
    public void resumePlay(int opFromFragment) {
        LogUtils.debug(TAG, "[resumePlay] mainThrad " + isMainThread());
        PlayDataManager.getInstance().setPlayBeanStatuIdle();
        SmartPlayItemBean playItemBean = PlayDataManager.getInstance().getPlayBean();
        if (playItemBean != null) {
            startPlayProcess(SmartPlayItemBean.getStateSmartPlayItemBean(playItemBean),
                    true, false, false, opFromFragment);
        }
    }

    /**-----------------------method for inner use----------------------**/

    private void startPlayProcess(SmartPlayItemBean toSmartPlayItemBean, boolean isResumeFlag,
                                  boolean isSkipSpotFlag, boolean playFrom0, int opFromFragment) {
        // Order matters: throttle check, build and flag the new bean, stop the old playback,
        // notify views, then store the new bean. Only after that is any async work started.
        LogUtils.debug(TAG, "[startPlayProcess] mainThrad " + isMainThread() + " | " + opFromFragment);

        // While throttled the request is dropped entirely: the old content keeps playing and the
        // stored bean is unchanged.
        if(ThrottleProxy.getInstance().isThrottling()) {
            LogUtils.debug(TAG, "[startPlayProcess] isThrottling");
            return;
        }

        SmartPlayItemBean oldPlayBean = PlayDataManager.getInstance().getPlayBean();
        SmartPlayItemBean newPlayBean = SmartPlayItemBean.getCopySmartPlayItemBean(toSmartPlayItemBean);

        if (oldPlayBean != null) {
            LogUtils.debug(TAG, "oldPlayBean " + oldPlayBean.myInfoStr());
        }
        if (newPlayBean != null) {
            newPlayBean.isSkipSpotFlag = isSkipSpotFlag;
            newPlayBean.isResumeFlag = isResumeFlag;
            newPlayBean.isPlayFrom0 = playFrom0;
            // Stage 24 marks a bean that has not yet reached auth; see isPlayerStartPlay.
            newPlayBean.mPlayStage = 24;
            newPlayBean.programTitle = newPlayBean.program == null ? "" : newPlayBean.program.getName();
            LogUtils.debug(TAG, "newPlayBean " + newPlayBean.myInfoStr());
        }

        // Stopping first marks the old bean stopped, so its pending callbacks fail the isStageStop
        // test even before the bean is replaced.
        stopPlayer();
        mMediaPlayerView.onPlayContentChange(oldPlayBean, newPlayBean);
        if(mPresenter != null)
            ((StreamContract.LauncherPresenterBridge)mPresenter).onPlayContentChange(oldPlayBean, newPlayBean);
        // Once stored, any detail or auth response started for oldPlayBean fails the channel and
        // program comparison and is discarded.
        PlayDataManager.getInstance().setPlayBean(newPlayBean);

        ((StreamContract.BasePresenterBridge)mPresenter).setChannelSwitchedInPlayView(opFromFragment == 3 && checkChannelSwitchedInPlayView(oldPlayBean, newPlayBean));
        ((StreamContract.BasePresenterBridge)mPresenter).setContentChangedInPlayView(opFromFragment == 3);

        // Validation runs after the swap, so an invalid request still replaces and stops the
        // previous content before reporting error type 11.
        if(!checkPlayItemBeanParams(toSmartPlayItemBean)) {
            LogUtils.error(TAG, "[play] wrong params");
            notifyPlayError(newPlayBean, 11, "wrong params");
            return;
        }
        LogUtils.debug(TAG, "[startPlayProcess] newPlayBean " + newPlayBean.myInfoStr());
        if(newPlayBean.isLiveChannel()) {
            LogUtils.debug(TAG, "start auth isLiveChannel");
            // Live channels skip detail loading and authenticate only by channel code. The
            // bean-based callback leads to onFilmAuthSuccess or onFilmAuthFail.
            OttDataManager.INSTANCE.auth("", newPlayBean.channelCode, "", "", getAuthPlayType(newPlayBean), "", new AuthEpgCallback(this, newPlayBean));
        } else {
            getDetailInfo(newPlayBean);
        }
    }

    @Override
    public void stopPlayer() {
        LogUtils.debug(TAG, "[stopPlayer]");
        // Marking the stored bean stopped is what makes both checkPlayBeanNotChangeAndThrot
        // overloads reject late callbacks after a stop.
        PlayDataManager.getInstance().setPlayBeanStatuStop();
        mMediaPlayerView.stopPlayer();
    }

    @Override
    public void onDestroy() {
        // Detaches this presenter from both views; the fields themselves keep their references.
        mMediaPlayerView.setPresenter(null);
        mVideoStreamView.setPresenter(null);
    }

    /**
     * If the current bean is missing or already stopped when the first frame arrives, the player
     * is stopped again so outdated content does not keep playing.
     */
    public void onPlayFristFrame(PlayTask playTask) {
        SmartPlayItemBean tPlayItemBean = PlayDataManager.getInstance().getPlayBean();
        if(tPlayItemBean != null && !tPlayItemBean.isStageStop()) {
            LogUtils.debug(TAG, "[onPlayFristFrame] not change");
        } else {
            LogUtils.debug(TAG, "[onPlayFristFrame] change");
            stopPlayer();
        }
    }

    @Override
    public SmartPlayItemBean getCrtPlayItemBean() {
        // Reads the shared bean live, so the result changes as soon as startPlayProcess stores a
        // new one.
        return PlayDataManager.getInstance().getPlayBean();
    }

    @Override
    public void switchFragmts(int from, int to){
        // Both switchFragmts overloads and showErrorToast are silently ignored until
        // setBasePresenter has run.
        if(mPresenter != null)
            mPresenter.switchFragmts(from, to);
    }

    @Override
    public void switchFragmts(int from, int to, boolean isSeparateMode, String uri, String programCode){
        if(mPresenter != null)
            mPresenter.switchFragmts(from, to, isSeparateMode, uri, programCode);
    }

    @Override
    public void showErrorToast(Context context, int toastType){
        if(mPresenter != null)
            mPresenter.showErrorToast(context, toastType);
    }

    public void addPlayRecord(String chCode, int programPageIndex, int programIndexInPage, String programCode, String clipCode, int leftPlayTimeMsec, boolean isMultiVod, String nextMultiClipCode) {
        // clipCode goes only to the per-program clip record; the other values form the channel
        // record. The clip record is what getVideoClipFromRecord reads back.
        PlayDataManager.getInstance().addChPlayRecord(chCode, programPageIndex, programIndexInPage, programCode, leftPlayTimeMsec, isMultiVod, nextMultiClipCode);
        PlayDataManager.getInstance().addClipPlayRecord(programCode,clipCode);
    }

    public String getRecordClipOfPgm(String programCode){
        return PlayDataManager.getInstance().getRecordClipOfPgm(programCode);
    }

    /**
     * True when both beans are null, or when channel code, program code, skip-spot flag and
     * play-from-0 flag all match and the current bean is not stopped. Both beans' program must be
     * non-null here. Example: a detail reply for program A that arrives after the user switched to
     * B fails on the program code.
     */
    private boolean checkPlayBeanNotChangeAndThrot(SmartPlayItemBean playItem) {
        if(ThrottleProxy.getInstance().isThrottling()) {
            LogUtils.debug(TAG, "[startPlayProcess] isThrottling");
            return false;
        }
        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();
        if(playItem == null && tCrtPlayItemBean == null) {
            return true;
        } else if(playItem != null && tCrtPlayItemBean != null) {
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] " + tCrtPlayItemBean.myInfoStr() + "  ||  " + playItem.myInfoStr());
            if (!TextUtils.equals(tCrtPlayItemBean.channelCode, playItem.channelCode) || !TextUtils.equals(tCrtPlayItemBean.program.getCode(), playItem.program.getCode()) ||
                    tCrtPlayItemBean.isSkipSpotFlag != playItem.isSkipSpotFlag || tCrtPlayItemBean.isPlayFrom0 != playItem.isPlayFrom0 || tCrtPlayItemBean.isStageStop()) {
                return false;
            } else {
                return true;
            }
        } else {
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] " + playItem + " | " + tCrtPlayItemBean);
            return false;
        }
    }

    /**
     * Same test for PlayTask callbacks, except a null task is always false and the two flags are
     * not compared.
     */
    private boolean checkPlayBeanNotChangeAndThrot(PlayTask playTask) {
        if(ThrottleProxy.getInstance().isThrottling()) {
            LogUtils.debug(TAG, "[startPlayProcess] isThrottling");
            return false;
        }
        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();

        if(playTask == null) {
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] playTask == null");
            return false;
        } else if(playTask.mPlayItemBean == null && tCrtPlayItemBean == null) {
            return true;
        } else if(playTask.mPlayItemBean != null && tCrtPlayItemBean != null) {
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] " + tCrtPlayItemBean.myInfoStr() + " | " + playTask.mPlayItemBean.myInfoStr());
            if (!TextUtils.equals(tCrtPlayItemBean.channelCode, playTask.mPlayItemBean.channelCode)
                    || !TextUtils.equals(tCrtPlayItemBean.program.getCode(), playTask.mPlayItemBean.program.getCode())
                    || tCrtPlayItemBean.isStageStop()) {
                return false;
            } else {
                return true;
            }
        } else {
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] tCrtPlayItemBean == null");
            return false;
        }
    }

    /**
     * Drops the finished head task, then takes one of three paths. An empty list moves to the next
     * episode. One remaining task is the film, played with the already stored auth result. A
     * longer list authenticates its new head. Example with two spotlights: [s1,s2,film]; s1 ends,
     * giving [s2,film] and auth of s2; s2 ends, giving [film], which plays; when the film ends the
     * list is empty.
     */
    private void popAndDoNextInTodoList(List<PlayTask> todoList) {
        if(todoList != null && todoList.size() > 0) {
            todoList.remove(0);
        }
        if(todoList == null || todoList.size() == 0){
            SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();
            // switchToNextEp returning false, or no current bean, ends the flow with error type
            // 15.
            if(tCrtPlayItemBean != null && tCrtPlayItemBean.switchToNextEp()) {
                // Refreshes the clip codes and title for the new episode and returns the episode
                // index to send to auth.
                String tEpisodeCode = updateClipAndTitleBeforeAuth();

                // A null spotlight makes this a film task; the same (possibly null) list goes
                // along to the callback.
                PlayTask tPlayTask = new PlayTask(tCrtPlayItemBean, null);
                LogUtils.debug(TAG, "start auth switchToNextEp");
                OttDataManager.INSTANCE.auth(tPlayTask.getChannelCode(), tPlayTask.getProgramCode(), tPlayTask.getVideoClipCode(),
                        "", tPlayTask.getProgramType(), tEpisodeCode, new AuthEpgCallback(this, tPlayTask, todoList));
            } else {
                LogUtils.error(TAG, "[popAndDoNextInTodoList] impossible path, lack of film");
                notifyPlayError(tCrtPlayItemBean, 15, "illegal path or switchEp failed");
            }
        } else {
            if(todoList.size() == 1) {
                PlayTask tPlayTask = todoList.get(0);
                // These assert statements run only when assertions are enabled; otherwise nothing
                // here checks that the last task is the film or that its auth result is set.
                assert tPlayTask.isPlayFilmOrTrysee();
                assert tPlayTask.mPlayItemBean.authResult != null;
                startPlayFilmOrTrySee(tPlayTask.mPlayItemBean.authResult, tPlayTask, todoList);
            } else {
                PlayTask tPlayTask = todoList.get(0);
                LogUtils.debug(TAG, "start auth tPlayTask");
                OttDataManager.INSTANCE.auth(tPlayTask.getChannelCode(), tPlayTask.getProgramCode(), tPlayTask.getVideoClipCode(),
                        "", tPlayTask.getProgramType(), "", new AuthEpgCallback(this, tPlayTask, todoList));
            }
        }
    }

    /**
     * Only the error type and message reach the current view; the bean argument is not read.
     */
    private void notifyPlayError(SmartPlayItemBean crtPlayItem, int errorType, String errorMsg) {
        LogUtils.error(TAG, "[notifyPlayError] " + errorMsg);
        ((StreamContract.BasePresenterBridge)mPresenter).getCurView().onPlayError(errorType, errorMsg);
    }

    private void startPlayFilmOrTrySee(AuthResult authResult, PlayTask playTask, List<PlayTask> todoList) {
        LogUtils.debug(TAG, "[startPlayFilmOrTrySee]");
        // Return code 0, which the auth callback logs as not ordered, selects stage 26; any other
        // code selects 27. changePlaySate does nothing when there is no current bean.
        changePlaySate(authResult.getReturnCode() == 0 ? 26 : 27);
        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();

        if(tCrtPlayItemBean ==null) {
            notifyPlayError(tCrtPlayItemBean,
                    15, "tCrtPlayItemBean is null in startPlayFilmOrTrySee");
            return;
        } else {
            // Clearing the recorded spotlight means a later resume skips spotlights and goes
            // straight to the film.
            tCrtPlayItemBean.mPlaySpotLight = null;
            mMediaPlayerView.doPlay(authResult, playTask,
                    (((StreamContract.BasePresenterBridge)mPresenter).getCurView()) instanceof StreamContract.MediaPlayerView, todoList);
        }
    }

    /**
     * Picks the clip, next clip, title and episode code for the current bean, writes the first
     * three back to it, and returns the episode code, which defaults to "1". Only a multi-episode
     * bean with detail clips consults records or detail. The other cases reuse the bean's existing
     * clip codes with the plain program name.
     */
    public String updateClipAndTitleBeforeAuth() {
        String tClipCode = "";
        String tNextClipCode = "";
        String tEpisodeCode = "1";
        String tProgramTitle = "";
        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();

        if(tCrtPlayItemBean != null && tCrtPlayItemBean.program != null) {
            if (tCrtPlayItemBean.isMultiVodType()) {
                LogUtils.debug(TAG, "[updateClipAndTitleBeforeAuth] isMultiVodType " + tCrtPlayItemBean.myInfoStr());
                if (tCrtPlayItemBean.programDetail != null && tCrtPlayItemBean.programDetail.getVideoClips() != null && tCrtPlayItemBean.programDetail.getVideoClips().size() > 0) {
                    List<VideoClip> tVideoClipList;
                    // With no clip chosen yet, the play record (or a random pick) decides;
                    // otherwise the chosen code is looked up in the detail.
                    if (TextUtils.isEmpty(tCrtPlayItemBean.playVideoClipCode)) {
                        tVideoClipList = getVideoClipFromRecord(tCrtPlayItemBean);
                    } else {
                        tVideoClipList = getVideoClipFromDetail(tCrtPlayItemBean.playVideoClipCode, tCrtPlayItemBean.programDetail);
                    }
                    // Both helpers return at least one clip here, because the detail's clip list
                    // was checked to be non-empty above.
                    if (tVideoClipList != null) {
                        tClipCode = tVideoClipList.get(0).getVideoCode();
                        if (tVideoClipList.size() > 1) {
                            tNextClipCode = tVideoClipList.get(1).getVideoCode();
                        } else {
                            tNextClipCode = "";
                        }
                        // Example: episode index 3 with an empty clip title gives the program
                        // name, a space, and the launcher_ep_video_title string formatted with
                        // "3".
                        tEpisodeCode = "" + (tVideoClipList.get(0).getEpisodeIndex());
                        if (TextUtils.isEmpty(tVideoClipList.get(0).getVideoTitle())){
                            tProgramTitle = tCrtPlayItemBean.program.getName() + " " +
                                    String.format(getEpVideoTitleString(), tEpisodeCode);
                        } else {
                            tProgramTitle = tCrtPlayItemBean.program.getName() + " " +tVideoClipList.get(0).getVideoTitle();
                        }
                        LogUtils.debug(TAG, "[updateClipAndTitleBeforeAuth] title" + tProgramTitle);
                    } else {
                        LogUtils.error(TAG, "[updateClipAndTitleBeforeAuth] tVideoClipList == null");
                    }
                } else {
                    tClipCode = tCrtPlayItemBean.playVideoClipCode;
                    tNextClipCode = tCrtPlayItemBean.playNextVideoClipCode;
                    tEpisodeCode = "1";
                    tProgramTitle = tCrtPlayItemBean.program.getName();
                    LogUtils.error(TAG, "[updateClipAndTitleBeforeAuth] isMultiVodType but detail is null");
                }
            } else {
                tClipCode = tCrtPlayItemBean.playVideoClipCode;
                tNextClipCode = tCrtPlayItemBean.playNextVideoClipCode;
                tEpisodeCode = "1";
                tProgramTitle = tCrtPlayItemBean.program.getName();
            }
            tCrtPlayItemBean.playVideoClipCode = tClipCode;
            tCrtPlayItemBean.playNextVideoClipCode = tNextClipCode;
            tCrtPlayItemBean.programTitle = tProgramTitle;
        } else {
            LogUtils.error(TAG, "[updateClipAndTitleBeforeAuth] tCrtPlayItemBean program null");
        }

        return tEpisodeCode;
    }

    /** 播放状态转换**/
    private void changePlaySate(int newState) {
        LogUtils.debug(TAG, "[changePlaySate] " + newState);
        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();
        if(tCrtPlayItemBean != null) {
            int oldState = tCrtPlayItemBean.mPlayStage;
            tCrtPlayItemBean.mPlayStage = newState;
            if(oldState != newState && !tCrtPlayItemBean.isLiveChannel()) {
                mVideoStreamView.onPlayStateChange(tCrtPlayItemBean, newState);
            }
        }
    }

    /**
     * With no recorded clip, the start index is random in 0 to size-2, so a following clip exists
     * whenever there are two or more. Example: 5 clips give nextInt(4), so i is 0 to 3 and i+1 is
     * at most 4; a single clip gives i 0 and no next. Callers make sure programDetail is non-null
     * and non-empty.
     */
    private List<VideoClip> getVideoClipFromRecord(SmartPlayItemBean tCrtPlayItemBean) {
        assert  tCrtPlayItemBean != null && tCrtPlayItemBean.program != null;
        String clipCode = getRecordClipOfPgm(tCrtPlayItemBean.program.getCode());
        LogUtils.debug(TAG, "[getVideoClipFromRecord] " + clipCode);

        List<VideoClip> result = new ArrayList<>();
        if(TextUtils.isEmpty(clipCode)) {
            List<VideoClip> tClipList = tCrtPlayItemBean.programDetail.getVideoClips();
            int i = 0;
            if(tClipList.size() > 1) {
                // A new Random is created for each call.
                i = new Random().nextInt(tClipList.size() - 1);
            }
            result.add(tClipList.get(i));
            if((tClipList.size() - 1) > i){
                result.add(tClipList.get(i+1));
            }
        } else {
            result = getVideoClipFromDetail(clipCode, tCrtPlayItemBean.programDetail);
        }
        return result;
    }

    private String getEpVideoTitleString(){
        return GlobalContext.getInstance().getContext().getResources().getString(R.string.launcher_ep_video_title);
    }

    /**
     * Linear search by video code, returning the match and the clip after it. If nothing matches,
     * it falls back to the first two clips. Example: codes [a,b,c] with c give [c]; with x they
     * give [a,b]. The list must not be empty for the fallback.
     */
    private List<VideoClip> getVideoClipFromDetail(String clipCode, ProgramDetail detail) {
        assert !TextUtils.isEmpty(clipCode) && detail != null;
        List<VideoClip> result = new ArrayList<>();

        for(int i = 0; i < detail.getVideoClips().size(); i++) {
            VideoClip iVideoClip = detail.getVideoClips().get(i);
            if(TextUtils.equals(iVideoClip.getVideoCode(), clipCode)) {
                result.add(iVideoClip);
                if((i + 1) < detail.getVideoClips().size()) {
                    result.add(detail.getVideoClips().get(i+1));
                }
                return result;
            }
        }
        LogUtils.error(TAG, "[getVideoClipFromDetail] do not find matched programCode");
        result.add(detail.getVideoClips().get(0));
        if(detail.getVideoClips().size() > 1) {
            result.add(detail.getVideoClips().get(1));
        }
        return result;
    }

    /**---------------------------for callback of AuthEpgCallback---------------------------------**/
    private void onFilmAuthFail(SmartPlayItemBean playItemBean, String errorMsg) {
        LogUtils.debug(TAG, "[onFilmAuthFail] mainThrad " + isMainThread());

        // Stale failures are dropped; otherwise the failure is reported as auth error type 12.
        if(!checkPlayBeanNotChangeAndThrot(playItemBean)) {
            return;
        }

        notifyPlayError(playItemBean,
                12, errorMsg);
    }

    private void onPlayTaskAuthFail(String errorMsg, PlayTask playTask, List<PlayTask> todoList) {
        LogUtils.debug(TAG, "[onPlayTaskAuthFail] mainThrad " + isMainThread());

        // A failed film task is reported as error 12. A failed spotlight only moves on to the next
        // task, so spotlight auth problems never stop the film.
        if(!checkPlayBeanNotChangeAndThrot(playTask)) {
            return;
        }

        if(playTask.isPlayFilmOrTrysee()) {
            LogUtils.error(TAG, "[onPlayTaskAuthFail] PLAY_ERROR_TYPE_AUTH_ERROR");
            notifyPlayError(playTask.mPlayItemBean, 12, errorMsg);
        } else {
            popAndDoNextInTodoList(todoList);
        }
    }

    private void onFilmAuthSuccess(SmartPlayItemBean playItemBean, AuthResult authResult) {
        LogUtils.debug(TAG, "[onFilmAuthSuccess] mainThrad " + isMainThread());

        // The first auth for a bean, reached from the live path and from onDetailDataGetten.
        if(!checkPlayBeanNotChangeAndThrot(playItemBean)) {
            LogUtils.error(TAG, "[onFilmAuthSuccess] checkPlayBeanNotChangeAndThrot wrong");
            return;
        }

        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();
        // The stored auth result is what popAndDoNextInTodoList later uses to play the film task
        // without authenticating again.
        tCrtPlayItemBean.authResult = authResult;
        if(!tCrtPlayItemBean.isLiveChannel()) {
            mVideoStreamView.onFilmAuthSuccess(playItemBean, authResult);
        }
        generateAndExePlayTask(tCrtPlayItemBean, authResult);
    }

    private void generateAndExePlayTask(SmartPlayItemBean playItemBean, AuthResult authResult) {
        boolean tSkipSpot = playItemBean.isSkipSpotFlag;
        boolean tIsResumePlay = playItemBean.isResumeFlag;
        LogUtils.debug(TAG, "[generateAndExePlayTask] tSkipSpot " + tSkipSpot +
                " isResumePlay " + tIsResumePlay + " " + playItemBean.mPlaySpotLight);

        // The film plays directly when spotlights are skipped or the program has none.
        if(tSkipSpot || playItemBean.program.getSpotlights() == null || playItemBean.program.getSpotlights().size() == 0 ) {
            startPlayFilmOrTrySee(authResult,new PlayTask(playItemBean, null), null);
        } else {
            List<PlayTask> tPlayTaskTodoList = new ArrayList<>();
            // On resume, a missing recorded spotlight or one not found in the program's list sends
            // playback straight to the film.
            if(tIsResumePlay) {
                if(playItemBean.mPlaySpotLight == null) {
                    startPlayFilmOrTrySee(authResult, new PlayTask(playItemBean, null), null);
                    return;
                }

                boolean tMatch = false;
                // Matching uses category path plus code. Once matched, tMatch stays true, so that
                // spotlight and every later one are queued. Example: [s1,s2,s3] resumed at s2
                // gives [s2,s3,film].
                for(SpotLight ispotLight : playItemBean.program.getSpotlights()) {
                    if(tMatch
                            ||
                            (TextUtils.equals(ispotLight.getCategoryPath(), playItemBean.mPlaySpotLight.getCategoryPath())
                            && TextUtils.equals(ispotLight.getCode(), playItemBean.mPlaySpotLight.getCode()))) {
                        tMatch = true;
                        tPlayTaskTodoList.add(new PlayTask(playItemBean, ispotLight));
                    }
                }
                if(!tMatch) {
                    //没有命中的贴片,直接进入非贴片逻辑
                    startPlayFilmOrTrySee(authResult,new PlayTask(playItemBean, null), null);
                    return;
                }
            } else {
                for(SpotLight ispotLight : playItemBean.program.getSpotlights()) {
                    tPlayTaskTodoList.add(new PlayTask(playItemBean, ispotLight));
                }
            }

            // The film task always goes last; the head task is authenticated with program type 0
            // and no clip, and its result returns through onPlayTaskAuthSuccess.
            tPlayTaskTodoList.add(new PlayTask(playItemBean, null));
            changePlaySate(25);
            PlayTask tPlayTask = tPlayTaskTodoList.get(0);
            LogUtils.debug(TAG, "start auth generateAndExePlayTask");
            OttDataManager.INSTANCE.auth(tPlayTask.getChannelCode(), tPlayTask.getProgramCode(),
                    "", "", 0, "", new AuthEpgCallback(this, tPlayTask, tPlayTaskTodoList));
        }
    }

    private void onDetailDataGetten(SmartPlayItemBean playItemBean, ProgramDetail detail) {
        LogUtils.debug(TAG, "[onDetailDataGetten] mainThrad " + isMainThread());

        if(!checkPlayBeanNotChangeAndThrot(playItemBean)) {
            return;
        }

        LogUtils.debug(TAG, "[onDetailDataGetten] mainThrad not change");
        SmartPlayItemBean tCrtPlayItemBean = PlayDataManager.getInstance().getPlayBean();
        // The detail is stored even when null. A multi-episode bean then fails with error 15;
        // other types go on to auth with their existing clip codes.
        tCrtPlayItemBean.programDetail = detail;

        if(detail != null){
            LogUtils.debug(TAG, "[onDetailDataGetten] " + detail + " | " + (detail.getVideoClips() == null ? 0 : detail.getVideoClips().size()));
        }

        if(tCrtPlayItemBean.isMultiVodType() && tCrtPlayItemBean.programDetail == null) {
            notifyPlayError(playItemBean, 15, "PROGRAM_PLAY_TYPE_VOD_MULTI detail is null");
        } else {
            String tEpisodeCode = updateClipAndTitleBeforeAuth();
            LogUtils.debug(TAG, "start auth onDetailDataGetten");
            // The bean-based callback sends the result to onFilmAuthSuccess or onFilmAuthFail.
            OttDataManager.INSTANCE.auth(tCrtPlayItemBean.channelCode, tCrtPlayItemBean.program.getCode(),
                    tCrtPlayItemBean.playVideoClipCode, "", tCrtPlayItemBean.program.getType(),
                    tEpisodeCode, new AuthEpgCallback(this, tCrtPlayItemBean));
        }
    }

    private void onDetailDataFailed(SmartPlayItemBean playItemBean, String errorMsg) {
        LogUtils.debug(TAG, "[onDetailDataFailed] mainThrad " + isMainThread());

        if(!checkPlayBeanNotChangeAndThrot(playItemBean)) {
            return;
        }

        // Detail failures use error type 14.
        notifyPlayError(playItemBean, 14, errorMsg);
    }

    protected boolean isMainThread() {
        // Used only in log messages to show which thread a callback arrived on.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private boolean checkPlayItemBeanParams(SmartPlayItemBean toSmartPlayItemBean) {
        // A null bean counts as invalid without calling checkParamsValid.
        return toSmartPlayItemBean != null && toSmartPlayItemBean.checkParamsValid();
    }

    /**
     * Maps the bean's playType to the auth play type: 1 uses the program's own type (0 without a
     * program), 2 becomes 3, 3 becomes 2, and anything else 0.
     */
    private int getAuthPlayType(SmartPlayItemBean playBean) {
        int result = 0;
        if(playBean != null) {
            switch(playBean.playType) {
                case 1:
                    result = playBean.program == null?0:playBean.program.getType();
                    break;
                case 2:
                    result = 3;
                    break;
                case 3:
                    result = 2;
                    break;
                default:
                    break;
            }
        }

        return result;
    }

    private void getDetailInfo(final SmartPlayItemBean playItemBean) {
        // Detail is fetched only for multi-episode beans that lack it. Results are observed on the
        // Android main thread, so onDetailDataGetten runs there. An empty or wrongly typed result
        // and a thrown error both end in onDetailDataFailed.
        if(playItemBean.isMultiVodType() && playItemBean.programDetail == null) {
            OttDataManager.INSTANCE.getProgramDetail(playItemBean.program.getCategoryCode(),
                            playItemBean.program.getCode())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BesTVResult>() {
                        @Override
                        public void accept(BesTVResult besTVResult) throws Exception {
                            if (besTVResult != null && besTVResult.getResultObj() != null
                                    && besTVResult.getResultObj() instanceof ProgramDetail) {
                                ProgramDetail detail = (ProgramDetail) besTVResult.getResultObj();
                                onDetailDataGetten(playItemBean, detail);
                            } else {
                                onDetailDataFailed(playItemBean, "getDetail besTVResult return null");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Log.e(TAG, "[getDetailInfo] " + throwable.getMessage());
                            throwable.printStackTrace();
                            onDetailDataFailed(playItemBean, throwable.getMessage());
                        }
                    });
        } else {
            // Otherwise it continues synchronously with whatever detail the bean already has,
            // possibly null for single-item types.
            onDetailDataGetten(playItemBean, playItemBean.programDetail);
        }
    }

    /**
     * Only one bean being null counts as a switch. Two beans count as the same channel only when
     * both the package code and the channel code are equal. The result matters only when the
     * request came from view tag 3.
     */
    private boolean checkChannelSwitchedInPlayView(SmartPlayItemBean oldPlayBean, SmartPlayItemBean newPlayBean) {
        boolean result;
        if(oldPlayBean == null && newPlayBean == null) {
            result = false;
        } else if(oldPlayBean == null || newPlayBean == null) {
            result = true;
        } else {
            if(TextUtils.equals(oldPlayBean.channelPackageCode, newPlayBean.channelPackageCode) &&
                    TextUtils.equals(oldPlayBean.channelCode, newPlayBean.channelCode)) {
                result = false;
            } else {
                result = true;
            }
        }

        LogUtils.debug(TAG, "[checkChannelSwitchedInPlayView] " + result);
        return result;
    }

    @Override
    public StreamContract.View getView(int tag) {
        // Tag 2 is the stream view and tag 3 the player view, the same tag that startPlayProcess
        // checks; any other tag gives null.
        switch (tag) {
            case 2:
                return mVideoStreamView;
            case 3:
                return mMediaPlayerView;
            default:
                return null;
        }
    }

    /**
     * Holds the presenter weakly so a pending auth request does not keep it alive; if it has been
     * collected, the response is ignored.
     */
    public static class AuthEpgCallback implements EpgDataCallBack {
        /**
         * Either a SmartPlayItemBean (first auth of a film or live channel) or a PlayTask (a
         * queued spotlight, film or next episode); its type decides which presenter handler runs.
         */
        private Object mAuthObject;
        private WeakReference<SmartPresenter> mLauncherPresenterRef;
        /**
         * Stays null when built with the bean constructor, since single-bean auth has no queue.
         */
        private List<PlayTask> mTodoPlayTaskList;

        public AuthEpgCallback(SmartPresenter presenter, PlayTask playTask, List<PlayTask> todoPlayTaskList) {
            mAuthObject = playTask;
            mLauncherPresenterRef = new WeakReference<SmartPresenter>(presenter);
            mTodoPlayTaskList = todoPlayTaskList;
        }

        public AuthEpgCallback(SmartPresenter presenter, SmartPlayItemBean playItemBean) {
            mAuthObject = playItemBean;
            mLauncherPresenterRef = new WeakReference<SmartPresenter>(presenter);
        }

        /**
         * Routes failures the same way as successes: a bean goes to onFilmAuthFail, a task goes to
         * onPlayTaskAuthFail with its queue.
         */
        private void dealFail(SmartPresenter launcherPresenter, String errorMsg){
            LogUtils.error(TAG, errorMsg);
            if(mAuthObject instanceof SmartPlayItemBean) {
                ((SmartPresenter)launcherPresenter).onFilmAuthFail((SmartPlayItemBean) mAuthObject, errorMsg);
            } else {
                ((SmartPresenter)launcherPresenter).onPlayTaskAuthFail(errorMsg, (PlayTask) mAuthObject, mTodoPlayTaskList);
            }
        }

        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {
            SmartPresenter tLauncherPresenter = mLauncherPresenterRef.get();
            if (tLauncherPresenter == null) {
                return;
            }
            if (bestvResult == null) {
                dealFail(tLauncherPresenter, "auth fail, bestvResult = null");
                return;
            }
            AuthResult authResult = (AuthResult) bestvResult.getResultObj();
            if(authResult == null) {
                dealFail(tLauncherPresenter, "auth fail, authResult = null");
                return;
            }
            // Code 0 is only logged and falls through to the success path like 1 and 2. Codes -1,
            // 4 and 5 are failures. Any other code reaches the empty default, so neither handler
            // is called.
            switch (authResult.getReturnCode()) {
                case 0:
                    LogUtils.debug(TAG, "[onReceiveEpgData] not order");
                    //no break
                case 1:
                case 2:
                    if(mAuthObject instanceof SmartPlayItemBean) {
                        tLauncherPresenter.onFilmAuthSuccess((SmartPlayItemBean)mAuthObject, authResult);
                    } else {
                        tLauncherPresenter.onPlayTaskAuthSuccess((PlayTask)mAuthObject, authResult, mTodoPlayTaskList);
                    }
                    break;
                case -1:
                    dealFail(tLauncherPresenter,"auth fail, authResult = -1 网络异常" );
                    break;
                case 4:
                    dealFail(tLauncherPresenter,"auth fail, authResult = 4  鉴权错误" );
                    break;
                case 5:
                    dealFail(tLauncherPresenter,"auth fail, authResult = 6  后台系统异常" );
                    break;
                default:
            }
        }
    }
}
