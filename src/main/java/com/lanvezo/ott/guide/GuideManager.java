/*
 * Keeps one current guide state and runs it through runState. runState either parks on a
 * connectivity receiver when the network is missing or starts the state with its own
 * StateCallback. On success, the callback asks the controller for the next state and runs it.
 * Failures and the end of the guide are broadcast to the registered listeners. mCurrentState and
 * mNetworkReceiver are shared by the callbacks, the receiver and doGuide.
 */
package com.lanvezo.ott.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.controller.B2CGuideStateController;
import com.lanvezo.ott.guide.controller.IGuideController;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.guide.state.InitState;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the start-up guide: INIT, then the states the controller gives (B2C: OPEN, LOGIN, UPGRADE,
 * GUIDE_DONE), one at a time, and tells the registered screens how it goes.
 * <p>
 * A failed state stays current: the next doGuide runs it again. A state that needs the network
 * waits while there is none and reports that; when the network is back the listeners hear so and
 * call doGuide again. After GUIDE_DONE the next doGuide starts over at INIT. A doGuide while a
 * state is working only adds the listener.
 */
public class GuideManager {
    private static final String TAG = "GuideManager";

    private static GuideManager sInstance;

    private final IGuideController mController = new B2CGuideStateController();
    /**
     * A copy-on-write list lets a listener add or remove itself from inside a callback while the
     * list is being iterated.
     */
    private final List<GuideUiListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last state that was run, including a failed or waiting one, so doGuide can resume
     * it.
     */
    private IGuideState mCurrentState;
    /**
     * Non-null only while a state waits for the network, which keeps it to one registered
     * receiver.
     */
    private BroadcastReceiver mNetworkReceiver;

    private GuideManager() {
    }

    public static synchronized GuideManager getInstance() {
        if (sInstance == null) {
            sInstance = new GuideManager();
        }
        return sInstance;
    }

    public void doGuide(GuideUiListener listener) {
        // The contains check stops one screen from getting every callback twice.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        if (mCurrentState != null && mCurrentState.isDoingWork()) {
            LogUtils.debug(TAG, "doGuide, " + mCurrentState.getGuideStateConstant() + " is working");
            return;
        }
        // A new InitState is created only on the first run or after a completed guide. Otherwise
        // the failed or waiting state is run again.
        if (mCurrentState == null
                || mCurrentState.getGuideStateConstant() == GuideStateConstant.GUIDE_DONE) {
            mCurrentState = new InitState();
        }
        runState(mCurrentState);
    }

    public void removeGuideUIListener(GuideUiListener listener) {
        mListeners.remove(listener);
    }

    private void runState(final IGuideState state) {
        // mCurrentState is set before the network check, so the waiting state is the one resumed
        // later.
        mCurrentState = state;
        LogUtils.debug(TAG, "runState " + state.getGuideStateConstant());
        if (state.needInternetConnected() && !NetworkUtils.isNetworkConnected(getContext())) {
            LogUtils.debug(TAG, "runState, no network for " + state.getGuideStateConstant());
            // Registers the receiver before telling listeners, so a reconnect right after this is
            // not missed.
            waitForNetwork();
            for (GuideUiListener listener : mListeners) {
                listener.onGuideInternetStatusChanged(state, false);
            }
            return;
        }
        // Each run gets a fresh callback bound to this state, so late reports from an older run
        // name their own state.
        state.doWork(new StateCallback(state));
    }

    private Context getContext() {
        return GuideApplicationProxy.INSTANCE.getContext();
    }

    private void waitForNetwork() {
        if (mNetworkReceiver != null) {
            return;
        }
        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that still find no connection are ignored. The null check drops any
                // that arrive after the receiver was unregistered.
                if (mNetworkReceiver == null || !NetworkUtils.isNetworkConnected(context)) {
                    return;
                }
                // Unregistering and clearing the field first lets a later state wait again with a
                // new receiver.
                getContext().unregisterReceiver(mNetworkReceiver);
                mNetworkReceiver = null;
                LogUtils.debug(TAG, "network is back");
                for (GuideUiListener listener : mListeners) {
                    // The guide does not continue by itself here. Listeners get the waiting state
                    // and must call doGuide.
                    listener.onGuideInternetStatusChanged(mCurrentState, true);
                }
            }
        };
        getContext().registerReceiver(mNetworkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private class StateCallback implements GuideStateCallback {
        private final IGuideState mState;

        StateCallback(IGuideState state) {
            mState = state;
        }

        @Override
        public void startWork() {
            // Comes from the state's worker thread.
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (GuideUiListener listener : mListeners) {
                        listener.onGuideUiChanged(mState);
                    }
                }
            });
        }

        @Override
        public void endWork() {
            LogUtils.debug(TAG, "endWork " + mState.getGuideStateConstant());
        }

        @Override
        public void onSuccess() {
            // A null next state stops the chain, and mCurrentState stays on the state that just
            // succeeded.
            IGuideState next = mController.getNextState(mState);
            LogUtils.debug(TAG, mState.getGuideStateConstant() + " succeeded, next: "
                    + (next == null ? null : next.getGuideStateConstant()));
            if (next != null) {
                // The new state is told which state led to it before it runs.
                next.setLastGuideState(mState);
                runState(next);
            }
        }

        @Override
        public void onFailed() {
            LogUtils.debug(TAG, mState.getGuideStateConstant() + " failed");
            // mCurrentState is not changed, so the next doGuide runs this same state again.
            for (GuideUiListener listener : mListeners) {
                listener.onGuideError(mState);
            }
        }

        @Override
        public void onGuideFinished() {
            LogUtils.debug(TAG, "guide finished");
            for (GuideUiListener listener : mListeners) {
                listener.onGuideFinished();
            }
        }
    }
}
