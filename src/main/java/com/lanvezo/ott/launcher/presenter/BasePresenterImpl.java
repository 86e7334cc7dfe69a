/*
 * Coordinates which of four launcher screens is current. A recommend-side presenter owns the
 * loading and recommend pool views, and a smart presenter owns the video stream and media player
 * views. Each sub-presenter gets this object as its base presenter when attached, so calls flow
 * both ways: switchFragmts hides the current view and shows the one its tag resolves to, while
 * play, stop and resume go to the smart presenter and content changes go to the recommend side.
 * Two flags, set by errors or setters, are handed to the next shown view and then cleared. Both
 * sub-presenters must be attached before any switch or destroy.
 */
package com.lanvezo.ott.launcher.presenter;

import android.content.Context;
import android.widget.Toast;

import com.lanvezo.ott.launcher.bean.SmartPlayItemBean;
import com.lanvezo.ott.launcher.contract.StreamContract;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.LogUtils;

public class BasePresenterImpl implements StreamContract.BaseLauncherPresenter, StreamContract.BasePresenterBridge,
        StreamContract.LauncherPresenterBridge, StreamContract.SmartPresenterBridge {
    private static final String TAG = BasePresenterImpl.class.getSimpleName();
    /**
     * Current view; null until a loading view is set or the first switch happens.
     */
    protected StreamContract.View mCrtView;
    private StreamContract.RecmdPresenter mLauncherPresenter;
    private StreamContract.SmartChannelPresenter mSmartPresenter;

    /**
     * Set by the setters below or by showErrorToast while the media player is current; passed to
     * the next view's show and reset right after.
     */
    protected boolean mContentChangedInPlayView;
    protected boolean mChannelSwitchedInPlayView;

    /**
     * Remembers the separate-mode flag given when leaving the recommend pool; it is consumed on
     * the return to the pool.
     */
    protected boolean mIsSeparateMode;


    /**
     * Only a LoadingView becomes current here. RecmdPresenter forwards every view it receives, so
     * the other views wait for switchFragmts.
     */
    @Override
    public void setView(StreamContract.View view) {
        if (view instanceof StreamContract.LoadingView) {
            mCrtView = view;
        }
    }

    /**
     * Clears the back references first, so the sub-presenters no longer call into this object
     * while they are being destroyed.
     */
    @Override
    public void onDestroy() {
        mLauncherPresenter.setBasePresenter(null);
        mSmartPresenter.setBasePresenter(null);

        mLauncherPresenter.onDestroy();
        mSmartPresenter.onDestroy();

        if(mCrtView != null){
            mCrtView.setPresenter(null);
        }
    }

    @Override
    public int getCurViewTag() {
        return getTagByView(mCrtView);
    }

    // 0: loading, 1: recommend pool, 2: video stream, 3: media player, -1: unknown
    protected int getTagByView(StreamContract.View view) {
        int tag = -1;
        if(view instanceof StreamContract.RecommendPoolView){
            tag =  1;
        }else if(view instanceof StreamContract.VideoStreamView){
            tag =  2;
        }else if(view instanceof StreamContract.MediaPlayerView){
            tag = 3;
        }else if(view instanceof StreamContract.LoadingView){
            tag =  0;
        }

        return tag;
    }

    @Override
    public void switchFragmts(int fromViewType, int toViewType) {
        // Defaults separate mode to false, then the next overload defaults uri and program code to
        // empty strings.
        switchFragmts(fromViewType, toViewType, false);
    }

    public void switchFragmts(int fromViewType, int toViewType,boolean isSeparateMode) {
        LogUtils.debug(TAG, "switchFragmts " + fromViewType + "|" + toViewType);
        switchFragmts(fromViewType,toViewType,isSeparateMode,"","");
    }

    @Override
    public void switchFragmts(int fromViewType, int toViewType, boolean isSeparateMode, String uri, String programCode) {
        LogUtils.debug(TAG, "switchFragmts " + fromViewType + "|" + toViewType+",uri:"+uri);
        // Does nothing when the target view is already current, so a repeated request for the same
        // tag causes no hide or show.
        if(mCrtView == null || mCrtView != getViewByTag(toViewType)) {
            LogUtils.debug(TAG, "switchFragmts mCrtView" + mCrtView);
            if (mCrtView != null) {
                // The outgoing view is told which tag is coming in.
                mCrtView.hide(toViewType);
            }
            // Only a switch away from the recommend pool (tag 1) updates separate mode. For
            // example, 1 to 2 with true sets it; a later 2 to 1 sees it, clears it and stops the
            // player.
            if(fromViewType == 1){
                mIsSeparateMode = isSeparateMode;
            }
            if (toViewType == 1) {
                if (mIsSeparateMode) {
                    mIsSeparateMode = false;
                    stopPlayer();
                }
                // Returning to the pool also hides the media player view, even when that view is
                // not current.
                if (getViewByTag(3)!= null) {
                    getViewByTag(3).hide(1);
                }
            }
            mCrtView = getViewByTag(toViewType);
            LogUtils.debug(TAG, "2 switchFragmts mCrtView" + mCrtView);
            mCrtView.show(fromViewType, mChannelSwitchedInPlayView, mContentChangedInPlayView, uri, programCode);
            // Both flags are cleared only after show has read them, so each one is delivered once.
            mContentChangedInPlayView= false;
            mChannelSwitchedInPlayView =false;

        }
    }

    /**
     * Tags 0 and 1 come from the recommend-side presenter and tags 2 and 3 from the smart
     * presenter; any other tag gives null.
     */
    protected StreamContract.View getViewByTag(int tag) {
        StreamContract.View view = null;
        switch (tag) {
            case 0:
                view = mLauncherPresenter.getView(tag);
                break;
            case 1:
                view = mLauncherPresenter.getView(tag);
                break;
            case 2:
                view = mSmartPresenter.getView(tag);
                break;
            case 3:
                view = mSmartPresenter.getView(tag);
                break;
        }
        return view;
    }

    @Override
    public void showErrorToast(Context context, int errorType) {
        LogUtils.debug(TAG, "[showErrorToast]");
        // With a null context, no toast is shown and no flag changes. An unknown error type shows
        // no toast but still sets the flags below.
        if (context != null) {
            switch (errorType) {
                case 19001:
                    Toast.makeText(context, R.string.launcher_play_error_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                case 19002:
                    Toast.makeText(context, R.string.launcher_order_info_error_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                case 19003:
                    Toast.makeText(context, R.string.launcher_switch_channel_toast_str, Toast.LENGTH_SHORT).show();
                    break;
                case 19004:
                    Toast.makeText(context, R.string.launcher_resume_play_error_toast_str, Toast.LENGTH_SHORT).show();
                    break;
            }

            // An error while the media player is current marks both channel and content as
            // changed, so the next shown view receives true for both.
            if(mCrtView instanceof StreamContract.MediaPlayerView){
                mContentChangedInPlayView = true;
                mChannelSwitchedInPlayView = true;
            }
        }
    }

    @Override
    public StreamContract.View getCurView(){
        return mCrtView;
    }

    @Override
    public void setChannelSwitchedInPlayView(boolean is){
        mChannelSwitchedInPlayView = is;
    }

    @Override
    public void setContentChangedInPlayView(boolean is){
        mContentChangedInPlayView = is;
    }

    /**
     * Registers this object as the presenter's base presenter; onDestroy undoes this.
     */
    public void setRecmdPresenter(StreamContract.RecmdPresenter presenter) {
        mLauncherPresenter = presenter;
        mLauncherPresenter.setBasePresenter(this);
    }

    public void setSmartPresenter(SmartPresenter smartPresenter) {
        mSmartPresenter = smartPresenter;
        mSmartPresenter.setBasePresenter(this);
    }

    /**
     * A round trip: RecmdPresenter answers by asking this object for getCurViewTag.
     */
    public boolean isLauncherLoadingUI() {
        return mLauncherPresenter.isLoadingUI();
    }

    public boolean isPlayingUI() {
        return mLauncherPresenter.isPlayingUI();
    }

    public boolean isGuidePlaying() {
        return mLauncherPresenter.isGuidePlaying();
    }

    @Override
    public void stopPlayer() {
        mSmartPresenter.stopPlayer();
    }

    @Override
    public void resumePlay() {
        mSmartPresenter.resumePlay();
    }

    @Override
    public boolean isPlayerStartPlay() {
        return mSmartPresenter.isPlayerStartPlay();
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean fromSmartPlayItemBean, SmartPlayItemBean toSmartPlayItemBean) {
        // The recommend-side presenter must also implement LauncherPresenterBridge, as
        // RecmdPresenter does, or the cast throws ClassCastException.
        if (mLauncherPresenter != null) {
            ((StreamContract.LauncherPresenterBridge) mLauncherPresenter).onPlayContentChange(fromSmartPlayItemBean, toSmartPlayItemBean);
        }
    }

    /**
     * The smart presenter is cast to SmartPresenterBridge, and skipSpot and playFrom0 are passed
     * through unchanged.
     */
    @Override
    public void play(SmartPlayItemBean toSmartPlayItemBean, boolean skipSpot, boolean playFrom0) {
        ((StreamContract.SmartPresenterBridge)mSmartPresenter).play(toSmartPlayItemBean, skipSpot, playFrom0);
    }

    @Override
    public SmartPlayItemBean getCrtPlayItemBean() {
        return mSmartPresenter.getCrtPlayItemBean();
    }

}
