package com.lanvezo.ott.launcher.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.launcher.bean.PlayTask;
import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.contract.StreamContract;
import com.lanvezo.ott.launcher.presenter.MediaPlayerPresenter;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.view.ExitOpView;
import com.lanvezo.ott.launcher.view.OrderCoverView;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.authen.UserOrder;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.player.VideoContentTipView;
import com.lanvezo.widget.player.VideoOrderTipView;
import com.lanvezo.widget.player.VideoProgressView;
import com.lanvezo.widget.utils.TimeFormatUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MediaPlayerFragment extends Fragment implements StreamContract.MediaPlayerView,
        PlayerMediator.Callback,
        MediaPlayerPresenter.Callback,
        ExitOpView.Callback,
        OrderCoverView.Callback,
        VideoContentTipView.Callback,
        VideoOrderTipView.Callback {

    public static final String TAG = MediaPlayerFragment.class.getSimpleName();

    /**
     * Empty until onCreateView sets it to the host activity's simple class name, so the log lines
     * written in onCreateView and initVariables before that point show an empty parent tag.
     */
    public String PARENT_TAG = "";

    /**
     * Clock refresh interval; updateTimeView schedules the next tick this far ahead.
     */
    public final int UPDATE_TIME_VIEW_DELAY_MSEC = 1000;
    /**
     * Wait after the latest up/down switch result before it is played; a newer result inside this
     * window replaces the pending one.
     */
    private final int PLAY_DELAY_MSEC = 500;
    /**
     * onPlayError skips to the next item while the error count stays below this; with 5, errors
     * one to four skip ahead and the fifth shows an error toast instead.
     */
    private final int MAX_ERROR_COUNT = 5;

    /**
     * Pairs each key up with a key down seen here, so an up whose down was not delivered to this
     * fragment is not consumed.
     */
    private boolean mKeyDownPressed;

    private SurfaceView mSurfaceView;
    private LoadingCircleView mLoadingCircleView;
    private VideoProgressView mVideoProgressView;
    private VideoContentTipView mVideoContentTipView;
    private SmartPresenter mSmartPresenter;
    private ExitOpView mExitOpView;
    private TextView mTimeView;
    private OrderCoverView mVideoOrderCoverView;
    private VideoOrderTipView mVideoOrderTipView;
    /**
     * Seek target built up over repeated left/right key downs and applied by seekEnd on key up; -1
     * means the first press only brought up the progress bar.
     */
    private int mSeekEndTime;

    private MediaPlayerPresenter mPlayerPresenter;
    private PlayerMediator mPlayerMediator;

    /**
     * Task now playing, set by doPlay and replaced by onPlayContentChange; the ui* callbacks hand
     * it back to the SmartPresenter.
     */
    private PlayTask mPlayTask;
    private List<PlayTask> mTodoTaskList;

    private MHandler mMHandler;

    /**
     * Errors since the last first frame; uiPlayFirstFrame and initVariables reset it to zero, so
     * only back-to-back failures reach the limit.
     */
    private int mErrorCount;

    public MediaPlayerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onCreateView]");
        View view = inflater.inflate(R.layout.media_fragment, container, false);
        // initView must run first because initVariables builds the mediator with the surface view
        // it finds.
        initView(view);
        initVariables();
        PARENT_TAG = getActivity().getClass().getSimpleName();
        return view;
    }

    private void initView(View view) {
        mSurfaceView = (SurfaceView) view.findViewById(R.id.mediaSurface);

        mLoadingCircleView = (LoadingCircleView) view.findViewById(R.id.mediaLoadingView);

        mVideoProgressView = (VideoProgressView) view.findViewById(R.id.mediaProgressView);

        mVideoContentTipView = (VideoContentTipView) view.findViewById(R.id.mediaTipView);

        mExitOpView = (ExitOpView) view.findViewById(R.id.videoExitOpView);

        mTimeView = (TextView) view.findViewById(R.id.timeView);

        mVideoOrderCoverView = (OrderCoverView) view.findViewById(R.id.videoCoverView);

        mVideoOrderTipView = (VideoOrderTipView) view.findViewById(R.id.orderTipView);

        mExitOpView.setCallback(this);

        mVideoOrderCoverView.setCallback(this);

        mVideoOrderTipView.setCallback(this);

        mVideoContentTipView.setCallback(this);
    }

    private void initVariables() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[initVariables]");
        mKeyDownPressed = false;
        mSeekEndTime = -1;
        mErrorCount = 0;

        // Each helper is created only once, so a view recreated by the same fragment keeps the
        // existing presenter and handler. The mediator is released with the view and created
        // again here for the new surface.
        if (mPlayerPresenter == null) {
            mPlayerPresenter = new MediaPlayerPresenter(this);
        }

        if (mMHandler == null) {
            mMHandler = new MHandler(this);
        }

        if (mPlayerMediator == null) {
            // The mediator gets the application context instead of the activity, or
            // GlobalContext's context when no activity is attached.
            mPlayerMediator = new PlayerMediator(mSurfaceView,
                    getActivity() == null ? GlobalContext.getInstance().getContext() : getActivity()
                            .getApplicationContext(), this);
        }
    }

    /**
     * Seeking, pausing and the left/right keys work only while the player is available, the
     * content is not live and the order cover is hidden.
     */
    private boolean supportProgressbarOp() {
        return mPlayerMediator.isAvailable()
                && !isLivePlay()
                && !mVideoOrderCoverView.isShown();
    }

    /**
     * 返回true表示已消费该按键事件.
     *
     * @param v       无效
     * @param event   按键事件
     * @return 是否消费
     */
    public boolean onKeyUp(View v, KeyEvent event) {
        boolean consume = true;

        // An up whose down was not seen is passed on unconsumed.
        if (!mKeyDownPressed) { //先check是否有按键动作
            consume = false;
        } else {
            mKeyDownPressed = false;  //每次按下只处理一次抬起
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (!isLivePlay()) { //点播(回看)情况下才支持
                        hideAllViews(true);
                        // While a switch is still waiting in the handler, the next item is worked
                        // out from that waiting item instead of the one playing, so three quick
                        // down presses step three items ahead and only the last one is played
                        // after the delay.
                        mPlayerPresenter.getDataOnSwitchUpOrDownChannel(mMHandler.hasMessages(MHandler.SWITCH_ITEM) ? mMHandler.mChannelPlayItemBean : mSmartPresenter.getCrtPlayItemBean(), false);
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (!isLivePlay()) { //点播(回看)情况下才支持
                        hideAllViews(true);
                        mPlayerPresenter.getDataOnSwitchUpOrDownChannel(mMHandler.hasMessages(MHandler.SWITCH_ITEM) ? mMHandler.mChannelPlayItemBean : mSmartPresenter.getCrtPlayItemBean(), true);
                    }
                    break;
                }
                // Left and right ups are consumed even when no seek is allowed, as long as a down
                // came first.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (supportProgressbarOp()) {
                        // On release the target gathered during the key downs is applied in one
                        // step.
                        mPlayerMediator.seekEnd(mSeekEndTime);
                    }
                    break;
                }
                default:
                    consume = false;
                    break;
            }
        }
        return consume;
    }

    /**
     * 返回true表示已消费该按键事件.
     *
     * @param v       无效
     * @param event   按键事件
     * @return 是否消费
     */
    public boolean onKeyDown(View v, KeyEvent event) {
        boolean consume = true;
        int keyCode = event.getKeyCode();

        LogUtils.debug(TAG + " | " + PARENT_TAG, "keyCode " + keyCode);

        // Set for every key, including ones this method does not consume, so the matching up is
        // also checked in onKeyUp.
        mKeyDownPressed = true;
        switch (keyCode) {
            // Back closes the content tip first, then deals with the progress bar, and only when
            // neither is showing opens the exit view.
            case KeyEvent.KEYCODE_BACK:
                if (mVideoContentTipView.isShown()) {
                    mVideoContentTipView.hideImmediately();
                } else if (mVideoProgressView.isShown() && mPlayerMediator.isAvailable()) {//显示进度条时,隐藏或恢复播放
                    mPlayerMediator.hideOrUnpause();
                } else {
                    mExitOpView.show();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (supportProgressbarOp()) {
                    mVideoContentTipView.hide();
                    // The first left/right press only brings up the progress bar and clears any
                    // old seek target; later presses seek.
                    if (!mVideoProgressView.isShown()) {
                        mPlayerMediator.runPlayShowTask();
                        mSeekEndTime = -1;
                    } else {//显示进度条时执行快进或快退
                        // Tracking lets the framework report this key as a long press while it is
                        // held.
                        event.startTracking();
                        // The first flag is true for repeat counts 0 and 1, the second from 5 on,
                        // and right means forward; holding right gives repeats 0–1 with the first
                        // flag, 2–4 with neither, 5 and up with the second, and each result
                        // becomes the new target.
                        mSeekEndTime = mPlayerMediator.seeking(event.getRepeatCount() <= 1, event.getRepeatCount() >= 5, mSeekEndTime, KeyEvent.KEYCODE_DPAD_RIGHT == keyCode);
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // With the progress bar showing, center/enter toggles pause; otherwise it switches
                // fragments, but only for non-live content.
                if (mVideoProgressView.isShown()) {//显示进度条时暂停或恢复播放
                    if (supportProgressbarOp()) {
                        mPlayerMediator.pauseOrUnpause();
                    }
                } else {//其它情况切换Fragment
                    if (!isLivePlay()) { //点播(回看)情况下才支持
                        mSmartPresenter.switchFragmts(3, 2);
                    }
                }
                break;
            default:
                consume = false;
                break;
        }
        return consume;
    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        // The presenter must be a SmartPresenter or the cast throws; null is accepted and only
        // skips the back-link.
        mSmartPresenter = (SmartPresenter) presenter;
        if (mSmartPresenter != null) {
            mSmartPresenter.setView(this);
        }
    }

    @Override
    public void hide(int arg) {
        // Every call first hides the overlays and shrinks the order cover to its info-less state;
        // the argument then picks any extra step.
        hideAllViews(false);
        if (arg == 2) {
            if (mVideoOrderCoverView.isShown()) {
                mVideoOrderCoverView.hideInfoView();
            }
        } else if (arg == 1) {
            if (mVideoOrderCoverView.isShown()) {
                // With value 1 a shown cover is removed entirely and playback restarts if the
                // player is available; with -1 playback is stopped through the SmartPresenter.
                mVideoOrderCoverView.hide();
                if (mPlayerMediator.isAvailable()) {
                    mPlayerMediator.restartPlay();
                }
            }
        } else if (arg == -1) {
            if (mSmartPresenter != null) {
                mSmartPresenter.stopPlayer();
            }
        }
    }

    @Override
    public void show(int arg, boolean playChanged, boolean isFilmOrTrySee, String playUrl, String filmOrTryseeTips) {
        // A try-see task that has used up its allowance gets the full order cover instead of the
        // content tip.
        if (mPlayTask != null && mPlayTask.isTrySee() && mPlayerMediator != null && reachedTrySeeTime(mPlayerMediator.getPlayTimeMsec())) {
            hideAllViews(true);
            mVideoOrderCoverView.show(mPlayTask.mPlayItemBean.program, true);
        } else {
            mVideoContentTipView.showAutoHide();
        }
    }

    private boolean reachedTrySeeTime(int playTimeMsec) {
        // Counts as reached when there is no auth result; otherwise an allowance of 300 s means
        // 299999 ms gives false and 300000 ms gives true.
        boolean result = true;
        AuthResult authResult = mPlayTask.mPlayItemBean.authResult;
        if (authResult != null) {
            int trySeeTimeSec = authResult.getTrySeeTime();
            if (playTimeMsec < trySeeTimeSec * 1000) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onPlayError(int what, String msg) {
        LogUtils.error(TAG + " | " + PARENT_TAG, "[onPlayError] " + msg + " count:" + mErrorCount);
        // Counted before the check, so the limit compares against errors including this one.
        mErrorCount++;
        if (mErrorCount < MAX_ERROR_COUNT) {
            hideAllViews(true);
            // Recovery asks for the item after the current one; the answer comes back in
            // onAutoPlayNextDataGet.
            mPlayerPresenter.getDataOnAutoPlayNext(mSmartPresenter.getCrtPlayItemBean());
        } else {
            if (mSmartPresenter != null) {
                mSmartPresenter.showErrorToast(getActivity(), 19001);
            }
        }

    }

    @Override
    public void onFilmOrTryseePlayEnd() {
        hideAllViews(true);
        // A finished film or try-see continues with the next item through the same fetch as error
        // recovery.
        mPlayerPresenter.getDataOnAutoPlayNext(mSmartPresenter.getCrtPlayItemBean());
    }

    public void onActivityRestart() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onActivityRestart]");
        // The fetched data comes back in onResumPlayDataGet.
        mPlayerPresenter.getDataOnResumePlay(mSmartPresenter.getCrtPlayItemBean());
    }

    private boolean hideAllViews(boolean hideOrderCover) {
        // Returns whether any counted overlay was visible; the loading circle and order tip are
        // always hidden but do not count.
        boolean consume = false;
        if (mVideoProgressView.isShown()) {
            mVideoProgressView.hide();
            // Hiding the bar also stops the mediator's play-show task that runPlayShowTask started
            // when the bar came up.
            mPlayerMediator.stopPlayShowTask();
            consume = true;
        }

        if (mVideoContentTipView.isShown()) {
            mVideoContentTipView.hide();
            consume = true;
        }

        if (mExitOpView.isShown()) {
            mExitOpView.hide();
            consume = true;
        }

        if (mTimeView.isShown()) {
            hideTimeView();
            consume = true;
        }

        if (mVideoOrderCoverView.isShown()) {
            // True removes the cover; false keeps it and only hides its info view.
            if (hideOrderCover) {
                mVideoOrderCoverView.hide();
            } else {
                mVideoOrderCoverView.hideInfoView();
            }
            consume = true;
        }

        mLoadingCircleView.hide();
        mVideoOrderTipView.hide();

        return consume;
    }

    private void showTimeView() {
        mTimeView.setVisibility(View.VISIBLE);
        updateTimeView();
    }

    private void updateTimeView() {
        long curTimeMillis = System.currentTimeMillis();
        // Shows hours and minutes in 24-hour form, for example 09:05, using the default locale.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        mTimeView.setText(format.format(new Date(curTimeMillis)));

        // A tick is scheduled only when none is waiting, so repeated calls do not stack messages;
        // each handled tick calls back here, keeping the clock running every second until
        // hideTimeView removes the waiting tick.
        if (mMHandler != null && !mMHandler.hasMessages(MHandler.UPDATE_TIME_VIEW)) {
            mMHandler.sendEmptyMessageDelayed(MHandler.UPDATE_TIME_VIEW, UPDATE_TIME_VIEW_DELAY_MSEC);
        }
    }

    private void hideTimeView() {
        mTimeView.setVisibility(View.GONE);
        mMHandler.removeMessages(MHandler.UPDATE_TIME_VIEW);
    }

    @Override
    public void uiPlay(int playTimeMsec, int duration) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlay] " + TimeFormatUtils.msecToHMSStr(playTimeMsec, duration));
        mVideoProgressView.play(playTimeMsec, duration);
        // The clock is shown only while paused with the bar up and is hidden again as soon as
        // playback resumes.
        hideTimeView();
    }

    @Override
    public void uiPause(int playTimeMsec, int duration) {
        if (mVideoProgressView.isShown()) {
            mVideoProgressView.pause(playTimeMsec, duration);
            showTimeView();
        }
    }

    @Override
    public void uiHideProgress() {
        mVideoProgressView.hide();
    }

    @Override
    public void uiBufferingStart() {
        mLoadingCircleView.show();
    }

    @Override
    public void uiBufferingEnd() {
        mLoadingCircleView.hide();
    }

    @Override
    public void uiSeeking(int playTimeMsec, int duration, boolean isForward) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiSeeking] " + playTimeMsec + "|" + duration);
        mVideoProgressView.seek(playTimeMsec, duration, isForward);
    }

    @Override
    public void uiSeekComplete(int playTimeMsec, int duration) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiSeekComplete] " + playTimeMsec + " | " + mVideoProgressView.isShown());
        // After a seek the show task is restarted only if the bar is still up.
        if (mVideoProgressView.isShown()) {
            mPlayerMediator.runPlayShowTask();
        }
    }

    @Override
    public void uiPlayEnd() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlayEnd] ");
        hideAllViews(true);
        mSmartPresenter.onPlayEnd(mPlayTask, mTodoTaskList);
    }

    @Override
    public void uiPlayError(String msg) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlayError] ");
        mSmartPresenter.onPlayError(mPlayTask, mTodoTaskList, 13, msg);
    }

    @Override
    public void uiPlayFirstFrame() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiPlayFirstFrame] ");
        // A good start clears the error count so the limit counts only consecutive failures.
        mErrorCount = 0;
        mSmartPresenter.onPlayFristFrame(mPlayTask);
    }

    @Override
    public void uiReachTrySeeTime() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[uiReachTrySeeTime] ");
        mSmartPresenter.onReachTrySeeTime(mPlayTask, mTodoTaskList);
    }

    @Override
    public void doPlay(AuthResult authResult, PlayTask playTask, boolean showContentTip, List todoPlayTaskList) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doPlay]");
        // After onDestroyView there is no mediator, and play requests are ignored until a new view
        // is made.
        if (mPlayerMediator == null) {
            return;
        }
        if (mSurfaceView != null) {
            mSurfaceView.setVisibility(View.VISIBLE);
        }

        String urlStr = getPlayUrlFromAuthResult(authResult);
        String productCodes = getProductCodeForQos(authResult);
        // An empty URL is reported as an error and leaves the stored task unchanged.
        if (TextUtils.isEmpty(urlStr)) {
            mSmartPresenter.onPlayError(playTask, todoPlayTaskList, 13, "play url is null");
            return;
        }
        int trySeeTime = authResult.getTrySeeTime();

        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doPlay] trySeeTime " + trySeeTime);

        // A try-see task with no allowance (0 or less) is treated as already ended and never
        // reaches the player.
        if (playTask.isTrySee() && trySeeTime <= 0) {
            mSmartPresenter.onPlayEnd(playTask, todoPlayTaskList);
        } else {
            // Stored before playback starts so the later ui* callbacks report this task and list.
            mPlayTask = playTask;
            mTodoTaskList = todoPlayTaskList;

            mPlayerMediator.play(urlStr, trySeeTime, playTask, productCodes);

            LogUtils.debug(TAG + " | " + PARENT_TAG, "[doPlay] " + playTask.getProgramTitle());

            // Labels on the progress bar, tip and exit views follow the new task.
            updateViewByTaskOrFilm(playTask);

            if (showContentTip) {
                mVideoContentTipView.showAutoHide();
            }
        }
    }

    /**
     * Builds a semicolon-terminated list of product codes, for example "A;B;", only for charge
     * type 1: return code 0 uses the ordered products, 1 or 2 uses the user's orders, and anything
     * else gives an empty string.
     */
    public static String getProductCodeForQos(AuthResult authResult) {
        StringBuilder productCodes = new StringBuilder();
        if (authResult.getChargeType() == 1) {
            if (authResult.getReturnCode() == 0) {
                List<Product> products = authResult.getOrderProduct();
                for (Product product : products) {
                    productCodes.append(product.getCode()).append(";");
                }
            } else if (authResult.getReturnCode() == 1
                    || authResult.getReturnCode() == 2) {
                List<UserOrder> userOrders = authResult.getOrderList();
                for (UserOrder userOrder : userOrders) {
                    productCodes.append(userOrder.getProductCode()).append(";");
                }
            }
        }
        return productCodes.toString();
    }


    private String getPlayUrlFromAuthResult(AuthResult authResult) {
        // Uses the first multi-CDN URL when that list has any, else the single play URL.
        return authResult.getPlayURLMultyCDN().isEmpty() ? authResult.getPlayURL() : authResult.getPlayURLMultyCDN().get(0);
    }


    @Override
    public void stopPlayer() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[stopPlayer]");
        if (mPlayTask != null) {
            SmartPlayItemBean oldPlayItem = mPlayTask.mPlayItemBean;
            // A resume record is kept only for film or try-see tasks on non-live items, and only
            // when the remaining time is 0 or more; try-see tasks store the try-see time left
            // instead of the playback time left.
            if (oldPlayItem != null && mSmartPresenter != null && mPlayerMediator != null && checkNeedRecord()) {
                int leftTime;
                if (mPlayTask.isTrySee()) {
                    leftTime = mPlayerMediator.getLeftTrySeeTimeMsec();
                } else {
                    leftTime = mPlayerMediator.getLeftPlayTimeMsec();
                }

                LogUtils.debug(TAG + " | " + PARENT_TAG, "[stopPlayer] leftTime " + leftTime);

                if (leftTime >= 0) {
                    mSmartPresenter.addPlayRecord(oldPlayItem.channelCode,
                            oldPlayItem.programPageIndex,
                            oldPlayItem.programListIndexInPage,
                            oldPlayItem.program.getCode(),
                            oldPlayItem.playVideoClipCode,
                            leftTime,
                            oldPlayItem.isMultiVodType(),
                            oldPlayItem.playNextVideoClipCode
                    );
                }
            }
        }


        // The surface is hidden and the player paused before it is stopped, then every overlay
        // including the order cover is cleared.
        if (mPlayerMediator != null) {
            if (mSurfaceView != null) {
                mSurfaceView.setVisibility(View.INVISIBLE);
            }

            mPlayerMediator.pause();
            mPlayerMediator.stop();
        }

        hideAllViews(true);
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayBean) {
        LogUtils.debug(TAG, "[onPlayContentChange]");
        hideAllViews(true);

        mPlayTask = new PlayTask(newPlayBean, null);
        updateViewByTaskOrFilm(mPlayTask);

        if (mExitOpView != null) {
            mExitOpView.clearRecommendCache(); //播放内容已变化,清除原推荐缓存
        }
    }

    @Override
    public void onSpotPlayEnd(SmartPlayItemBean stopedPlayItem) {
        hideAllViews(true);
    }

    @Override
    public void showNotOrderCoverView(boolean fullView) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[showNotOrderCoverView] " + fullView);
        hideAllViews(true);
        // The flag is passed on and picks the full cover or the smaller one.
        mVideoOrderCoverView.show(mPlayTask.mPlayItemBean.program, fullView);
    }

    @Override
    public void hideNotOrderCoverView(boolean coverview) {
        if (coverview) {
            mVideoOrderCoverView.hide();
        } else {
            mVideoOrderCoverView.hideInfoView();
        }

    }

    @Override
    public boolean isPlayerStartPlay() {
        // False when the mediator has been destroyed.
        return mPlayerMediator == null ? false : mPlayerMediator.isStarted();
    }

    private void updateViewByTaskOrFilm(PlayTask playTask) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[updateViewByTaskOrFilm]");
        if (playTask != null) {
            mVideoProgressView.setContentName(playTask.getProgramTitle());

            // The tip view also gets the live flag so it can show live and on-demand content
            // differently.
            mVideoContentTipView.setContentName(playTask.getChannelName(), playTask.getProgramTitle(), playTask.isLive());

            mExitOpView.setPlayBean(playTask.mPlayItemBean);
        }
    }

    //直播频道不纳入播放记录
    private boolean checkNeedRecord() {
        // Also limited to film or try-see tasks; with no task nothing is recorded.
        return mPlayTask != null && mPlayTask.isPlayFilmOrTrysee() && !mPlayTask.mPlayItemBean.isLiveChannel();
    }

    @Override
    public void onSwitchCannelDataGet(SmartPlayItemBean playItemBean) {
        // Each result cancels the waiting switch and starts the delay again, so results at 0 ms
        // and 300 ms play only the second one, at 800 ms.
        mMHandler.removeMessages(MHandler.SWITCH_ITEM);
        mMHandler.mChannelPlayItemBean = playItemBean;
        mMHandler.sendEmptyMessageDelayed(MHandler.SWITCH_ITEM, PLAY_DELAY_MSEC);    //延时播放
    }

    @Override
    public void onAutoPlayNextDataGet(SmartPlayItemBean playItemBean) {
        mSmartPresenter.play(playItemBean, false, false);
    }

    @Override
    public void onResumPlayDataGet(SmartPlayItemBean playItemBean) {
        // The fetched item is not passed on; the SmartPresenter resumes with its own state.
        mSmartPresenter.resumePlay(3);
    }

    @Override
    public void onRequsetError(int type) {
        if (mSmartPresenter != null) {
            mSmartPresenter.showErrorToast(getActivity(), type);
        }
    }

    @Override
    public void onDestroyView() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onDestroyView]");
        // The mediator lives only as long as the view; initVariables builds a new one for the next
        // surface, while the presenter and handler stay.
        if (mPlayerMediator != null) {
            mPlayerMediator.destroy();
            mPlayerMediator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onStop]");
        if (mSmartPresenter != null) {
            // Waiting switches and clock ticks are dropped too, so a delayed switch never starts
            // playback after the fragment stops.
            mSmartPresenter.stopPlayer();
        }

        if (mMHandler != null) {
            mMHandler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onDestroy]");

        if (mMHandler != null) {
            mMHandler.removeCallbacksAndMessages(null);
            mMHandler = null;
        }

        // Already null here if onDestroyView ran first.
        if (mPlayerMediator != null) {
            mPlayerMediator.destroy();
            mPlayerMediator = null;
        }

        if (mPlayerPresenter != null) {
            mPlayerPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[onStart]");
        super.onStart();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }


    @Override
    public void doExitToRecommendPoolOrOut() {
        mSmartPresenter.switchFragmts(3, 1);
    }

    @Override
    public void doRecommendAction(Program item) {
        hideAllViews(true);
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstancs().jump(item.onlineUri());
    }

    @Override
    public void onAddFavSuccess(SmartPlayItemBean videoItem) {
        mSmartPresenter.onFavStateChange(videoItem, true);
    }

    @Override
    public void onDelFavSuccess(SmartPlayItemBean videoItem) {
        mSmartPresenter.onFavStateChange(videoItem, false);
    }

    @Override
    public boolean isLivePlay() {
        // False while no task or item is set.
        return mPlayTask != null && mPlayTask.mPlayItemBean != null ? mPlayTask.mPlayItemBean
                .isLiveChannel() : false;
    }


    @Override
    public int isAiRecmd() {
        return 0;
    }


    @Override
    public void doOrder(Program program) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doOrder]");
        // Orders only when the cover's program still matches the current task; a mismatch or a
        // missing field shows the error toast instead.
        if (mPlayTask.mPlayItemBean != null && mPlayTask.mPlayItemBean.program != null && mPlayTask.mPlayItemBean.authResult != null && program != null) {
            if (TextUtils.equals(mPlayTask.mPlayItemBean.program.getCode(), program.getCode())) {
                mSmartPresenter.order(mPlayTask.mPlayItemBean.program.getCode(), getOrderParam(mPlayTask.mPlayItemBean.program, mPlayTask.mPlayItemBean.authResult));
            } else {
                LogUtils.error(TAG + " | " + PARENT_TAG, "[doOrder] program change");
                showError();
            }
        } else {
            LogUtils.error(TAG + " | " + PARENT_TAG, "[doOrder] program wrong param");
            showError();
        }
    }

    private void showError() {
        if (mSmartPresenter != null) {
            mSmartPresenter.showErrorToast(getActivity(), 19002);
        }
    }

    private OrderParam getOrderParam(Program program, AuthResult authResult) {
        OrderParam orderParam = new OrderParam();
        // Category and clip codes are left empty, and the product list comes from the auth
        // result's ordered products.
        orderParam.setCategoryCode("")
                .setItemName(program.getName())
                .setItemCode(program.getCode())
                .setClipCode("")
                .setType(program.getType())
                .setProductList(authResult.getOrderProduct())
                .setActor(program.getActor())
                .setDirector(program.getDirector())
                .setDesc(program.getDesc());

        return orderParam;
    }

    @Override
    public void doShowList() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doShowList]");
        mSmartPresenter.switchFragmts(3, 2);
    }

    @Override
    public void doOrder() {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "[doOrder2]");
        // Unlike the variant taking a program, a failed check here only logs and shows no toast.
        if (mPlayTask.mPlayItemBean != null && mPlayTask.mPlayItemBean.program != null && mPlayTask.mPlayItemBean.authResult != null) {
            mSmartPresenter.order(mPlayTask.mPlayItemBean.program.getCode(), getOrderParam(mPlayTask.mPlayItemBean.program, mPlayTask.mPlayItemBean.authResult));
        } else {
            LogUtils.error(TAG + " | " + PARENT_TAG, "[doOrder] program wrong param");
        }
    }

    @Override
    public void onContentTipViewAutoHide() {
        if (mPlayTask.isTrySee() && !mVideoOrderCoverView.isShown()) {
            int timeSec = mPlayTask.mPlayItemBean.authResult.getTrySeeTime();
            // Shows the allowance in whole minutes, rounded down: 330 s shows 5.
            mVideoOrderTipView.show(timeSec / 60);
        }

    }

    public void onConnectivityChanged(boolean isNetAvailable) {
        LogUtils.debug(TAG + " | " + PARENT_TAG, "onConnectivityChanged connected = " + isNetAvailable);
        // Only a restored connection acts; losing the network does nothing here.
        if (isNetAvailable) {
            if (mSmartPresenter != null) {
                mSmartPresenter.resumePlay();
            }
        }
    }

    /**
     * Holds the fragment only weakly, so waiting messages do not keep it alive, and drops messages
     * once it is gone. It is bound to the looper of the thread that creates it, which is the one
     * running onCreateView.
     */
    public static class MHandler extends Handler {

        public static final int SWITCH_ITEM = 50011;
        public static final int UPDATE_TIME_VIEW = 50012;
        /**
         * Item waiting for SWITCH_ITEM; onKeyUp also reads it while that message is still pending.
         */
        public SmartPlayItemBean mChannelPlayItemBean;

        private WeakReference<MediaPlayerFragment> mMediaPlayerFragmentRef;

        public MHandler(MediaPlayerFragment fragment) {
            super();
            mMediaPlayerFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaPlayerFragment fragment = mMediaPlayerFragmentRef.get();
            if (fragment != null) {
                if (msg.what == SWITCH_ITEM) {
                    // Plays the last switch result once the delay has run out.
                    fragment.mSmartPresenter.play(mChannelPlayItemBean, false, false);
                } else if (msg.what == UPDATE_TIME_VIEW) {
                    fragment.updateTimeView();
                }
                super.handleMessage(msg);
            }
        }
    }

}
