/*
 * Runs the child-mode launcher screen as four stacked fragments (loading, recommendation pool,
 * media player, video stream), wired to two shared presenters. Key, back, focus, restart and
 * connectivity events go to whichever fragment is visible. Marketing rules arrive through
 * onMarketDataChange and each one builds a dialog that preloads its page. The enter dialog is
 * triggered by a delayed handler message or a time-change broadcast; the exit dialog is offered on
 * back from the recommendation pool. Receivers are registered in onCreate and released in
 * onDestroy, along with the dialogs, handler messages, the cache listener and the presenters.
 */
package com.lanvezo.ott.launcher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.callback.MarketDataCallback;
import com.lanvezo.ott.data.callback.MarketDataListener;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.framework.BesTVBaseActivity;
import com.lanvezo.ott.launcher.fragment.LoadingFragment;
import com.lanvezo.ott.launcher.fragment.MediaPlayerFragment;
import com.lanvezo.ott.launcher.fragment.RecommendPoolFragment;
import com.lanvezo.ott.launcher.fragment.VideoStreamFragment;
import com.lanvezo.ott.launcher.presenter.BasePresenterImpl;
import com.lanvezo.ott.launcher.presenter.PlayDataManager;
import com.lanvezo.ott.launcher.presenter.RecmdPresenter;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.widget.MarketingHandler;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.parentcenter.ParentControlManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class ChildLauncher extends BesTVBaseActivity implements MarketDataListener {

    /**
     * Combines the recommendation and smart presenters. It is created in onCreate after the
     * fragments exist, and the connectivity receiver ignores broadcasts while it is still null.
     */
    private BasePresenterImpl mPresenter;

    private BroadcastReceiver mConnectivityBroadcastReceiver;

    private FragmentManager mFragmentManager;
    private LoadingFragment mLoadingFragment;
    private RecommendPoolFragment mRecommendPoolFragment;
    private MediaPlayerFragment mMediaPlayerFragment;
    private VideoStreamFragment mVideoStreamFragment;

    /**
     * mToastExit is true during the 2000 ms window after the first "press again" toast, so a
     * second back press inside that window leaves the app. mCanExit is set once the exit dialog
     * has been shown, which blocks it from showing again until the same delayed reset clears both
     * flags.
     */
    private boolean mToastExit;
    private boolean mCanExit;

    private MarketRule mEnterMarketRule;
    private MarketRule mExitMarketRule;
    private BesTVMarketDialog mEnterMarketDialog;
    private BesTVMarketDialog mExitMarketDialog;
    private MarketingHandler mMarketingHandler;

    /**
     * recieve time zone change
     */
    private BroadcastReceiver mTimeChangeReceiver;
    /**
     * Set once the enter dialog has been shown. It blocks any later showing and also stops
     * unregisterTimeZoneReceiver from unregistering a second time.
     */
    private boolean mEnterShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug("ChildLauncher", "onCreate " + this.hashCode());

        registerConnectivityReceiver();
        registerTimeZoneReceiver();

        // Must run before the setPresenter calls below, because it creates the fragment instances
        // they use.
        initFragments(savedInstanceState);

        RecmdPresenter launcherPresenter = new RecmdPresenter();
        SmartPresenter smartPresenter = new SmartPresenter();
        mPresenter = new BasePresenterImpl();
        mPresenter.setRecmdPresenter(launcherPresenter);
        mPresenter.setSmartPresenter(smartPresenter);

        // The loading and recommendation fragments share RecmdPresenter, and the player and stream
        // fragments share SmartPresenter, so a presenter's state is seen by both fragments bound
        // to it.
        mLoadingFragment.setPresenter(launcherPresenter);
        mRecommendPoolFragment.setPresenter(launcherPresenter);
        mMediaPlayerFragment.setPresenter(smartPresenter);
        mVideoStreamFragment.setPresenter(smartPresenter);

        mMarketingHandler = new MarketingHandler(this);

        //修正音量
        launcherPresenter.correctSystemVolume();

        // Asks the window system to leave touch mode so that focus highlights show for key
        // navigation.
        Instrumentation inst = new Instrumentation();
        inst.setInTouchMode(false);
    }

    @Override
    protected void onPause() {
        // Message 2 is the delayed enter-dialog show posted by
        // delayToShowEnterLauncherMarketDialog. Dropping it here stops the dialog from firing
        // while the activity is in the background. It is not posted again on resume.
        if (mMarketingHandler.hasMessages(2)) {
            mMarketingHandler.removeMessages(2);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug("ChildLauncher", "onResume");
    }

    @Override
    protected void onRestart() {
        LogUtils.debug("ChildLauncher", "onRestart");
        super.onRestart();
        // Only the recommendation pool or the player is told about a restart, whichever is visible
        // first; the stream fragment gets nothing.
        if (mRecommendPoolFragment.isVisible()) {
            mRecommendPoolFragment.onActivityRestart();
        } else if (mMediaPlayerFragment.isVisible()) {
            mMediaPlayerFragment.onActivityRestart();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Forwarded to these three fragments whatever their visibility; the loading fragment is
        // not included.
        mRecommendPoolFragment.onWindowFocusChanged(hasFocus);
        mVideoStreamFragment.onWindowFocusChanged(hasFocus);
        mMediaPlayerFragment.onWindowFocusChanged(hasFocus);
    }

    /**
     * Adds the player (3), stream (2), pool (1, the default branch) and loading (0) fragments into
     * android.R.id.content in that order, so each later fragment draws over the earlier ones and
     * loading ends up on top. On recreation, the fragments the system restored are removed first.
     * Without that, the new instances (the fields start null) would be stacked over stale copies
     * that share the same tags.
     */
    private void initFragments(Bundle savedInstanceState) {
        mFragmentManager = getFragmentManager();
        if (savedInstanceState != null) {
            removeRestoredFragments();
        }
        addFragment(3);
        addFragment(2);
        // Separate transaction, queued after the stream add, so the stream fragment starts hidden
        // beneath the pool.
        mFragmentManager.beginTransaction().hide(mVideoStreamFragment).commitAllowingStateLoss();
        addFragment(1);
        addFragment(0);
    }

    private void removeRestoredFragments() {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        Class<?>[] types = {LoadingFragment.class, RecommendPoolFragment.class,
                MediaPlayerFragment.class, VideoStreamFragment.class};
        for (Class<?> c : types) {
            // Tags are class names, matching the tag addFragment uses when adding.
            Fragment restored = mFragmentManager.findFragmentByTag(c.getName());
            if (restored != null) {
                transaction.remove(restored);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Maps a type number to its fragment (0 loading, 2 stream, 3 player, anything else the
     * recommendation pool), creating the instance on first use. It adds the fragment under its
     * class-name tag in its own commit, so the order of calls decides the stacking. A fragment
     * that is already added is skipped.
     */
    private void addFragment(int type) {
        Fragment fragment;
        switch (type) {
            case 0:
                if (mLoadingFragment == null) {
                    mLoadingFragment = new LoadingFragment();

                    // The "guide" argument is true only for the guide_child action. With a null
                    // action the loading fragment gets no arguments at all.
                    if(getIntent().getAction() != null){
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("guide","bestv.ott.action.guide_child".equals(getIntent().getAction()));
                        mLoadingFragment.setArguments(bundle);
                    }
                }
                fragment = mLoadingFragment;
                break;
            case 2:
                mVideoStreamFragment = mVideoStreamFragment == null ? new VideoStreamFragment() : mVideoStreamFragment;
                fragment = mVideoStreamFragment;
                break;
            case 3:
                mMediaPlayerFragment = mMediaPlayerFragment == null ? new MediaPlayerFragment() : mMediaPlayerFragment;
                fragment = mMediaPlayerFragment;
                break;
            default:
                Log.d("ChildLauncher", "addFragment: add RecommendPoolFragment = " + mRecommendPoolFragment);
                if (mRecommendPoolFragment == null) {
                    mRecommendPoolFragment = new RecommendPoolFragment();
                }
                fragment = mRecommendPoolFragment;
                break;
        }

        if (!fragment.isAdded()) {
            mFragmentManager.beginTransaction().add(android.R.id.content, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
        }

    }

    @Override
    protected void onDestroy() {
        LogUtils.debug("ChildLauncher", "onDestroy " + this.hashCode());

        // Both receivers were registered in onCreate. The time receiver is unregistered only if
        // showing the enter dialog has not already done so.
        unregisterConnectivityReceiver();
        unregisterTimeZoneReceiver();

        onMarketDialogDestroy();
        // Clears the pending enter-dialog message and any 2000 ms exit-flag reset posted by
        // showToast.
        mMarketingHandler.removeCallbacksAndMessages(null);
        MarketDataCache.INSTANCE.removeMarketDataListener(this);

        mPresenter.onDestroy();

        PlayDataManager.getInstance().destroy();

        super.onDestroy();
    }

    private void onMarketDialogDestroy() {
        BesTVMarketDialog.release(mEnterMarketDialog);

        BesTVMarketDialog.release(mExitMarketDialog);
    }

    /**
     * Only the media player gets key-up events, and only when neither the pool nor the stream is
     * visible. A true result keeps the event from reaching super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean tResponsed = false;

        if (!mRecommendPoolFragment.isVisible() && !mVideoStreamFragment.isVisible()) {
            tResponsed = mMediaPlayerFragment.onKeyUp(getCurrentFocus(), event);
        }

        return tResponsed || super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tResponsed;

        // Sends the key to the first visible fragment out of pool, stream, player; the player is
        // the fallback when the other two are hidden.
        if (mRecommendPoolFragment.isVisible()) {
            tResponsed = mRecommendPoolFragment.onKeyDown(getCurrentFocus(), keyCode, event);
        } else if (mVideoStreamFragment.isVisible()) {
            tResponsed = mVideoStreamFragment.onKeyDown(getCurrentFocus(), keyCode, event);
        } else {
            tResponsed = mMediaPlayerFragment.onKeyDown(getCurrentFocus(), event);
        }
        // Checked after dispatch, so it reflects visibility after the key was handled.
        if (mRecommendPoolFragment != null && mRecommendPoolFragment.isVisible()) {
            mRecommendPoolFragment.notifyUsing();
        }
        return tResponsed || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The stream fragment sees every ACTION_DOWN before normal dispatch. Its result is
        // ignored, so the same event still goes on through super and then reaches onKeyDown.
        if (mVideoStreamFragment.isVisible() && event.getAction() == KeyEvent.ACTION_DOWN) {
            mVideoStreamFragment.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug("Market", ">> @ ChildLauncher::onBackPressed");
        // Only the recommendation pool can consume back or trigger the exit dialog. Back from the
        // other fragments goes straight to the two-press exit. Example from the pool with an exit
        // rule loaded: press 1 shows the dialog and sets mCanExit, press 2 shows the toast, and
        // press 3 within 2000 ms moves the task back.
        if (mRecommendPoolFragment.isVisible()) {
            if (mRecommendPoolFragment.onBackKeyDown()) {
                return;
            }

            if (mExitMarketDialog != null && !mExitMarketDialog.isShowing() && mExitMarketDialog.isPageLoadFinished()
                    && mExitMarketDialog.shouldShow() && MarketDataCache.INSTANCE.shouldShowMarkRule(mExitMarketRule)
                    && !mCanExit && !mToastExit) {
                LogUtils.debug("Market", ">> @ ChildLauncher::onBackPressed, show market dialog");
                // While the enter dialog is showing, this branch does nothing and control falls
                // through to the toast/exit logic below.
                if (mEnterMarketDialog != null && mEnterMarketDialog.isShowing()) {
                    // 当前有营销规则展示图，屏蔽退出营销规则的展示
                } else {
                    mExitMarketDialog.show();
                    // 为了防止多次点击后退操作重复展示营销规则弹框
                    mCanExit = true;
                    // 存储营销规则展示序列号
                    MarketDataCache.INSTANCE.notifyShowMarketRule(mExitMarketRule);
                    return;
                }
            }
        }

        // Second press within the window: clears the parental-control once-watched time and sends
        // the task to the background instead of finishing the activity.
        if (mToastExit) {
            ParentControlManager.clearOnceRealWatchedTime();
            moveTaskToBack(true);
        } else {
            mToastExit = true;
            showToast();
        }
    }

    private void showToast() {
        Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
        // Posted on mMarketingHandler so that removeCallbacksAndMessages in onDestroy cancels it.
        // Clearing mCanExit also lets the exit dialog show again.
        mMarketingHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mToastExit = false;
                mCanExit = false;
            }
        }, 2000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        LogUtils.debug("ChildLauncher", "onNewIntent action:" + action);
        // A launcher or MAIN intent returns to the recommendation home, but it is ignored while
        // the presenter reports the loading UI.
        if (!TextUtils.isEmpty(action)
                && (action.equals("bestv.ott.action.launcher") || action.equals(Intent.ACTION_MAIN)) && !mPresenter.isLauncherLoadingUI()) {
            hideOtherFragment();
            mRecommendPoolFragment.goHome();
        }
    }

    /**
     * The receiver instance is reused if one already exists. CONNECTIVITY_ACTION is sticky, so the
     * current state is delivered right after registration, and onConnectivityChanged recognises
     * that through isInitialStickyBroadcast.
     */
    private void registerConnectivityReceiver() {
        if (mConnectivityBroadcastReceiver == null) {
            mConnectivityBroadcastReceiver = new LauncherConnectivityBroadcastReceiver();
        }
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityBroadcastReceiver, connectivityFilter);
    }

    private void unregisterConnectivityReceiver() {
        unregisterReceiver(mConnectivityBroadcastReceiver);
    }

    /**
     * The initial sticky broadcast only logs, with no toast and no player stop, but it is still
     * forwarded to the visible fragment. A live disconnect shows a toast and stops playback
     * through the presenter; a reconnect only shows a toast. Exactly one fragment is notified:
     * pool, else stream, else player.
     */
    private void onConnectivityChanged(boolean connected, boolean initialStickyBroadcast) {
        if (initialStickyBroadcast) {
            LogUtils.debug("ChildLauncher", "onConnectivityChanged initial sticky broadcast");
        } else if (connected) {
            makeToast(LauncherApplicationInitProxy.getInstance().getContext()
                    .getString(R.string.connectivity_recovery));
        } else {
            LogUtils.debug("ChildLauncher", "onConnectivityChanged disconnect");
            makeToast(LauncherApplicationInitProxy.getInstance().getContext()
                    .getString(R.string.connectivity_disconnected));

            mPresenter.stopPlayer();
        }

        if (mRecommendPoolFragment.isVisible()) {
            mRecommendPoolFragment.onConnectivityChanged(connected);
        } else if (mVideoStreamFragment.isVisible()) {
            mVideoStreamFragment.onConnectivityChanged(connected);
        } else {
            mMediaPlayerFragment.onConnectivityChanged(connected);
        }
    }

    public void makeToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Passes the same type numbers addFragment uses (2 stream, 3 player, 1 pool). Nothing is
     * switched when neither is visible.
     */
    private void hideOtherFragment() {
        if (mVideoStreamFragment.isVisible()) {
            mPresenter.switchFragmts(2, 1);
        } else if (mMediaPlayerFragment.isVisible()) {
            mPresenter.switchFragmts(3, 1);
        }
    }

    @Override
    public void onMarketDataChange() {
        getMarketingData();
    }

    /**
     * The two requests are independent, and their callbacks may arrive in either order.
     */
    public void getMarketingData() {
        // 获取进入市场营销的数据
        getMarketingRule(1);
        // 获取退出市场营销的数据
        getMarketingRule(2);
    }

    /**
     * 获取市场营销的规则数据
     *
     * @param type 1：进入 2:退出
     */
    private void getMarketingRule(final int type) {
        LogUtils.debug("Market:ChildLauncher", ">> @ getMarketingRule, type = " + type);

        // A null rule on success leaves the previous dialog and rule untouched. A failure resets
        // that type, so the checks in onBackPressed and showEnterLauncherMarketDialog fail on
        // null.
        MarketDataCache.INSTANCE.getMarketRuleByParams(type, "", "", new MarketDataCallback<MarketRule>() {
            @Override
            public void onReceiveMarketDataSuccess(MarketRule rule) {
                if (rule != null) {
                    initMarketingDialog(rule, type);
                } else {
                    LogUtils.debug("Market:ChildLauncher", " receive market rule, but rule is null !!");
                }

            }

            @Override
            public void onReceiveMarketDataFail(int errorType) {
                LogUtils.error("Market:ChildLauncher", ">> @ onReceiveMarketDataFail of launcher enter, errorType: " + errorType);
                resetMarketingDialog(type);
            }
        }, this);
    }

    /**
     * 依据获取到的市场营销规则数据初始化市场营销对话框
     *
     * @param rule 获取到的市场营销规则
     * @param type 1：进入 2:退出
     */
    private void initMarketingDialog(MarketRule rule, int type) {
        LogUtils.debug("Market:ChildLauncher", ">> @ initMarketingDialog, type = " + type + ", rule = " + rule);
        if (type == 1) {
            mEnterMarketRule = rule;
            BesTVMarketDialog.release(mEnterMarketDialog);
            mEnterMarketDialog = new BesTVMarketDialog(this);
            mEnterMarketDialog.setMarketRule(mEnterMarketRule);
            mEnterMarketDialog.loadUrl();
            delayToShowEnterLauncherMarketDialog();
        } else if (type == 2) {
            mExitMarketRule = rule;
            BesTVMarketDialog.release(mExitMarketDialog);
            mExitMarketDialog = new BesTVMarketDialog(this);
            mExitMarketDialog.setMarketRule(mExitMarketRule);
            mExitMarketDialog.loadUrl();
        } else {
            LogUtils.debug("Market:ChildLauncher", ">> @ initMarketingDialog, unsupported type: " + type);
        }
    }

    private void delayToShowEnterLauncherMarketDialog() {
        LogUtils.debug("Market:ChildLauncher", ">> @ delayToShowMarketDialog");
        // what = 2 is the code that onPause removes.
        Message msg = Message.obtain();
        msg.what = 2;
        mMarketingHandler.sendMessageDelayed(msg, 3000L);
    }

    /**
     * The rule and dialog fields are nulled together, so the show conditions read a consistent "no
     * rule" state.
     */
    private void resetMarketingDialog(int type) {
        if (type == 1) {
            mEnterMarketRule = null;
            BesTVMarketDialog.release(mEnterMarketDialog);
            mEnterMarketDialog = null;
        } else if (type == 2) {
            BesTVMarketDialog.release(mExitMarketDialog);
            mExitMarketDialog = null;
            mExitMarketRule = null;
        } else {
            LogUtils.debug("Market:ChildLauncher", ">> @ resetMarketingDialog, unsupported type: " + type);
        }
    }

    public void showEnterLauncherMarketDialog() {
        LogUtils.debug("Market:ChildLauncher", ">> @ showEnterLauncherMarketDialog, mEnterShown = " + mEnterShown);
        // Returns without showing once the activity is finishing.
        if (ImageUtils.isActivityFinished(this)) {
            LogUtils.debug("ChildLauncher", "showEnterLauncherMarketDialog, activity finished");
            return;
        } else if (mEnterMarketDialog != null && !mEnterMarketDialog.isShowing() && mEnterMarketDialog.isPageLoadFinished()
                && mEnterMarketDialog.shouldShow() && MarketDataCache.INSTANCE.shouldShowMarkRule(mEnterMarketRule)
                && !mEnterShown) {
            // 如果退出桌面的弹框正在展示，则不再弹
            if (mExitMarketDialog != null && mExitMarketDialog.isShowing()) {
                return;
            }

            mEnterMarketDialog.show();
            // 桌面首页市场营销规则只需要展示一次，所以再弹出页面后可以注销时区变化的监听
            unregisterTimeZoneReceiver();
            mEnterShown = true;
            // 存储营销规则展示序列号
            MarketDataCache.INSTANCE.notifyShowMarketRule(mEnterMarketRule);
        }
    }

    /**
     * Creates and registers the receiver only if none exists yet. The filter holds only
     * ACTION_TIME_CHANGED, and each such broadcast retries showing the enter dialog.
     */
    private void registerTimeZoneReceiver() {
        if (mTimeChangeReceiver == null) {
            mTimeChangeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action != null && action.equals(Intent.ACTION_TIME_CHANGED)) {
                        LogUtils.debug("Market", "in launcher TIMEZONE");
                        showEnterLauncherMarketDialog();
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            registerReceiver(mTimeChangeReceiver, filter);

        }
    }

    /**
     * This guard prevents a second unregisterReceiver call, which throws IllegalArgumentException,
     * once showing the enter dialog has already unregistered the receiver.
     */
    private void unregisterTimeZoneReceiver() {
        if (!mEnterShown) {
            unregisterReceiver(mTimeChangeReceiver);
        }
    }

    /**
     * Returns true only while the player has started or guide playback is running, and false when
     * there is no presenter.
     */
    private boolean allowShowThrottle() {
        if (mPresenter == null) {
            LogUtils.debug("ChildLauncher", "presenter is null.");
            return false;
        } else {
            boolean isPlaying = mPresenter.isPlayerStartPlay();
            boolean guidePlaying = mPresenter.isGuidePlaying();
            LogUtils.debug("ChildLauncher", "isPlaying=" + isPlaying + ",guideplaying=" + guidePlaying);
            if (isPlaying || guidePlaying) {
                LogUtils.debug("ChildLauncher", "throttle prepare showDialog");
                return true;
            }

            return false;
        }
    }

    @Override
    public void resumePlay() {
        // Resumes only on the playing UI; other screens keep playback stopped.
        if (mPresenter.isPlayingUI()) {
            mPresenter.resumePlay();
        } else {
            // 非播放界面不恢复播放
        }
    }

    @Override
    public void stopPlay() {
        mPresenter.stopPlayer();
    }

    @Override
    public boolean canShowDialog() {
        return allowShowThrottle();
    }

    @Override
    public boolean allowThrottle() {
        return true;
    }

    /**
     * Default intervals are 10 minutes (normal) and 5 (short). Each is replaced by its module
     * service value when that value is non-empty and not "0"; a value that does not parse as an
     * int after trimming throws NumberFormatException. The short interval is used only when the
     * view tag is 1 and guide playback is running. Example: values "15" and "3" return 3 in that
     * state and 15 otherwise. With no presenter, the base class value is used.
     */
    @Override
    public int getThrottleIntervalMin() {
        AuthenProxy proxy = AuthenProxy.getInstance();
        int normalTime = 10;
        int shortTime = 5;
        String module_short_video = proxy.getLocalModuleService("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN");
        String module_video = proxy.getLocalModuleService("TM_THROTTLE_VIDEO_WAIT_IN_MIN");

        if(!TextUtils.isEmpty(module_short_video) && !"0".equals(module_short_video)){
            shortTime = Integer.parseInt(module_short_video.trim());
        }
        if(!TextUtils.isEmpty(module_video) && !"0".equals(module_video)){
            normalTime = Integer.parseInt(module_video.trim());
        }
        LogUtils.debug("ChildLauncher", "normalTime= "+normalTime+",shortTime="+shortTime);
        if(mPresenter != null){
            // 仅在引导播放时使用短间隔
            if(mPresenter.getCurViewTag() == 1 && mPresenter.isGuidePlaying()) {
                normalTime = shortTime;
            }
        } else {
            normalTime = super.getThrottleIntervalMin();
        }

        return normalTime;
    }

    private class LauncherConnectivityBroadcastReceiver extends BroadcastReceiver {
        private LauncherConnectivityBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                    && mPresenter != null) {
                onConnectivityChanged(isConnected(), isInitialStickyBroadcast());
            }
        }

        /**
         * True only if an active network exists and is both available and connected. A null
         * manager or null network info gives false.
         */
        public boolean isConnected() {
            boolean connected = false;

            ConnectivityManager cManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cManager != null) {
                NetworkInfo info = cManager.getActiveNetworkInfo();
                if (info != null
                        && info.isAvailable()
                        && info.isConnected()) {
                    connected = true;
                }
            }
            return connected;
        }
    }
}
